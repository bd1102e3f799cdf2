/*
 * start() packs image paths and a text message into intent extras, and onCreate reads them back
 * into fields. initFragment copies them, under the same keys, into the arguments of an
 * UploadPhotosFragment placed in R.id.content, and goBack simply finishes.
 */
package de.selririx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import de.selririx.R;
import de.selririx.fragment.UploadPhotosFragment;
import de.selririx.utils.FragmentUtils;

import java.util.ArrayList;

public class UploadPhotosActivity extends BaseFragmentActivity
 {
	@SuppressWarnings("unused")
	private static final String TAG = UploadPhotosActivity.class
			.getSimpleName();

	private ArrayList<String> publisherImages;
	private String publisherText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this step and the
		// reading of extras both come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (this.getIntent() != null) {
			publisherImages = getIntent().getStringArrayListExtra(
					"argument_publisher_images");
			publisherText = getIntent().getStringExtra(
					"argument_publisher_text");
		}
		
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected int getContainerId() {
		return R.id.content;
	}

	@Override
	protected void initFragment() {
		UploadPhotosFragment photosFragment = new UploadPhotosFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("argument_publisher_images",
				publisherImages);
		bundle.putString("argument_publisher_text", publisherText);
		photosFragment.setArguments(bundle);
		FragmentUtils.replaceFragmentById(R.id.content,
				this.getSupportFragmentManager(), photosFragment, null);
	}
	
	/**
	 * The context must be an Activity or the cast throws. The flags start a new task or clear the
	 * activities above an existing instance, and a null image list is passed through unchanged.
	 */
	public static void start(Context m, ArrayList<String> images, String message) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putStringArrayListExtra("argument_publisher_images", images);
		intent.putExtra("argument_publisher_text", message);
		
		intent.setClass(m, UploadPhotosActivity.class);
		((Activity)m).startActivity(intent);
	}

	@Override
	public void goBack() {	
		this.finish();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
}
