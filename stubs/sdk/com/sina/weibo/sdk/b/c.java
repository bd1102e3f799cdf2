// Stand-in for the Sina Weibo SDK's utility (obfuscated as b.c): a() makes a unique id.
package com.sina.weibo.sdk.b;

import java.util.UUID;

public class c {

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
