/*
 * Forwards each call to android.util.Log at the matching level (debug, verbose, info, warn,
 * error). verboseWithError also passes the throwable so its stack trace is logged.
 */
package de.selririx.utils;

/**
 * App log front for android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void verboseWithError(String tag, String msg, Throwable tr) {
		android.util.Log.v(tag, msg, tr);
	}

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
