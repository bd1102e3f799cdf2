/*
 * Opens UserDetailFragment inside the generic fragment host activity. It puts the fragment class
 * name and an argument bundle into extras under the ArbitraryFragmentActivity keys. With a source
 * view on Jelly Bean or later, the activity scales up from that view's on-screen bounds, and
 * use_activity_animation is set in the bundle. Otherwise it starts plainly and FragmentUtils
 * applies the transition. onNewIntent rebuilds the fragment from the same two extras, so a reused
 * instance shows the newly requested content.
 */
package de.selririx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.selririx.fragment.UserDetailFragment;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Utils;

public class UserDetailActivity extends ArbitraryFragmentActivity {
	@SuppressLint("NewApi")
	public static void startUserDetail(Context context, Bundle bundle, View view) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", UserDetailFragment.class.getName());
		if (view != null && Utils.hasJellyBean()) {
			int[] position = new int[2];
			// The view's top-left screen coordinates and its size become the start rectangle of
			// the scale-up animation.
			view.getLocationOnScreen(position);
			ActivityOptions options =
					ActivityOptions.makeScaleUpAnimation(view, position[0], position[1], view.getWidth(), view.getHeight());
			// When the caller passed a bundle, opts is that same object, so use_activity_animation
			// is written into the caller's bundle.
			Bundle opts = bundle;
			if (opts == null) {
				opts = new Bundle();
			}
			opts.putBoolean("use_activity_animation", true);
			intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", opts);
			context.startActivity(intent, options.toBundle());
		} else {
			intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", bundle);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			if (context instanceof Activity) {
				// The transition is applied only for Activity contexts, right after the start
				// call.
				FragmentUtils.applyTransition((Activity) context, bundle);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String fragmentName = null;
		Bundle bundle = null;
		if (intent != null && intent.getExtras() != null) {
			fragmentName = intent.getExtras().getString("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
			bundle = intent.getBundleExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE");
		}
		if (fragmentName != null) {
			try {
				// Instantiated through its no-argument constructor; an unknown class or a class
				// that is not a Fragment is logged, and the current fragment stays.
				Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();
				showFragmentWithArgs(fragment, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
