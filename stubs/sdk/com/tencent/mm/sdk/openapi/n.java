// Stand-in for the WeChat SDK's WXAPIFactory (obfuscated as openapi.n; no registry serves these names).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {

    public static e a(Context context, String appId, boolean checkSignature) {
        return new e();
    }
}
