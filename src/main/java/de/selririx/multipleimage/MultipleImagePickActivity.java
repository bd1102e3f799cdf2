package de.selririx.multipleimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import de.selririx.activity.BaseFragmentActivity;

/**
 * Hosts MultipleImagePickHolderFragment (grid picker + preview) with the intent's extras. Without
 * ARGUMENT_FOR_RESULT the picked images open the upload screen; with it they come back as
 * RESULT_OK and "argument_publisher_images".
 */
public class MultipleImagePickActivity extends BaseFragmentActivity {

	@Override
	protected void initFragment() {
		showFragmentWithArgs(new MultipleImagePickHolderFragment(), getIntent().getExtras());
	}

	/** Picks images to publish. */
	public static void start(Context context) {
		context.startActivity(new Intent(context, MultipleImagePickActivity.class));
	}

	/** Picks up to maxCount images for the caller's onActivityResult (request code 11). */
	public static void start(Activity activity, int maxCount) {
		Intent intent = new Intent(activity, MultipleImagePickActivity.class);
		intent.putExtra("ARGUMENT_FOR_RESULT", true);
		intent.putExtra("ARGUMENT_MAX_COUNT", maxCount);
		activity.startActivityForResult(intent, 11);
	}

	/** Picks more images for a publication that already has these images and text. */
	public static void start(Activity activity, ArrayList<String> images, String text) {
		Intent intent = new Intent(activity, MultipleImagePickActivity.class);
		intent.putStringArrayListExtra("argument_publisher_images", images);
		intent.putExtra("argument_publisher_text", text);
		activity.startActivity(intent);
	}

	public static void startPick(Context context) {
		start(context);
	}

	public static void launch(Activity activity) {
		start(activity);
	}
}
