/*
 * Keeps one process-wide queue of text log lines and hands them to StatiticsService in batches.
 * Callers add lines through log, logWithResponse or addLog; each add holds lock and starts a send
 * when on WiFi or once 10 lines are pending. The service then calls getLogInfo, which drains up to
 * 10 lines into a LogInfo stamped with device, app and account details from getNormalLogInfo.
 */
package de.selririx.statistics;

import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.api.ApiResponse;
import de.selririx.model.DeviceInfo;
import de.selririx.model.logmodel.LogInfo;
import de.selririx.prefs.Preferences;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsManager {
	private final Object lock = new Object();

	private List<String> pendingLogs = new ArrayList<String>();

	private StatisticsManager() {
	}

	/**
	 * Returns null when DeviceInfo.get gives null, so callers treat null as nothing to send; the
	 * uid is set only for a non-empty account.
	 */
	public static LogInfo getNormalLogInfo() {
		LogInfo info = null;
		DeviceInfo dInfo = DeviceInfo.get(AppContext.getContext());
		if (dInfo != null) {
			info = new LogInfo();
			String account = Preferences.get(AppContext.getContext()).getUserAccount();
			if (!TextUtils.isEmpty(account)) {
				info.setUid(Utils.accountToUid(account));
			}
			info.setModel("Android");
			info.setSystemVer(new StringBuilder().append("sdk=").append(dInfo.sdkVersion).append(" version=")
					.append(dInfo.osVersion).toString());

			info.setAppVer(dInfo.appVersion);

			info.setPlatform(new StringBuilder().append(dInfo.platformName).append(dInfo.platformVersion).toString());
			info.setChannel(new StringBuilder().append(BuildUtils.getChannel()).append(BuildUtils.getUpdateVersion()).toString());
			info.setDeviceId(DeviceInfo.getDeviceIdHash());

			info.setExtra(Utils.accountToExtra(Preferences.get(AppContext.getContext()).getUserAccount()));
		}
		return info;
	}

	private static StatisticsManager instance;

	public static synchronized StatisticsManager getIntance() {

		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public void log(final String tag, String... data) {
		logWithResponse(tag, null, data);
	}

	/**
	 * The line is the tag, a space, each datum followed by two spaces, then the error code and
	 * message if a response is given: tag "x" with data "a" gives "x a  ".
	 */
	public void logWithResponse(final String tag, final ApiResponse<?> response, String... data) {
		StringBuilder builder = new StringBuilder();
		builder.append(tag).append(" ");
		if (data.length > 0) {

			for (String d : data) {
				builder.append(d).append("  ");
			}
		}
		if (response != null) {
			builder.append("_errCode:").append(response.getMetaCode()).append("  errMsg:")
					.append(response.getErrorMessage());
		}
		synchronized (lock) {
			pendingLogs.add(builder.toString());
			if (NetworkUtil.isWiFi()) {
				StatiticsService.startSend(AppContext.getContext());
			} else if (pendingLogs.size() >= 10) {
				StatiticsService.startSend(AppContext.getContext());
			}
		}
	}

	public void addLog(final String log) {
		synchronized (lock) {
			pendingLogs.add(log);
			if (NetworkUtil.isWiFi()) {
				StatiticsService.startSend(AppContext.getContext());
			} else if (pendingLogs.size() >= 10) {
				StatiticsService.startSend(AppContext.getContext());
			}
		}
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(pendingLogs);
	}

	/**
	 * The first isEmpty check skips building device info for an empty queue; it is repeated under
	 * lock because another thread may drain the list in between.
	 */
	public LogInfo getLogInfo() {
		LogInfo info = null;
		if (isEmpty()) {
			return info;
		}
		info = getNormalLogInfo();
		if (info != null) {
			synchronized (lock) {
				if (!isEmpty()) {
					final List<String> temp = new ArrayList<String>();
					final int size = 10;
					// Removes from index min(10, size) - 1 down to 0 so lower indices stay valid;
					// with pending [a, b, c] the batch is [c, b, a], the oldest lines in reverse
					// order.
					for (int i = (size > pendingLogs.size() ? pendingLogs.size() : size) - 1; i >= 0; i--) {
						temp.add(pendingLogs.remove(i));
					}
					info.setCommonLogs(temp);
				}
			}
		}

		return info;
	}

	/**
	 * When connected, the service sends or saves by network type; offline, it writes the next
	 * batch to a cache file.
	 */
	public void flush() {
		if (pendingLogs.size() >= 1) {
			if (NetworkUtil.isConnected(AppContext.getContext())) {
				StatiticsService.startSend(AppContext.getContext());
			} else {
				StatiticsService.startSendSaved(AppContext.getContext());
			}
		}
	}
}
