package de.selririx.api;

import android.text.TextUtils;

import de.selririx.utils.BuildUtils;

public class ApiUrlHelper {
	/**
	 * Mutable host used by getApiUrl. A null or empty value passed to setApiHost restores the
	 * default.
	 */
	private static String apiHost = "api.service.example";

	/**
	 * Get an API endpoint on the current host.
	 *
	 * @param path A path relative to the API base
	 * @return The full URL.
	 */
	public static String getApiUrl(String path) {
		return getApiUrl(path, false);
	}

	/**
	 * Get an API endpoint on the current host.
	 *
	 * @param path A path relative to the API base
	 * @param https Whether or not to use HTTPS
	 * @return The full URL.
	 */
	public static String getApiUrl(String path, boolean https) {
		String apiUrl = String.format("%s://%s%s%s", https ? "https" : "http", apiHost, "/api/", path);
		return appendCommonParams(apiUrl);
	}

	/**
	 * Get an API endpoint on the default host.
	 *
	 * @param path A path relative to the API base
	 * @return The full URL.
	 */
	public static String getFixedApiUrl(String path) {
		return getFixedApiUrl(path, false);
	}

	/**
	 * Get an API endpoint on the default host.
	 *
	 * @param path A path relative to the API base
	 * @param https Whether or not to use HTTPS
	 * @return The full URL.
	 */
	public static String getFixedApiUrl(String path, boolean https) {
		// Always uses the default host and ignores setApiHost.
		String apiUrl = String.format("%s://%s%s%s", https ? "https" : "http", "api.service.example", "/api/", path);
		return appendCommonParams(apiUrl);
	}

	private static String appendCommonParams(String url){
		StringBuilder sb = new StringBuilder(url);
		// Uses & when a query already exists, so "feed" and "feed?page=2" both end up with
		// well-formed appver, channel and platform params.
		String separator = url.indexOf("?")==-1?"?":"&";
		sb.append(separator).append("appver").append("=").append(BuildUtils.getApiVersion());
		sb.append("&").append("channel").append("=").append(BuildUtils.getChannel());
		sb.append("&").append("platform").append("=android");
		return sb.toString();
	}
	
	public static void setApiHost(String host){
		if(!TextUtils.isEmpty(host))apiHost = host;
		else apiHost = "api.service.example";
	}

	public static String getRealUrl(String path) {
		return getApiUrl(path);
	}

	public static String getUrl(String path) {
		return getApiUrl(path);
	}

	public static String buildUrl(String path) {
		return getApiUrl(path);
	}

	public static String buildUrl(String path, boolean https) {
		return getApiUrl(path, https);
	}

	public static String buildPublicUrl(String path) {
		return getFixedApiUrl(path);
	}

	public static String buildPublicUrlWithOption(String path, boolean https) {
		return getFixedApiUrl(path, https);
	}

	public static String getCurrentApiHost(){
		return apiHost;
	}
}
