/*
 * Feeds a grid of images from a list of MultipleImageInfo, drawing take-photo entries as a camera
 * tile and every other entry as a selectable thumbnail loaded by Universal Image Loader. Selection
 * is held in two places that move together: the isSelected flag on each info and the
 * selectedImages list. A tap on a thumbnail flips the flag, adds or removes the item from the list
 * and reports the new count to the owning fragment. The fragment supplies the display options, the
 * max count, the camera helper and originPhotos, and reads the chosen paths back through
 * getSelectedMultipleImagesPath.
 */
package de.selririx.multipleimage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class MultipleImageAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until setDatas runs; setDatas stores the caller's list
	 * reference, so this can be the very same object as the fragment's allImages.
	 */
	private List<MultipleImageInfo> datas = new ArrayList<MultipleImageInfo>();
	private LayoutInflater inflater;
	private int itemSize;
	final MultipleImagePickFragment fragment;
	/**
	 * Not reset by setDatas, so a selection made while one folder is shown stays counted after
	 * switching folders; entries whose flag was later cleared are only purged in
	 * getSelectedMultipleImagesPath.
	 */
	List<MultipleImageInfo> selectedImages = new ArrayList<MultipleImageInfo>();

	public List<MultipleImageInfo> getDatas() {
		return datas;
	}

	public void setDatas(List<MultipleImageInfo> datas) {
		// A null or empty list is ignored, leaving the previous data and selected count in place.
		if (!CollectionUtils.isEmpty(datas)) {
			this.datas = datas;
			for (MultipleImageInfo item : datas) {
				// The contains check keeps a reload of the same list from adding an already
				// flagged item twice.
				if (item.isSelected() && !selectedImages.contains(item)) {
					selectedImages.add(item);
				}
			}
			fragment.updateSelectedCount(selectedImages.size());
		}
	}

	public MultipleImageAdapter(MultipleImagePickFragment fragment) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		// Image height is a third of the screen width, applied once when a row view is first
		// inflated.
		itemSize = WuyaApplication.getScreenWidth() / 3;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImagePickViewHolder holder;
		// Only fresh views get a new holder; recycled views reuse the one stored in their tag, so
		// every visual property must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
			holder = new ImagePickViewHolder(fragment);
			holder.itemView = convertView.findViewById(R.id.item_view);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.imageView.getLayoutParams().height = itemSize;
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.selectButton = (ImageButton) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ImagePickViewHolder) convertView.getTag();
		}

		final MultipleImageInfo info = datas.get(position);
		// Clears the tint a recycled view may still carry from a previously selected item.
		holder.imageView.setColorFilter(null);
		if (info.isTakePhoto()) {
			// The tag marks this view as the camera tile; if an earlier thumbnail load for this
			// recycled view finishes later, onLoadingComplete sees the tag and puts the camera
			// icon back.
			holder.imageView.setTag(true);// tag take photo
			holder.imageView.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.bacground_future));
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
			holder.imageView.setImageResource(R.drawable.ic_add_photo);
			holder.progressBar.setVisibility(View.GONE);
			holder.selectButton.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(new MultipleOnClickListener(fragment) {
				@Override
				public void onClick(View view) {
					super.onClick(view);
					// clicked is false when the base click only closed the folder popup, so the
					// tap is consumed.
					if (!clicked)
						return;
					// The photo comes back through the fragment's onActivityResult.
					fragment.publisherHelper.openCamera(fragment);
				}
			});
		} else {
			holder.imageView.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.font_color_placeholder));
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.selectButton.setVisibility(View.VISIBLE);
			if (info.isSelected()) {
				holder.imageView.setColorFilter(Color.parseColor("#77000000"));
			}
			holder.selectButton.setSelected(info.isSelected());
			holder.imageView.setOnClickListener(new MultipleOnClickListener(fragment) {
				@Override
				public void onClick(View view) {
					super.onClick(view);
					if (!clicked)
						return;

					if (!info.isSelected()) {
						// Only selecting is capped: with maxCount items already selected (20 by
						// default) a tap shows a toast and changes nothing, while deselecting
						// always goes through.
						if (selectedImages.size() >= fragment.maxCount) {
							Toaster.show(fragment.getActivity(), fragment.getString(R.string.max_pick_image_count, fragment.maxCount));
							return;
						}
						holder.imageView.setColorFilter(Color.parseColor("#77000000"));
						addSelected(info);
					} else {
						holder.imageView.setColorFilter(null);
						removeSelected(info);
					}
					// The flag is flipped after the list update so both end in the same state.
					info.setSelected(!info.isSelected());
					// getSelectedMultipleImages returns selectedImages itself, so the count is the
					// list size just updated.
					fragment.updateSelectedCount(getSelectedMultipleImages().size());
					holder.selectButton.setSelected(info.isSelected());
				}
			});

			ImageLoader.getInstance().displayImage(info.getPath(), holder.imageView, fragment.displayOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Runs for every completed load; the tag check restores the camera tile only
					// when this view was switched to take-photo after the load began.
					holder.progressBar.setVisibility(View.GONE);
					if (holder.imageView.getTag() != null) {
						holder.imageView.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.bacground_future));
						holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
						holder.imageView.setImageResource(R.drawable.ic_add_photo);
					}
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressBar.setVisibility(View.VISIBLE);
					// A null tag marks the view as now showing a thumbnail rather than the camera
					// tile.
					holder.imageView.setTag(null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBar.setVisibility(View.GONE);
				}

			});
		}

		return convertView;
	}

	public ArrayList<String> getSelectedMultipleImagesPath() {
		ArrayList<String> results = new ArrayList<String>();
		// originPhotos paths come first, then flagged images in the order they were selected.
		if (!CollectionUtils.isEmpty(fragment.originPhotos)) {
			results.addAll(fragment.originPhotos);
		}
		for (int i = 0; i < selectedImages.size(); i++) {
			MultipleImageInfo item = selectedImages.get(i);
			// Unflagged items are dropped here and i steps back so the element shifted into slot i
			// isn't skipped; e.g. [A sel, B unsel, C sel]: at i=1 B is removed, i goes back to 0
			// and then 1 again, which is now C, giving paths of A and C.
			if (item.isSelected()) {
				results.add(item.getPath());
			} else {
				selectedImages.remove(item);
				i--;
			}
		}
		return results;
	}

	public List<MultipleImageInfo> getSelectedMultipleImages() {
		return selectedImages;
	}

	/**
	 * No duplicate check; the click handler calls this only for an item that was unselected.
	 */
	public void addSelected(MultipleImageInfo image) {
		selectedImages.add(image);
	}

	public void removeSelected(MultipleImageInfo image) {
		selectedImages.remove(image);
	}

}
