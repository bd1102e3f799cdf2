// Stand-in for the Umeng analytics SDK's config class (obfuscated as com.d.a.a in the app; a_2 is the
// decompiler's name): keeps app key and channel.
package com.d.a;

public class a_2 {

    public static String appKey;
    public static String channel;

    public static void a(String key) {
        appKey = key;
    }

    public static void b(String ch) {
        channel = ch;
    }
}
