/*
 * Runs on the IntentService worker thread to report the Getui client id to the server. It reads
 * "pushCid" and "bind_or_unbind" from the intent; when binding it POSTs the id as "token" to the
 * "push/getui" API URL and consumes the response body. Every path ends with completeWakefulIntent,
 * which releases the wake lock taken by the WakefulBroadcastReceiver that started the service.
 */
package de.selririx.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;

import java.io.IOException;

public class PushUpdateServiceGetui extends IntentService {

	public PushUpdateServiceGetui() {
		super("PushUpdateServiceGetui");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		HttpResponse response = null;
		
		RequestParams requestParams = new RequestParams();
		String pushCid = intent.getStringExtra("pushCid");
		requestParams.addParam("token", pushCid);
		ApiHttpClient httpClient = ApiHttpClient.getInstance(AppContext.getContext());
		
		boolean bindOrUnbind = intent.getBooleanExtra("bind_or_unbind", false);
		if (!bindOrUnbind) {
			// Unbind requests send nothing and only release the wake lock.
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		} else {
			if (bindOrUnbind) {
				String url = ApiUrlHelper.getApiUrl("push/getui");
				response = httpClient.post(url, requestParams);
			} 
			
			if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && !bindOrUnbind) {
				PushService.getService(getApplicationContext()).clearGetuiPushCid();
			}
			// Consuming the entity releases the HTTP connection; a read failure is printed and the
			// wake lock is still released.
			try {
				if (response != null)
					EntityUtils.consume(response.getEntity());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
		
	}
}
