// Stand-in for the Getui push SDK's background service (no registry serves it): the real one keeps the push
// connection; this one only has to exist so the app can start it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
