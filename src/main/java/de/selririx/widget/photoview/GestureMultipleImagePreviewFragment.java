/*
 * Turns the photo pager into a picker: each photo can be toggled in or out, and the confirm button
 * passes the paths of the included photos to an OnImagePickLinsener. A photo counts as included
 * while its faved flag is false, and the circle icon shows selected for such photos. Empty lists
 * are allowed, so photos can arrive later through setPhotos. Closing goes to onCloseClicked
 * instead of finishing the activity.
 */
package de.selririx.widget.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.selririx.R;
import de.selririx.model.PhotoInfo;
import de.selririx.multipleimage.OnImagePickLinsener;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片多页浏览界面,可以选择图片
 */
public class GestureMultipleImagePreviewFragment extends GestureMultipleImageFragment {


	ImageView favoriteIcon;

	OnImagePickLinsener imagePickListener;

	private boolean forResult;

	private RelativeLayout bottomBar;

	public OnImagePickLinsener getOnImagePickLinsener() {
		return imagePickListener;
	}

	public void setOnImagePickLinsener(OnImagePickLinsener listener) {
		this.imagePickListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Read from "extra_forresult" and defaults to false; it can also be changed through
			// setForResult.
			forResult = getArguments().getBoolean("extra_forresult", false);
		}
	}

	/**
	 * The button counts every photo in the new list, not only the included ones, and the pager
	 * returns to the first page.
	 */
	@Override
	protected void onPhotosSet() {
		super.onPhotosSet();
		if (!CollectionUtils.isEmpty(photos)) {
			updateConfirmText(photos.size());

			viewPager.setCurrentItem(0);
		}

		updateFavoriteIcon();
	}

	@Override
	protected void initView(View v) {
		super.initView(v);

		titleView.setText("");
		titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_selector_close, 0, 0, 0);

		confirmButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		if (!CollectionUtils.isEmpty(photos)) {
			updateConfirmText(photos.size());
		}

		// Replaces the base class's delete listener, so this button only reports the included
		// paths; with no listener set, a click does nothing.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (imagePickListener != null) {
					imagePickListener.onImagePicked(getSelectImagesPaths());
				}
			}
		});

		bottomBar = (RelativeLayout) v.findViewById(R.id.bottom_layout);
		bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
		v.findViewById(R.id.operation_panel).setVisibility(View.GONE);
		v.findViewById(R.id.photo_star).setVisibility(View.GONE);

		favoriteIcon = (ImageView) v.findViewById(R.id.photo_favorite_icon);
		updateFavoriteIcon();

		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!CollectionUtils.isEmpty(photos)) {

					PhotoInfo photo = getCurrentPhoto();
					// Flips the flag of the current photo only. With 5 photos all included, one
					// tap excludes it, clears the icon, and the button shows 4.
					photo.setFaved(!photo.isFaved());

					favoriteIcon.setSelected(!photo.isFaved());

					updateConfirmText(getUnfavedPhotos().size());
				}
			}
		});
	}

	/**
	 * Resets the icon to selected, which does not depend on any photo's flag.
	 */
	private void updateFavoriteIcon() {
		favoriteIcon.setImageResource(R.drawable.img_btn_add_circle);
		favoriteIcon.setSelected(true);
	}

	/**
	 * Returns a new list, empty when there are no photos. Photos with faved false count as
	 * included.
	 */
	final List<PhotoInfo> getUnfavedPhotos() {
		List<PhotoInfo> unfavedPhotos = new ArrayList<PhotoInfo>();

		if (!CollectionUtils.isEmpty(photos)) {
			for (PhotoInfo photo : photos) {
				if (!photo.isFaved()) {
					unfavedPhotos.add(photo);
				}
			}
		}
		return unfavedPhotos;
	}

	/**
	 * Uses the same rule as getUnfavedPhotos but collects paths, in pager order.
	 */
	public ArrayList<String> getSelectImagesPaths() {
		ArrayList<String> selectImgArray = new ArrayList<String>();
		if (!CollectionUtils.isEmpty(photos)) {
			for (PhotoInfo photoInfo : photos) {
				if (!photoInfo.isFaved()) {
					selectImgArray.add(photoInfo.getPath());
				}
			}
		}

		return selectImgArray;
	}

	@Override
	protected void onPageChanged(int position, int count) {
	}

	@Override
	protected void onCurrentPhotoChanged(PhotoInfo photo) {
		if (favoriteIcon != null && photo != null) {
			favoriteIcon.setSelected(!photo.isFaved());
		}
	}

	@Override
	public boolean isNeedShowBottom() {
		return true;
	}

	@Override
	public boolean isAllowEmptyList() {
		return true;
	}


	/**
	 * A count of 0 or less shows the plain prompt instead of a number. Calls made before initView
	 * sets the button have no effect.
	 */
	private void updateConfirmText(int count) {
		if (confirmButton != null) {
			if (count > 0) {
				confirmButton.setText(getString(R.string.user_selected_photos_confirm, count));
			} else {
				confirmButton.setText(R.string.user_select_photos_confirm);
			}
		}
	}

	/**
	 * Close clicks go to onCloseClicked, which does nothing by default, so the host stays open
	 * unless a subclass acts.
	 */
	@Override
	protected void finishHost() {
		onCloseClicked();
	}

	protected void onCloseClicked() {
	}

	public boolean isForResult() {
		return forResult;
	}

	public void setForResult(boolean forResult) {
		this.forResult = forResult;
	}

	@Override
	protected boolean canDeletePhoto() {
		return false;
	}
}
