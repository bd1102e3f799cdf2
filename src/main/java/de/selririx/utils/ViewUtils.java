/*
 * Reads screen size and dimension resources and converts dp and sp to pixels through the context's
 * display metrics; it also hands out ids from one shared counter. Most methods are aliases that
 * delegate to a single implementation, so a change to dpToPx or getDimenPx reaches every alias.
 */
package de.selririx.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicInteger;

import de.selririx.AppContext;

/**
 * Screen sizes, unit conversion and generated ids.
 */
public class ViewUtils {

	/** Generated ids stay below the 0x7f… resource ids, so they never clash with fixed ones. */
	private static final AtomicInteger nextId = new AtomicInteger(1);

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDisplayWidth(Context context) {
		return getScreenWidth(context);
	}

	/**
	 * Reads the default display's metrics through the window manager, not the resources' metrics
	 * used by the other methods.
	 */
	public static int getDensityDpi(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	public static float dpToPxFloat(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: at density 1.5, 3dp is 4.5 and becomes 5, while 10dp is
		// exactly 15.
		return Math.round(dpToPxFloat(context, dp));
	}

	public static int dpToPxInt(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPixel(Context context, int dp) {
		return dpToPx(context, dp);
	}

	/** sp to px. */
	public static float b(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static int getDimenPx(Context context, int resId) {
		// The value is rounded to a whole pixel, unlike getDimen below, which returns the
		// unrounded float.
		return context.getResources().getDimensionPixelSize(resId);
	}

	public static int getDimensionPixelSize(Context context, int resId) {
		return getDimenPx(context, resId);
	}

	public static float getDimen(Context context, int resId) {
		return context.getResources().getDimension(resId);
	}

	/** Default list padding: 10dp. */
	public static int getDefaultPadding() {
		// Uses the application context, so at density 2 this gives 20px whatever screen asks.
		return dpToPx(AppContext.getContext(), 10);
	}

	public static int generateViewId() {
		// getAndIncrement hands the first caller 1, then 2 and so on, and keeps ids distinct
		// across threads.
		return nextId.getAndIncrement();
	}

	public static int generateId() {
		return generateViewId();
	}
}
