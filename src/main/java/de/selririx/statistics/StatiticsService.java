/*
 * Runs log uploads on an IntentService worker thread, one intent at a time, chosen by the intent
 * action. Batches drained from StatisticsManager are reported directly on WiFi and otherwise saved
 * as files under the commonlogs cache folder; those files are uploaded later by checkCachedLogs,
 * which startCheckLog triggers at most once a day based on the last upload time in preferences.
 */
package de.selririx.statistics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.model.logmodel.LogInfo;
import de.selririx.prefs.Preferences;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.SendReport;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatiticsService extends IntentService {

	public StatiticsService() {
		super("StatiticsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (StringUtils.isEqual(action, "SEND_COMMON")) {
			sendCommonLogs();
		} else if (StringUtils.isEqual(action, "TYPE_SEND_SAVE_COMMENS")) {
			sendSavedComments();
		} else if (StringUtils.isEqual(action, "TYPE_CHECK_LOG")) {

			checkCachedLogs();

		} else if (StringUtils.isEqual(action, "TYPE_SUBMIT_IMMEDIATELY")) {
			String command = intent.getStringExtra("PARAMETER_VALUE");
			if (!TextUtils.isEmpty(command)) {
				sendImmediately(command);
			}
		}
	}

	public static void startSend(Context context) {
		Intent intent = new Intent("SEND_COMMON");
		intent.setClass(context, StatiticsService.class);
		context.startService(intent);
	}

	public static void startSendSaved(Context context) {
		Intent intent = new Intent("TYPE_SEND_SAVE_COMMENS");
		intent.setClass(context, StatiticsService.class);
		context.startService(intent);
	}

	public static void startCheckLog(Context context) {
		if (isUploadDue()) {
			Intent intent = new Intent("TYPE_CHECK_LOG");
			intent.setClass(context, StatiticsService.class);
			context.startService(intent);
		}
	}

	private void sendSavedComments() {
		LogInfo info = StatisticsManager.getIntance().getLogInfo();
		if (info != null) {
			saveLogToFile(info.toJson());
		}
	}

	private void sendCommonLogs() {
		LogInfo info = StatisticsManager.getIntance().getLogInfo();
		if (info != null) {
			// After reporting on WiFi, cached files are uploaded too while the network is
			// available.
			if (NetworkUtil.isWiFi()) {
				SendReport.reportText(info.toJson());
				checkCachedLogs();
			} else {
				saveLogToFile(info.toJson());
			}
		}
	}

	/**
	 * Sends one command with fresh device info, bypassing the queue; it is not queued or saved to
	 * a file.
	 */
	private void sendImmediately(String command) {
		LogInfo info = StatisticsManager.getNormalLogInfo();
		if (info != null) {
			List<String> list = new ArrayList<String>();
			list.add(command);
			info.setCommonLogs(list);
			SendReport.reportText(info.toJson());
		}
	}

	@Override
	public File getCacheDir() {
		// Creates the commonlogs folder on demand; a failure is only printed, and the File is
		// returned either way.
		File cacheDir = new File(AppContext.getContext().getCacheDir(), "commonlogs");
		try {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheDir;
	}

	private void saveLogToFile(String log) {
		String name = "commonLog_" + System.currentTimeMillis();
		File file = new File(getCacheDir(), name);
		// A failed write or a missing file afterwards deletes whatever was written, so a partial
		// file is not left for later upload.
		if (!Utils.writeToFile(log, file) || !file.exists()) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Due when at least 86400000 ms have passed since the stored time; stored 1000 and now
	 * 86401000 makes it due.
	 */
	private static boolean isUploadDue() {
		long lastTime = Preferences.get(AppContext.getContext()).getLogLastUploadTime();

		return System.currentTimeMillis() - lastTime >= 86400000;
	}

	private void checkCachedLogs() {
		if (NetworkUtil.isAvailable()) {
			File dir = getCacheDir();
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {

						// Stops at the first failed upload, leaving the rest for the next check.
						if (!SendReport.uploadFile(file)) {
							break;
						}
					}
					files = dir.listFiles();
					// The upload time is recorded only when the folder is empty afterwards, so a
					// partial run keeps startCheckLog due.
					if (files == null || files.length == 0) {
						Preferences.get(AppContext.getContext()).setLogLastUploadTime(System.currentTimeMillis());
					}
				}
			}
		}
	}
}
