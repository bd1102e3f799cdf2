// Stand-in for the Getui push SDK's PushManager (no registry serves it): initialize() keeps one client id
// per install and hands it to the app, pushMessage() hands a payload to the app, both through the
// broadcast the app's Getui receiver listens for (action "com.igexin.sdk.action.<package>").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Delivers the client id (action 10002) on every call. */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin_sdk", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).commit();
        }
        context.sendBroadcast(intent(context).putExtra("action", 10002).putExtra("clientid", cid));
    }

    /** Delivers a message payload (action 10001) as a push would. */
    public void pushMessage(Context context, byte[] payload) {
        context.sendBroadcast(intent(context).putExtra("action", 10001).putExtra("payload", payload));
    }

    private static Intent intent(Context context) {
        return new Intent("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName());
    }
}
