// Stand-in for the Sina Weibo SDK's share API (obfuscated as api.a.i): records each share request in SENT
// (a test can read it) and answers success (e.b = 0) to the Context that created it when that is a
// response handler. INSTALLED says whether Weibo counts as installed.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sina.weibo.sdk.a.b;

public class i {

    public static final List<k> SENT = Collections.synchronizedList(new ArrayList<k>());
    public static boolean INSTALLED = true;
    private final Context context;

    i(Context context) {
        this.context = context;
    }

    /** Weibo installed and usable. */
    public boolean a() {
        return INSTALLED;
    }

    /** Registers the app with Weibo. */
    public boolean b() {
        return INSTALLED;
    }

    /** Like a(), but throws when Weibo is missing and the caller asked for it. */
    public boolean a(boolean throwIfMissing) throws b {
        if (!INSTALLED && throwIfMissing) {
            throw new b("Weibo is not installed");
        }
        return INSTALLED;
    }

    /** Hands a Weibo response carried by the intent to the handler; false when there is none. */
    public boolean a(Intent intent, h handler) {
        if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        e response = new e();
        response.b = intent.getIntExtra("_weibo_resp_errcode", 0);
        handler.a(response);
        return true;
    }

    public boolean a(k request) {
        SENT.add(request);
        if (context instanceof h) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((h) context).a(new e());
                }
            });
        }
        return true;
    }
}
