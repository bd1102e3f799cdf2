// Stand-in for the Sina Weibo SDK's share response (obfuscated as api.a.e): b is the code, 0 ok, 1 cancel, 2 error.
package com.sina.weibo.sdk.api.a;

public class e {

    public int b;
}
