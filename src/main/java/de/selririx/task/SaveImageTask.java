/*
 * Saves the first Bitmap parameter as a quality-95 JPEG in a "Wuya" folder under the public
 * Pictures directory, using a timestamp in the name. It then inserts a MediaStore row pointing at
 * that file so gallery apps can list it. Any failure is logged or printed and the task returns
 * null either way.
 */
package de.selririx.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {

	private ContentResolver resolver = AppContext.getContext().getContentResolver();

	private File createImageFile() {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Wuya");

		// A failure to create the folder is only logged; the FileOutputStream below then throws
		// and is caught.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.info("SaveImageTask", "failed to create directory");
		}

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// For example, the folder path plus "/IMG_" + timestamp + ".jpg".
		String imageFileName = mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg";

		return new File(imageFileName);
	}

	@Override
	protected Void doInBackground(Bitmap... params) {

		File pictureFile = createImageFile();

		// A null bitmap ends the task before any file is opened.
		if (pictureFile == null || params[0] == null) {
			return null;
		}

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(pictureFile);

			params[0].compress(Bitmap.CompressFormat.JPEG, 95, fos);
			// Closed before the MediaStore insert so the file is complete on disk; the finally
			// block covers the paths where compress throws first.
			fos.close();

			String name = pictureFile.getName();
			// Drops the four-character ".jpg" suffix, so "IMG_x.jpg" gets the title "IMG_x".
			String title = TextUtils.substring(name, 0, name.length() - 4);

			// store in the gallery
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.TITLE, title);
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
					System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA, pictureFile.getPath());

			// The insert has its own catch so that the JPEG is still kept when indexing fails.
			try {
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception ex) {
				Log.error("SaveImageTask", "Unable to insert image into media store");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
