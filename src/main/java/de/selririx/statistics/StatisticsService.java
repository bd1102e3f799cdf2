/*
 * Moves a log command string onto the IntentService worker thread, where it is appended to the
 * StatisticsManager queue; setCommonLog starts the service with action "commonLog" and the string
 * as the "extra_info" extra.
 */
package de.selririx.statistics;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.utils.StringUtils;

public class StatisticsService extends IntentService {

	public StatisticsService() {
		super("StatisticsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (StringUtils.isEqual(intent.getAction(), "commonLog")) {
			final String command = intent.getStringExtra("extra_info");
			handleCommonLog(command);
		}
	}

	public static void setCommonLog(String command) {
		// Null or empty commands are dropped without starting the service.
		if (TextUtils.isEmpty(command)) {
			return;
		}

		final Intent service = new Intent("commonLog");
		service.putExtra("extra_info", command);
		service.setClass(AppContext.getContext(), StatisticsService.class);
		AppContext.getContext().startService(service);

	}

	private void handleCommonLog(String command) {
		StatisticsManager.getIntance().addLog(command);
	}
}
