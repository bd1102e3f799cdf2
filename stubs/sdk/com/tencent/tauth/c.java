// Stand-in for the Tencent open SDK's Tencent entry class (obfuscated as tauth.c; no registry serves it).
package com.tencent.tauth;

import android.content.Context;

public class c {

    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** The login token the share classes are built with. */
    public Object b() {
        return appId;
    }
}
