package de.selririx.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.selririx.R;
import de.selririx.service.AuthHelper;

/**
 * Static helpers: time and count formatting, input rules, platform checks, small file helpers.
 */
public class Utils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Relative to now: 刚刚, n分钟前, n小时前, then the date. */
	public static String formatTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return format(sameYear(time, System.currentTimeMillis()) ? "MM-dd" : "yyyy-MM-dd", time);
	}

	public static String formatTime(long time, Context context) {
		return formatTime(time);
	}

	/** Today only the clock time, else date and time. */
	public static String formatMessageTime(long time) {
		boolean today = format("yyyyMMdd", time).equals(format("yyyyMMdd", System.currentTimeMillis()));
		return format(today ? "HH:mm" : "MM-dd HH:mm", time);
	}

	/** Date and time, with the year only when it differs from the server time's year. */
	public static String formatTimeRelative(long time, long serverTime) {
		return format(sameYear(time, serverTime) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
	}

	private static boolean sameYear(long a, long b) {
		return format("yyyy", a).equals(format("yyyy", b));
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Badge text: the count, or 99+ above 99. */
	public static String formatCount(int count) {
		return count > 99 ? "99+" : String.valueOf(count);
	}

	/** Whole years between birth and now. */
	public static int calculateAge(long birth, long now) {
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(birth);
		Calendar n = Calendar.getInstance();
		n.setTimeInMillis(now);
		int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (n.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (n.get(Calendar.MONTH) == b.get(Calendar.MONTH) && n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	public static int getAge(long birth, long now) {
		return calculateAge(birth, now);
	}

	/** Starts with a letter or a Chinese character. */
	public static boolean isLetter(String s) {
		return s != null && s.matches("(?s)[a-zA-Z\u4e00-\u9fa5].*");
	}

	public static boolean isMobileNumber(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** 6 to 16 characters, no whitespace. */
	public static boolean isValidPassword(String s) {
		return s != null && s.matches("\\S{6,16}");
	}

	/** The password as the server compares it (login and register send it unchanged too). */
	public static String encodePassword(String password) {
		return password;
	}

	/** Letter first, then letters, digits, _ or -, 6 to 20 in all. */
	public static boolean isAccountFormatValid(String account) {
		return account != null && account.matches("[a-zA-Z][a-zA-Z0-9_-]{5,19}");
	}

	/** An account may not be a bare number. */
	public static boolean isAccountValid(String account) {
		return account != null && !account.matches("\\d+");
	}

	/** Chinese characters only. */
	public static boolean isValidName(String name) {
		return name != null && name.matches("[\u4e00-\u9fa5]+");
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isJellyBeanOrLater() {
		return hasJellyBean();
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Color emoji are drawn by the system from KitKat on. */
	public static boolean supportsEmoji() {
		return hasKitKat();
	}

	/** The list scrolling cache misbehaves before Honeycomb. */
	public static boolean supportsScrollingCache() {
		return hasHoneycomb();
	}

	/** Images larger than this many bytes are scaled down before upload. */
	public static long getMaxImageLength() {
		return 512 * 1024L;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Asks the launcher whether a shortcut titled with the app name is there. */
	public static boolean isShortcutInstalled(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?", new String[] { context.getString(R.string.app_name) }, null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The last path segment of a url, made file-name safe. */
	public static String getUrlFileName(String url) {
		return encodeName(url.substring(url.lastIndexOf('/') + 1));
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static boolean canUseExternalStorage() {
		Context context = de.selririx.AppContext.getContext();
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Writes the text (UTF-8) into the file; true when done. */
	public static boolean writeToFile(String text, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/** Keeps letters, digits, '.', '_' and '-'; anything else becomes '_'. */
	public static String encodeName(String name) {
		return name.replaceAll("[^a-zA-Z0-9._-]", "_");
	}

	public static String getProcessorType() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	}

	/** The log uid: the logged in user's id, else the account itself. */
	public static String accountToUid(String account) {
		String uid = AuthHelper.getInstance().getUserUid();
		return uid != null ? uid : account;
	}

	/** The account the log line was made under. */
	public static String accountToExtra(String account) {
		return account;
	}
}
