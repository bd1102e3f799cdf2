/*
 * Receives broadcasts from the push SDK. Action 10001 delivers a payload that is parsed and passed
 * to PushService. Action 10002 delivers the client id, which is saved and bound when it changes.
 * Other actions, and intents without extras, are ignored.
 */
package de.selririx.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import de.selririx.model.PushInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.utils.StringUtils;

public class PushMessageReceiverGetui extends WakefulBroadcastReceiver {
	
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			switch (bundle.getInt("action")) {
			case 10001:
				 byte[] payload = bundle.getByteArray("payload");
			     if (payload != null) {
			    	// Decoded with the platform default charset.
			    	String push = new String(payload);
			    	PushInfo pushInfo = PushService.getService(this.context).parsePushInfo(push);
			    	PushService.getService(context).onPushReceived(pushInfo);
			     }
				break;
			case 10002:
				handleGetClientId(bundle);
				break;
			}
		}
	}

	private void handleGetClientId(Bundle bundle) {
		String pushCid = bundle.getString("clientid");
		String oldId = PushService.getService(context).getGetuiPushCid();
		// An unchanged id is neither saved nor re-bound. A new id is bound right away only when
		// both it and the login ticket are non-empty.
		if (!StringUtils.isEqual(oldId, pushCid)) {
			PushService.getService(context).saveGetuiPushCid(pushCid);
			String ticket = AuthHelper.getInstance().getTicket();
			if(!TextUtils.isEmpty(pushCid) && !TextUtils.isEmpty(ticket)) {
				PushClientGetui client = new PushClientGetui();
				client.bindPush();
			}
		}
	}
}
