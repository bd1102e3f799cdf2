// Stand-in for the WeChat SDK's IWXAPI (obfuscated as openapi.e): records each request in SENT (a test can
// read it) and accepts it. INSTALLED and SUPPORT_API say whether WeChat is there and which version.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e {

    public static final List<j> SENT = Collections.synchronizedList(new ArrayList<j>());
    public static boolean INSTALLED = true;
    /** 553779201 and above can share to the timeline. */
    public static int SUPPORT_API = 553779201;

    /** WeChat installed. */
    public boolean a() {
        return INSTALLED;
    }

    /** Registers the app id. */
    public boolean a(String appId) {
        return INSTALLED;
    }

    public int b() {
        return SUPPORT_API;
    }

    public boolean a(j request) {
        SENT.add(request);
        return true;
    }
}
