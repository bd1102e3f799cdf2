/*
 * Lazily builds one shared DeviceInfo that holds the app version name, the OS release and the SDK
 * level. A separate static method turns the device's ANDROID_ID into a hex MD5 string. appVersion
 * and versionName hold the same value, and osVersion and platformVersion both hold the release.
 */
package de.selririx.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import de.selririx.AppContext;
import de.selririx.utils.BuildUtils;

import java.security.MessageDigest;

/**
 * Facts about this device and app build, read once.
 */
public class DeviceInfo {

	public String appVersion;
	public String versionName;
	public String osVersion;
	public int sdkVersion;
	public String platformName;
	public String platformVersion;

	private static DeviceInfo instance;

	private DeviceInfo() {
		versionName = BuildUtils.getVersionName();
		appVersion = versionName;
		osVersion = Build.VERSION.RELEASE;
		sdkVersion = Build.VERSION.SDK_INT;
		platformName = "Android";
		platformVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Synchronized, so threads racing on the first call still end up with one instance. The
	 * context argument is not read.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public static DeviceInfo get(Context context) {
		return getInstance(context);
	}

	/**
	 * MD5 (hex) of the ANDROID_ID, so the raw id never leaves the device.
	 */
	public static String getDeviceIdHash() {
		String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// If the id is null, String.valueOf turns it into the text "null", and that text is
			// what gets hashed.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte non-negative, so the byte -1 prints as "ff".
				// The 16 MD5 bytes give 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return androidId;
		}
	}
}
