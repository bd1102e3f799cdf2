// Stand-in for the Tencent open SDK's system utility (obfuscated as open.c.k): b() says whether QQ is
// installed (INSTALLED, which a test can set).
package com.tencent.open.c;

import android.content.Context;

public class k {

    public static boolean INSTALLED = true;

    public static boolean b(Context context) {
        return INSTALLED;
    }
}
