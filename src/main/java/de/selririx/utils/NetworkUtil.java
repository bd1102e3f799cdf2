/*
 * Wraps ConnectivityManager to read the active network and checks HTTP responses for status 200.
 * It also reports whether a mobile network uses a proxy, taken from the JVM proxy properties.
 */
package de.selririx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpResponse;
import de.selririx.AppContext;

/**
 * Network state and HTTP status checks.
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isConnected(AppContext.getContext());
	}

	public static boolean isAvailable() {
		return isNetworkAvailable();
	}

	public static boolean isWiFi() {
		NetworkInfo info = getActiveInfo(AppContext.getContext());
		// Needs both a connection and the Wi-Fi type, so a Wi-Fi network that is still connecting
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** true unless the response is there with status 200. */
	public static boolean isErrorResponse(HttpResponse response) {
		// Any status other than 200 counts as an error, e.g. 206 or 304.
		return response == null || response.getStatusLine() == null || response.getStatusLine().getStatusCode() != 200;
	}

	/** 1: a mobile network with a proxy set (requests go through getHostIp:getHostPort); 0 otherwise. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		boolean mobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		// Wi-Fi with a proxy set, or mobile without one, both give 0.
		return mobile && !TextUtils.isEmpty(getHostIp()) ? 1 : 0;
	}

	public static String getHostIp() {
		// Null when no proxy host property is set.
		return System.getProperty("http.proxyHost");
	}

	public static int getHostPort() {
		// Falls back to 80 when the property is unset; a value that is not a number gives 0
		// through NumberUtils.
		return NumberUtils.parseInt(System.getProperty("http.proxyPort", "80"));
	}
}
