// Stand-in for the Sina Weibo SDK's response handler interface (obfuscated as api.a.h).
package com.sina.weibo.sdk.api.a;

public interface h {

    void a(e response);
}
