// Stand-in for the Sina Weibo SDK's multi-message (obfuscated as api.a; a_2 is the decompiler's name): text,
// image and web page parts.
package com.sina.weibo.sdk.api;

public class a_2 {

    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
