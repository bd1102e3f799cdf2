package de.selririx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.model.logmodel.LogInfo;
import de.selririx.statistics.StatisticsManager;

/**
 * Sends statistics and crash logs (LogInfo JSON) to the server: POST log/report, field "log".
 */
public class SendReport {

	/** true when the server took the log. */
	public static boolean reportText(String json) {
		if (json == null) {
			return false;
		}
		RequestParams params = new RequestParams();
		params.addParam("log", json);
		return !NetworkUtil.isErrorResponse(ApiHttpClient.getInstance(AppContext.getContext())
				.post(ApiUrlHelper.getApiUrl("log/report"), params));
	}

	/** Sends a saved log file and deletes it once sent. */
	public static boolean uploadFile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return reportText(out.toString("UTF-8")) && file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	/** The crash with its stack trace, sent off the crashing thread. */
	public static void reportThrowable(Throwable ex) {
		final LogInfo info = StatisticsManager.getNormalLogInfo();
		if (info == null) {
			return;
		}
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		info.setCrash(trace.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				reportText(info.toJson());
			}
		}).start();
	}
}
