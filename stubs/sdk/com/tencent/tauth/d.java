// Stand-in for the Tencent open SDK's UiError (obfuscated as tauth.d): a the code, b the message.
package com.tencent.tauth;

public class d {

    public int a;
    public String b;
}
