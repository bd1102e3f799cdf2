package de.selririx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtil {

	public static boolean hasCamera;

	/** Notes once whether the device has a camera. */
	public static void init(Context context) {
		hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
