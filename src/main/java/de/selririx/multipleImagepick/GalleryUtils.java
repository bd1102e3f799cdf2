/*
 * Decodes an image file into a bitmap scaled down toward a requested width and turned upright
 * according to its EXIF orientation. decodeSampledBitmap first reads only the bounds, then gets a
 * subsampling factor from computeSampleSize, which refines it with fitSampleSize, then decodes and
 * rotates.
 */
package de.selririx.multipleImagepick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class GalleryUtils {

	/**
	 * Returns null when the file does not exist. Otherwise it decodes twice: once for bounds only
	 * with inJustDecodeBounds, then for pixels with the computed inSampleSize.
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int reqWidth) {

		Bitmap bitmap;
		File file = new File(pathName);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		
		// A reqWidth larger than the image width is capped to that width, so small images are
		// never asked to grow.
		options.inSampleSize = computeSampleSize(new ImageSize(options.outWidth,
				options.outHeight), false, (reqWidth > options.outWidth ?
				options.outWidth : reqWidth));
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(pathName, options);
		
		try {
			// Only the 90, 180 and 270 orientations rotate the bitmap, into a new filtered copy.
			// Normal, flipped or missing values leave it as decoded. An IOException while reading
			// EXIF is printed, and the unrotated bitmap is returned.
			ExifInterface exif = new ExifInterface(pathName);
			int rotationParam;
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotationParam = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationParam = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationParam = 270;
				break;
			default:
				rotationParam = -1;
			}
			if (rotationParam != -1) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotationParam);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Without powerOf2, the starting factor is min(width/max, height/max), raised to at least 1.
	 * With powerOf2, it doubles while both halves still exceed max. fitSampleSize then grows the
	 * factor until both sides fit. Example: 4000x3000 with max 1000 starts at min(4,3)=3, but
	 * 4000/3=1333 exceeds 1000, so the result is 4.
	 */
	public static int computeSampleSize(ImageSize imageSize, boolean powerOf2,
			int maxImageSize) {
		int width = imageSize.getWidth();
		int height = imageSize.getHeight();

		int initSize;
		if (powerOf2) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			for (initSize = 1; (halfWidth / initSize) > maxImageSize
					&& (halfHeight / initSize) > maxImageSize; initSize *= 2)
				;
		} else {
			initSize = Math.min(width / maxImageSize, height / maxImageSize);
		}

		int sampleSize = fitSampleSize(maxImageSize, width, height,
				initSize >= 1 ? initSize : 1, powerOf2);
		return sampleSize;
	}

	/**
	 * Grows by one, or doubles when powerOf2 is set, until both width/sampleSize and
	 * height/sampleSize are at most maxImageSize. The longer side therefore decides the result.
	 */
	private static int fitSampleSize(int maxImageSize, int width, int height,
			int sampleSize, boolean powerOf2) {
		while ((width / sampleSize) > maxImageSize
				|| (height / sampleSize) > maxImageSize) {
			sampleSize = powerOf2 ? sampleSize * 2 : sampleSize + 1;
		}
		return sampleSize;
	}
}
