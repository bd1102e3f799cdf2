package de.selririx.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the image PublisherHelper obtained from the camera or the gallery.
 */
public interface OnSelectImageResultCallback {

	void onImageSelected(Bitmap bitmap, Uri uri);

	/** true to go through the cropper before onImageSelected. */
	boolean shouldCrop();
}
