// Stand-in for the Sina Weibo SDK's share request (obfuscated as api.a.k): a the transaction, b the message.
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.a_2;

public class k {

    public String a;
    public a_2 b;
}
