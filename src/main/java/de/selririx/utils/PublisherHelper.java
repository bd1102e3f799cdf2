package de.selririx.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import de.selririx.R;

/**
 * Picks an image from the camera (request 11, written to a temp file) or the gallery (request 12).
 */
public class PublisherHelper {

	public static final int REQUEST_CAMERA = 11;
	public static final int REQUEST_GALLERY = 12;
	public static final int REQUEST_CROP = 13;
	private static final String KEY_TEMP_FILE = "publisher_temp_file";

	private String currentTempFile;

	public PublisherHelper(Bundle savedState, OnSelectImageResultCallback callback) {
		if (savedState != null) {
			currentTempFile = savedState.getString(KEY_TEMP_FILE);
		}
	}

	/** A chooser with the gallery and, as extra entry, the camera writing into a new temp file. */
	public void showImagePicker(Fragment fragment) {
		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		Intent chooser = Intent.createChooser(gallery, fragment.getString(R.string.capture_source));
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { createCameraIntent(fragment) });
		fragment.startActivityForResult(chooser, REQUEST_GALLERY);
	}

	/** The camera alone, writing into a new temp file. */
	public void openCamera(Fragment fragment) {
		fragment.startActivityForResult(createCameraIntent(fragment), REQUEST_CAMERA);
	}

	private Intent createCameraIntent(Fragment fragment) {
		File tempFile = FileUtils.getTmpPhotoFile(fragment.getActivity());
		currentTempFile = tempFile.getPath();
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
	}

	/** Keeps the camera's temp file for a host that the system rebuilds while the camera runs. */
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_TEMP_FILE, currentTempFile);
	}

	public String getCurrentTempFile() {
		return currentTempFile;
	}

	/**
	 * Hands the picked image's uri (the temp file when the result has none) to the callback, through the
	 * cropper first when the callback asks for it (the cropper returns its output uri as the action).
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, OnSelectImageResultCallback callback) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP) {
			callback.onImageSelected(null, Uri.parse(data.getAction()));
		} else if (resultCode == Activity.RESULT_OK && callback.shouldCrop() && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
			GalleryUtil.startCrop((Fragment) callback, data != null ? data : new Intent(),
					currentTempFile != null ? new File(currentTempFile) : null, REQUEST_CROP);
		} else if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
			Uri uri = data == null || data.getData() == null ? Uri.parse("file://" + currentTempFile) : data.getData();
			callback.onImageSelected(null, uri);
		}
	}
}
