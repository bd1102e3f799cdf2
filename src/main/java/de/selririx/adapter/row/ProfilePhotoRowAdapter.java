/*
 * Lays out a user's photos as rows of equal square cells and binds each cell to a photo, a pending
 * upload or an add button. createView sizes the cells and stores their image, progress and failure
 * views in a GalleryHolder tag. bindRow takes one row's slice of photos and hands each slot to
 * bindPhoto with its position in the whole list. Taps start picking images, go to the caller's
 * listener, or open a full-screen viewer over the photos that have server ids. The count given to
 * bindRow must not exceed the count given to createView, since the holder's arrays have that
 * length.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.ImageSize;
import de.selririx.model.PhotoInfo;
import de.selririx.model.UploadPhotoInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.WyImageView;
import de.selririx.widget.WyImageView.OnLoadListener;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;

import java.util.List;

public class ProfilePhotoRowAdapter {
	/**
	 * Splits the screen width, less 2dp, evenly into count cells with integer division; for a 1080
	 * px screen at 3 px per dp and count 3 this gives (1080 - 6) / 3 = 358. A count of zero
	 * throws.
	 */
	public static int getItemWidth(Context context, int count) {
		return (WuyaApplication.getScreenWidth() - ViewUtils.dipToPx(context, 2)) / count;
	}

	public static View createView(Context context, final int count) {
		View v = LayoutInflater.from(context).inflate(R.layout.profile_photo_row, null);
		GalleryHolder holder = new GalleryHolder();
		final int itemWidth = getItemWidth(context, count);

		holder.container = (LinearLayout) v
				.findViewById(R.id.row_item_comment);
		int dividerWidth = ViewUtils.dipToPx(context, 1);
		holder.imageViews = new WyImageView[count];
		holder.progressBars = new ProgressBar[count];
		holder.separatorViews = new View[count];
		// The inflated layout must already hold at least count children in the container; each
		// becomes one cell, made square by setting its height to the cell width.
		for (int i = 0; i < count; i++) {
			View img = holder.container.getChildAt(i);
			// dividerView is overwritten on each pass, so after the loop it refers to the last
			// cell.
			holder.dividerView = img;
			holder.dividerView.setVisibility(View.VISIBLE);
			img.getLayoutParams().height = itemWidth;
			// Every cell but the last gets 1dp of right padding as the gap between cells.
			if (i != count - 1) {
				img.setPadding(0, 0, dividerWidth, 0);
			}
			holder.imageViews[i] = (WyImageView) img
					.findViewById(R.id.image);
			holder.imageViews[i].setPlayGradientAnimation(false);
			holder.progressBars[i] = (ProgressBar) img
					.findViewById(R.id.progress);
			holder.separatorViews[i] = img.findViewById(R.id.failed);
		}
		v.setTag(holder);
		return v;
	}

	public static void bindRow(Context context, String userId, View view,
			List<PhotoInfo> allPhotos, List<PhotoInfo> photos, int index,
			boolean addable, boolean singlePhotoLimited,
			OnRowAdapterClickListener<PhotoInfo> clickListener, int count) {
		// Same as the full overload with windowInputType false, so tapping the add button goes to
		// the image picker rather than the listener.
		bindRow(context, userId, view, allPhotos, photos, index, addable,
				singlePhotoLimited, clickListener, count, false);
	}

	public static void bindRow(final Context context, final String userId,
			View view, final List<PhotoInfo> allPhotos,
			List<PhotoInfo> photos, final int index, final boolean addable,
			final boolean singlePhotoLimited,
			final OnRowAdapterClickListener<PhotoInfo> clickListener, int count,
			final boolean windowInputType) {
		// A null or empty slice leaves the row untouched.
		if (CollectionUtils.isEmpty(photos))
			return;

		GalleryHolder holder = (GalleryHolder) view.getTag();
		for (int i = 0; i < count; i++) {
			if (i < photos.size()) {
				// index * count + i is the photo's position across all rows, e.g. row 2 with three
				// cells per row and slot 1 gives 7.
				bindPhoto(context, userId, holder.imageViews[i],
						holder.progressBars[i], holder.separatorViews[i],
						allPhotos, photos.get(i), index * count + i, addable,
						singlePhotoLimited, clickListener, windowInputType);
			} else {
				// Unused slots turn INVISIBLE rather than GONE so they keep their space in the
				// row, and lose their listener so a recycled cell cannot still react to taps for
				// an old photo.
				holder.imageViews[i].setOnClickListener(null);
				holder.imageViews[i].setVisibility(View.INVISIBLE);
				holder.progressBars[i].setVisibility(View.GONE);
				holder.separatorViews[i].setVisibility(View.GONE);
			}
		}
	}

	private static void bindPhoto(final Context context,
			final String userId, final WyImageView imageView,
			final ProgressBar progressBar, View separatorView,
			final List<PhotoInfo> allPhotos, final PhotoInfo photo,
			final int index, final boolean addable,
			final boolean singlePhotoLimited,
			final OnRowAdapterClickListener<PhotoInfo> clickListener,
			final boolean windowInputType) {
		// All three views are reset first because the cell may be recycled from a different kind
		// of entry.
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		separatorView.setVisibility(View.GONE);
		if (photo.isTakePhoto()) { // 添加按钮
			// A non-null tag marks the cell as the add button; the load listener further down
			// relies on it.
			imageView.setTag(Boolean.valueOf(true));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside window-input mode the add button opens the multi-image picker,
					// unless an upload is running, in which case only a toast is shown; in
					// window-input mode the tap goes to the listener with INVALID_POSITION.
					if (!windowInputType) {
						if (UploadPhotoService.isUploading()) {
							Toaster.show(context, R.string.uploading_image);
						} else {
							MultipleImagePickActivity.startPick(context);
						}
					} else {
						if (clickListener != null) {
							clickListener.onRowClick(v, photo, AdapterView.INVALID_POSITION);
						}
					}
				}
			});
			// The centered multi-add icon on a colored background is shown only when adding is
			// allowed and not limited to one photo; otherwise the cropped single-add image on a
			// transparent background is used.
			if (!singlePhotoLimited && addable) {
				imageView.setBackgroundColor(context.getResources().getColor(
						R.color.profile_photo_add_bg));
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setImageResource(R.drawable.profile_intent_multiple);
			} else {
				imageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.profile_add_image);
			}
		} else { // 图片
			// An empty id means the photo is not on the server yet: a failed upload shows the
			// failure view, window-input mode shows neither indicator, and otherwise the progress
			// bar is shown.
			if (TextUtils.isEmpty(photo.getId())) { // local figure
				if (photo.getStatus() == UploadPhotoInfo.Status.Failed
						.getValue()) {
					separatorView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else if (windowInputType) {
					separatorView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				} else {
					separatorView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
				// Taps on a local photo only reach the listener, with its overall index.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onRowClick(v, photo, index);
						}
					}
				});
			} else { // 非本地图片，带图片id
				progressBar.setVisibility(View.GONE);
				separatorView.setVisibility(View.GONE);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Counts the leading entries without an id, stopping at the first that has
						// one, so the viewer gets only the list from there on and a shifted start
						// position; e.g. with two leading id-less entries, a tap at index 3 opens
						// the viewer at position 1. subList is a view backed by allPhotos.
						int invalidCount = 0;
						for (PhotoInfo photoInfo : allPhotos) {
							if (TextUtils.isEmpty(photoInfo.getId())) {
								invalidCount++;
							} else {
								break;
							}
						}
						List<PhotoInfo> photos = allPhotos.subList(invalidCount, allPhotos.size());
						GestureMultipleUserPhotoListFragment.start(context, userId, photos, addable, index - invalidCount, v, null);
					}
				});
			}

			// Clearing the tag means the onLoaded check below only passes if this view was rebound
			// as the add button before its image finished loading.
			imageView.setTag(null);
			// Local photos load from their file path; uploaded ones load the server image at size
			// Image_200.
			if (TextUtils.isEmpty(photo.getId())) {
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(context.getResources().getColor(
						R.color.wy_image_default));
				imageView.setUrl(photo.getPath());
			} else {
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(context.getResources().getColor(
						R.color.wy_image_default));
				imageView.setUrl(photo.getImage().buildUrl(ImageSize.Image_200));
				imageView.setOnLoadListener(new OnLoadListener() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						// If the cell became the add button while this image was loading, the
						// add-button look is put back over the loaded image.
						if (imageView.getTag() != null) {
							imageView.setBackgroundColor(context
									.getResources().getColor(
											R.color.profile_photo_add_bg));
							if (!singlePhotoLimited && addable) {
								imageView.setScaleType(ScaleType.CENTER);
								imageView
										.setImageResource(R.drawable.profile_intent_multiple);
							} else {
								imageView.setScaleType(ScaleType.CENTER_CROP);
								imageView.setImageResource(R.drawable.profile_add_image);
							}
						}
					}
				});
			}
		}
	}
}
