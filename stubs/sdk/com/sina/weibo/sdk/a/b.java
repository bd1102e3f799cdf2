// Stand-in for the Sina Weibo SDK's exception (obfuscated as a.b).
package com.sina.weibo.sdk.a;

public class b extends Exception {

    public b(String message) {
        super(message);
    }
}
