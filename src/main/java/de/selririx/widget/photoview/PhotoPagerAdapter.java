/*
 * Pager adapter over a photo list that it shares with the caller, because the constructor keeps
 * the list itself. Each page is a new PhotoView wired to the given long-click and tap listeners.
 * Because getItemPosition answers POSITION_NONE, every notifyDataSetChanged makes the pager
 * destroy and recreate its pages.
 */
package de.selririx.widget.photoview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One zoomable page per photo: a local one by its path, else the server photo at screen size.
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final View.OnLongClickListener longClickListener;
	private final Activity activity;
	private final ArrayList<PhotoInfo> photos;
	private final PhotoViewAttacher.OnViewTapListener viewTapListener;

	public PhotoPagerAdapter(View.OnLongClickListener longClickListener, Activity activity,
			ArrayList<PhotoInfo> photos, PhotoViewAttacher.OnViewTapListener viewTapListener) {
		this.longClickListener = longClickListener;
		this.activity = activity;
		this.photos = photos;
		this.viewTapListener = viewTapListener;
	}

	public PhotoInfo getPhoto(int position) {
		// Returns null for a position at or past the end.
		return position < photos.size() ? photos.get(position) : null;
	}

	public void removePhoto(int position) {
		// Neither this method nor clearPhotos calls notifyDataSetChanged, so the pager sees the
		// change only after that is called.
		photos.remove(position);
	}

	public void clearPhotos() {
		photos.clear();
	}

	public void addPhotos(List<PhotoInfo> list) {
		photos.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = new PhotoView(activity);
		view.setOnLongClickListener(longClickListener);
		view.setOnViewTapListener(viewTapListener);
		PhotoInfo photo = photos.get(position);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// An empty or null path falls back to the server image URL built for the screen's pixel
		// size, for example 1080 by 1920.
		view.setUrl(TextUtils.isEmpty(photo.getPath()) ? photo.getImage().buildUrl(dm.widthPixels, dm.heightPixels)
				: photo.getPath());
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object that instantiateItem returns is the page view itself.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after photos are removed or replaced.
		return POSITION_NONE;
	}
}
