// Stand-in for the Sina Weibo SDK's WeiboShareSDK factory (obfuscated as api.a.o; no registry serves it).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class o {

    public static i a(Context context, String appKey) {
        return new i(context);
    }
}
