/*
 * Asks an update service to bind or unbind the stored push client id for the login ticket. The
 * service is started through WakefulBroadcastReceiver so the device stays awake until the hold is
 * released. Both methods read the same two values and differ only in the boolean extra.
 */
package de.selririx.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.service.PushUpdateServiceGetui;

public class PushClientGetui implements PushClient {

	@Override
	public void bindPush() {
		Context context = AppContext.getContext();
		String pushCid = PushService.getService(context).getGetuiPushCid();
		String ticket = AuthHelper.getInstance().getTicket();
		// Skipped when either the ticket or the client id is empty, so nothing is sent before
		// login or before a client id has arrived.
		if(!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(pushCid)) {
			Intent updateService = new Intent(context, PushUpdateServiceGetui.class);
			updateService.putExtra("ticket", ticket);
			updateService.putExtra("pushCid", pushCid);
			updateService.putExtra("bind_or_unbind", Boolean.TRUE);
			WakefulBroadcastReceiver.startWakefulService(context, updateService);
		}
	}

	@Override
	public void unbindPush() {
		Context context = AppContext.getContext();
		String pushCid = PushService.getService(context).getGetuiPushCid();
		String ticket = AuthHelper.getInstance().getTicket();
		if(!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(pushCid)) {
			Intent updateService = new Intent(context, PushUpdateServiceGetui.class);
			updateService.putExtra("ticket", ticket);
			updateService.putExtra("pushCid", pushCid);
			// Same extras as bindPush, with the flag set to FALSE.
			updateService.putExtra("bind_or_unbind", Boolean.FALSE);
			WakefulBroadcastReceiver.startWakefulService(context, updateService);
		}
	}
}
