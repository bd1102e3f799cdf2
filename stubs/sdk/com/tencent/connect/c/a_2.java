// Stand-in for the Tencent open SDK's QQShare (obfuscated as connect.c.a; a_2 is the decompiler's name):
// records each share Bundle in SHARED (a test can read it) and answers onComplete on the main thread.
package com.tencent.connect.c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tencent.tauth.b;

public class a_2 {

    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    public a_2(Context context, Object token) {
    }

    public void a(Activity activity, Bundle params, final b listener) {
        SHARED.add(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null);
            }
        });
    }

    /** Releases the share. */
    public void a() {
    }
}
