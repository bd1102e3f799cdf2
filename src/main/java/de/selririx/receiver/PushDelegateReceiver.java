/*
 * Starts the Getui push SDK. On boot, user presence or a connectivity change it initializes
 * PushManager with the application context. On the SDK's refreshls action it starts the SDK's
 * PushService and forwards the incoming extras.
 */
package de.selririx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import de.selririx.AppContext;
import de.selririx.utils.StringUtils;

public class PushDelegateReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Any one of the three system broadcasts triggers the same initialization, so it can
            // run again on each connectivity change.
            if (StringUtils.isEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)
                    || StringUtils.isEqual(intent.getAction(), Intent.ACTION_USER_PRESENT)
                    || StringUtils.isEqual(intent.getAction(),
                            ConnectivityManager.CONNECTIVITY_ACTION)) {
                // initialize push manager,通过代理方式去调用个推sdk的api
                PushManager.getInstance().initialize(AppContext.getContext());
            }

            // Calling equalsIgnoreCase on the literal returns false instead of throwing when the
            // action is null.
            if ("com.igexin.sdk.action.refreshls".equalsIgnoreCase(intent.getAction())) {
                // 获取启动PushService的Intent
                Intent pushIntent = new Intent(context.getApplicationContext(), PushService.class);
                Bundle bundle = intent.getExtras();
                // Extras are copied only when present, because getExtras returns null for an
                // intent without them.
                if (bundle != null) {
                    pushIntent.putExtras(bundle);
                }
                context.getApplicationContext().startService(pushIntent);
            }
        }

    }

}
