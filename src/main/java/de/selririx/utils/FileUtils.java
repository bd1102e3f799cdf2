/*
 * Resolves the app's storage locations and offers small file helpers for copying, deleting,
 * clearing, closing and turning a Uri into a path. getCachePath, getImagePath and getDraftPath
 * share one rule: use a folder under external storage when it is mounted or not removable, and
 * otherwise fall back to the app's internal cache or files directory. The static appFolder is set
 * only by isSdcardValid or isSdcardValidNoToast, so getAppFolderPath relies on one of them having
 * returned true first. isInNameList reads a bundled asset and matches the given name by prefix.
 */
package de.selririx.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.constants.Constants;
import de.selririx.service.AuthHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtils {

	/**
	 * Root app folder on external storage, always ending in a separator; it stays null until an SD
	 * card check succeeds and is rewritten on each successful check.
	 */
	private static String appFolder = null;

	public static File getTmpPhotoFile(Context context) {
		// The millisecond timestamp gives each call its own name in the internal cache dir, unless
		// two calls fall in the same millisecond.
		return new File(context.getCacheDir(), "tmp_photo_"
				+ System.currentTimeMillis() + ".jpg");
	}

    //获取图片保存的本地文件
	public static File getSdcardCacheImageFile() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // Second-resolution stamp of 14 digits, so two calls within the same second return the
        // same file.
        String timeNow = dateFormater.format(System.currentTimeMillis());
        return new File(getCachePath(), "photo_" + timeNow + ".jpg");
	}

	public static File getSdcardCacheTempFile() {
		// If getCachePath returns null, the File constructor uses the child name alone, which
		// makes the path relative.
		return new File(getCachePath(), ".tmp_file_"
				+ System.currentTimeMillis() + ".temp");
	}

	public static File getEmotionFile(String url) {
		// 判断，如果用@分割
		int pos = url.indexOf('@');
		// Cuts the URL at the first '@'. A position of -1 (no '@') or 0 (a leading '@') keeps the
		// whole URL, so "a/b.png@2x" becomes "a/b.png" while "@x" stays "@x".
		String urlPre = url.substring(0, pos < 1 ? url.length() : pos);
		Log.d("FileUtils", "url=" + urlPre);
		// The file sits in an "emotion" subfolder of the cache path and is named by the URL's file
		// name; this method does not create that folder.
		return new File(getCachePath() + File.separator + "emotion",
				Utils.getUrlFileName(urlPre));
	}

	public static File getUploadFile(Context context, String fileName) {
		// The uploadFile directory is created here so callers can write at once; the file itself
		// is not created.
		String path = context.getFilesDir() + File.separator + "uploadFile";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return new File(path, fileName);
	}

	public static File getCacheImageFile(String url) {
		// The URL is used verbatim as the file name, so any separators in it become
		// subdirectories.
		return new File(getCachePath(), url + ".jpg");
	}

	/**
	 * 判断sd卡是否可用，如果不可用显示Toast
	 */
	public static boolean isSdcardValid(Context context) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			// A MEDIA_SHARED state gets the "busy" message; every other unmounted state gets the
			// "no SD card" message.
			Toaster.show(context, state.equals(Environment.MEDIA_SHARED) ?
            R.string.download_sdcard_busy_dlg_msg : R.string.download_no_sdcard_dlg_msg);
            return false;
		} else {
			String path = Environment.getExternalStorageDirectory().getPath();
			// Adds the trailing separator that setAppFolderPath expects, e.g.
			// "/storage/emulated/0" becomes "/storage/emulated/0/", and appFolder becomes
			// "/storage/emulated/0/Wuya/".
			if (!path.endsWith(File.separator)) {
				path += File.separator;
			}
			setAppFolderPath(path);
			return true;
		}
	}

	/**
	 * Same check and appFolder update as isSdcardValid, but with no toast and so no Context
	 * needed.
	 */
	public static boolean isSdcardValidNoToast() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			String path = Environment.getExternalStorageDirectory().getPath();
			if (!path.endsWith(File.separator)) {
				path += File.separator;
			}
			setAppFolderPath(path);
			return true;
		}
	}

	private static void setAppFolderPath(String path) {
		appFolder = path + "Wuya" + File.separator;
	}

	public static String getAppFolderPath() {
		// Creates the folder on demand and returns null when it cannot be created.
		return createDirectory(appFolder) ? appFolder : null;
	}

	/**
	 * 创建文件夹
	 */
	public static boolean createDirectory(String folder) {
		boolean isExistsOrCreateSuccess = false;
		try {
			File dir = new File(folder);
			// A plain file already at that path is not a directory, so mkdirs is tried, fails and
			// the result is false.
			if (dir.exists() && dir.isDirectory()) {
				isExistsOrCreateSuccess = true;
			} else {
				isExistsOrCreateSuccess = dir.mkdirs();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isExistsOrCreateSuccess;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String location) {
		boolean isDeleteSuccess = false;
		try {
			File f = new File(location);
			// File.delete removes a file or an empty directory and returns false when the path is
			// missing.
			isDeleteSuccess = f.delete();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isDeleteSuccess;
	}

	/**
	 * 删除文件夹下所有的文件，不包含子目录 注意：当参数为new File(path,"tmp")，执行时无法删除，因为tmp不是目录（或空目录）
	 * 建议new File(path,"tmp").listFiles()即可
	 */
	public static boolean clearDirectory(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		return clearFiles(new File(path));
	}

	/***
	 * 清除该File目录下的所有文件，不包含子目录
	 */

	public static boolean clearFiles(File path) {
		boolean isClearSuccess = false;
		try {
			// listFiles is null when the path is not a readable directory; the loop is then
			// skipped and true is still returned. Failed deletes of single files are ignored, so
			// true only means no SecurityException was thrown.
			File[] files = path.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (!f.isDirectory()) {
						f.delete();
					}
				}
			}
			isClearSuccess = true;
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isClearSuccess;
	}

	/**
	 * 获取SDCard 或机身可用空间的大小。
	 * @return available storage space. (unit: byte)
	 */
	public static long getStorageAvailableSize() {
		File storage = null;
		// Uses the system root partition only when external storage is removable and unmounted;
		// otherwise it uses the external directory, falling back to root if that is null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && isExternalStorageRemovable()) {
			storage = Environment.getRootDirectory();
		} else {
			storage = Environment.getExternalStorageDirectory();
			if (storage == null) {
				storage = Environment.getRootDirectory();
			}
		}
		StatFs sf = new StatFs(storage.getPath());
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();

		// Both values are held as long before multiplying, e.g. 1,000,000 blocks of 4096 bytes
		// give 4,096,000,000 bytes without int overflow.
		return availableBlocks * blockSize;
	}

	/**
	 * 关闭Stream
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				// Throwable is caught so that no failure during close reaches the caller.
				c.close();
			} catch (Throwable e) {
				/** ignore close exception */
			}
		}
	}

	public static String getCachePath() {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) || !isExternalStorageRemovable()) {
			// Unlike getImagePath, this does not create the cache directory.
			File wuyaDir = FileUtils
					.getWuyaCacheDir(AppContext.getContext());
			if (wuyaDir == null)
				wuyaDir = AppContext.getContext().getCacheDir();

			if (wuyaDir != null)
				cachePath = wuyaDir.getPath();
		} else {
			cachePath = AppContext.getContext().getCacheDir().getPath();
		}
		return cachePath;
	}

	public static String getImagePath() {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) || !isExternalStorageRemovable()) {
			File wuyaDir = FileUtils
					.getWuyaImageDir(AppContext.getContext());
			if (wuyaDir == null)
				wuyaDir = AppContext.getContext().getCacheDir();

			if (wuyaDir != null) {
				// Creates the image directory so that callers can write into the returned path at
				// once.
				if (!wuyaDir.exists())
					wuyaDir.mkdirs();
				cachePath = wuyaDir.getPath();
			}
		} else {
			cachePath = AppContext.getContext().getCacheDir().getPath();
		}
		return cachePath;
	}
	
    /**
     * 删除内部存储中的文件
     * @param fileName  文件名，不能包含路径，否则删除不了，前面默认已经加上了程序的files目录
     */
    public static void deleteInternalFile(String fileName){
    	try{
			// getFileStreamPath resolves the name inside the app's files dir and rejects names
			// with separators; that exception is swallowed by the catch below.
			File delFile = AppContext.getContext().getFileStreamPath(fileName);
			if(delFile.isFile() && delFile.exists()){
				delFile.delete();
			}
		}catch(Exception e){
			
		}
    }

	/**
	 * Check if external storage is built-in or removable.
	 * 
	 * @return True if external storage is removable (like an SD card), false
	 *         otherwise.
	 */
	@TargetApi(9)
	public static boolean isExternalStorageRemovable() {
		// Before Gingerbread the removable check is not called and storage counts as removable, so
		// callers then decide by mount state alone.
		if (Utils.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 * Get the external app cache directory.
	 * 
	 * @param context
	 *            The context to use
	 * @return The external cache dir,/mnt/sdcard/Wuya/cache/
	 */
	@TargetApi(8)
	public static File getWuyaCacheDir(Context context) {
		// Only builds the path; the directory is not created here.
		return new File(Environment.getExternalStorageDirectory().getPath() + "/Wuya/cache/");
	}

	@TargetApi(8)
	public static File getWuyaImageDir(Context context) {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/Wuya/image/");
	}

	public static File getWuyaDir(Context context) {
		return new File(Environment.getExternalStorageDirectory().getPath() + "/Wuya/");
	}

	public static File getAudioDir(Context context) {
		// Only the mount state decides here; non-removable but unmounted storage still falls back
		// to the internal "audio" folder.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return new File(context.getCacheDir(), "audio");
		} else {
			return new File(Environment.getExternalStorageDirectory().getPath()
					+ "/Wuya/audio");
		}
	}

	/**
	 * 获取草稿箱路径
	 */
	public static File getDraftPath() {
		// The draft folder is per user, named with the hex MD5 of the uid. With no uid the current
		// time is hashed, so each such call yields a new folder.
		Context context = AppContext.getContext();
        // 以用户uid的MD5作为文件夹名
        String userName = AuthHelper.getInstance().getUserUid();
        if(userName == null) {
            userName = "" + System.currentTimeMillis();
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            digest.update(userName.getBytes());
            byte[] nameBytes = digest.digest();
            userName = Utils.bytesToHex(nameBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		File result = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()) || !isExternalStorageRemovable()) {
					// Besides the shared storage rule, the external location also needs
					// Utils.canUseExternalStorage to be true.
					if(Utils.canUseExternalStorage()) {
						result = new File(getWuyaDir(context).getPath()
								+ File.separator + "files" + File.separator + Constants.draftsFolder + userName);
					}
		}
		if (result == null) {
				// The internal fallback puts the hash before Constants.draftsFolder, while the
				// external path puts it after.
				result = new File(context.getFilesDir() + File.separator + userName + Constants.draftsFolder);
		}
        // A plain file at the draft path is deleted so that mkdirs can create the directory.
        if(result.isFile() && result.exists()){  //有文件而无文件夹
            result.delete();
        }
		if(result != null && !result.exists()){
			result.mkdirs();
		}
		return result;
	}
    //纯文件拷贝, 无对目标的兼容
    public static boolean copyFile(File src, File target){
        // Returns false when src is missing or any step throws. An existing target is overwritten,
        // and missing parent directories are created first. A target with no parent makes
        // getParentFile return null; the exception is caught and the method reports false.
        boolean isSuccess = false;
        if(src.exists()) {
            FileInputStream in = null;
            BufferedInputStream inBuff = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                inBuff = new BufferedInputStream(in);
                if(!target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int len;
                // Copies 8 KB chunks until read returns -1 at the end of the stream.
                while((len = inBuff.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Each stream is closed on its own so that a failing close does not stop the
                // others.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (inBuff != null) {
                    try {
                        inBuff.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }

    public static String getPath(Uri uri) {
        return getRealPathFromUri(uri);
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Uri contentUri) {
        // The Uri's own path is the default result and is kept whenever no lookup replaces it.
        String scheme = contentUri.getScheme();
        String path = contentUri.getPath();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // file:///这种类型
            // 这种类型好像有点不管用，直接返回path得了
            path = contentUri.getPath();
        } else if (Utils.hasKitKat()
            && DocumentsContract.isDocumentUri(AppContext.getContext(),
                contentUri)) {
            try {
                String wholeID = DocumentsContract.getDocumentId(contentUri);
                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];
                String[] column = { MediaStore.Images.Media.DATA };

                Cursor cursor = AppContext
                    .getContext()
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, "_id=?", new String[] { id }, null);
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // content://这种类型的从文件选择器中返回是最多的
            String[] proj = { MediaStore.Images.Media.DATA };

            // Asks the provider for the DATA column; if it returns no rows, the Uri path is kept.
            Cursor actualimagecursor = AppContext.getContext()
                .getContentResolver()
                .query(contentUri, proj, null, null, null);
            if (actualimagecursor != null && actualimagecursor.getCount() > 0) {
                actualimagecursor.moveToFirst();
                int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = actualimagecursor
                    .getString(actual_image_column_index);
            }
            if (actualimagecursor != null)
                actualimagecursor.close();
        }
        return path;
    }

    public static String getFloatingFeedCacheFileName() {
        Context context = AppContext.getContext();
        // A fixed file name in the internal cache, so each call returns the same path.
        return context.getCacheDir().getPath() + File.separator
                + "floating_feed.json";
    }

    public static boolean isInNameList(String name) {
        // Only names that pass Utils.isValidName are checked against the list; all other names
        // return false.
        boolean isIn = Utils.isValidName(name);
        if (isIn) {
            InputStreamReader inputStream = null;
            try {
                inputStream = new InputStreamReader(AppContext.getContext().getAssets().open("file/name.json"));
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                String line;
                // Each line is split on single spaces, and the method returns true at the first
                // entry that the name starts with.
                while ((line = bufferedReader.readLine()) != null) {
                    String[] split = line.split(" ");
                    for (String n : split) {
                        n = n.trim();
                        isIn = name.startsWith(n);
                        if (isIn) {
                            closeQuietly(inputStream);
                            return isIn;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the asset cannot be read or yields no tokens, isIn keeps the isValidName result of
        // true. Otherwise it holds the last comparison, which is false.
        return isIn;
    }

}
