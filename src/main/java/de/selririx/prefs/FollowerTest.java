/*
 * Makes sure a follower.txt file exists in the app's test directory, creating the directory and
 * the file when the singleton is first built.
 */
package de.selririx.prefs;

import android.os.Environment;

import de.selririx.AppContext;
import de.selririx.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class FollowerTest {
	
	private static FollowerTest instance = null;
	
	public static synchronized FollowerTest getInstance() {
		if(instance == null) {
			instance = new FollowerTest();
		}
		return instance;
	}
	
	/**
	 * Field initializers run before the constructor body, so this path is already set when
	 * ensureFilesExist reads it.
	 */
	private String filePath = getTestPath() + "/follower.txt";
	
	private FollowerTest() {
		try {
			ensureFilesExist();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void ensureFilesExist() throws IOException {
		File file = new File(getTestPath());
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
	}
	
	public static String getTestPath() {
		String cachePath;
		// Uses the directory from FileUtils when external storage is mounted or not removable,
		// falling back to the app cache directory; otherwise it uses the cache directory directly.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !FileUtils.isExternalStorageRemovable()) {
			File extDir = FileUtils.getWuyaDir(AppContext.getContext());
			if(extDir == null) {
				extDir = AppContext.getContext().getCacheDir();
			}
			cachePath = (extDir == null) ? null : extDir.getPath();
		} else {
			cachePath = AppContext.getContext().getCacheDir().getPath();
		}
		return cachePath;	
	}
}
