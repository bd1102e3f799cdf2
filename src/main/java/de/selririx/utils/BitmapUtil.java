package de.selririx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

import de.selririx.AppContext;

/**
 * Decoding with sampling, saving as JPEG, and the image cache's effects.
 */
public class BitmapUtil {

	/** Longest side large images are decoded down to. */
	private static final int MAX_SIDE = 1280;

	/** Decodes at the largest power-of-two sampling that still covers width x height. */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeScaledBitmap(String path) {
		return decodeBitmap(path, MAX_SIDE, MAX_SIDE);
	}

	public static Bitmap decodeLargeBitmap(String path) {
		return decodeBitmap(path, MAX_SIDE, MAX_SIDE);
	}

	public static Bitmap compressBitmap(String path) {
		return decodeBitmap(path, MAX_SIDE, MAX_SIDE);
	}

	/** A temporary JPEG in the cache directory. */
	public static File saveToFile(Bitmap bitmap) {
		return saveBitmap(bitmap, FileUtils.getTmpPhotoFile(AppContext.getContext()));
	}

	/** A JPEG in the app's image folder. */
	public static File saveBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, new File(FileUtils.getImagePath(), "wuya_" + System.currentTimeMillis() + ".jpg"));
	}

	/** Writes the bitmap as JPEG; null when that fails. */
	public static File saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/** Half transparent copy. */
	public static Bitmap applyFadeEffect(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setAlpha(128);
		return drawOver(bitmap, paint, 0);
	}

	/** Darkened copy, the background of a count label. */
	public static Bitmap applyCountEffect(Bitmap bitmap) {
		return drawOver(bitmap, null, Color.argb(128, 0, 0, 0));
	}

	private static Bitmap drawOver(Bitmap bitmap, Paint paint, int overlay) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawColor(overlay);
		return result;
	}

	/** Centre-crop: scales the bitmap to cover the view and centres it. */
	public static Matrix createShaderMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
		float scale = Math.max((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
		return matrix;
	}
}
