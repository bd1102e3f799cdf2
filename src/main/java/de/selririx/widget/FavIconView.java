/*
 * Shows whether the user is followed and hands clicks to FollowClickListener, which gets this
 * view, the fragment and the user. onFollowRefused shows a dialog whose positive button opens
 * GuideUploadImageFragment.
 */
package de.selririx.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.selririx.R;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.model.UserInfo;
import de.selririx.utils.FragmentUtils;

/**
 * Follow toggle icon of a timeline row.
 */
public class FavIconView extends ImageView {

	public FavIconView(Context context) {
		super(context);
	}

	public FavIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(Fragment fragment, UserInfo user) {
		// A null user clears the listener so a reused row does nothing on click; the icon keeps
		// its last image.
		if (user == null) {
			setOnClickListener(null);
			return;
		}
		setImageResource(user.isFollowing() ? R.drawable.icon_fan_select : R.drawable.icon_fan_unselect);
		// Each bind replaces the listener, so a reused row acts on its latest user.
		setOnClickListener(new FollowClickListener(this, fragment, user));
	}

	/**
	 * The server refuses follows until the user uploads a photo: offers the upload.
	 */
	public void onFollowRefused() {
		new WuyaDialogBuilder(getContext(), WuyaDialogBuilder.Type.ImageLeft).setTitle(R.string.guide_tips)
				.setMessage(R.string.upload_photo_content)
				.setPositiveButton(R.string.upload_photo_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opened from this view's context with no arguments.
						FragmentUtils.startFragmentFromView(getContext(), GuideUploadImageFragment.class, null, null);
					}
				}).setNegativeButton(R.string.upload_photo_cancel, null).getDialog().show();
	}
}
