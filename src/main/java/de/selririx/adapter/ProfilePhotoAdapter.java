/*
 * Lays photos out as a grid made of list rows. getCount gives the number of rows and getItem gives
 * the slice of photos for one row. ProfilePhotoRowAdapter binds each slice together with the whole
 * list and the options set at construction.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.ProfilePhotoRowAdapter;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos in rows of count cells; each list row is bound by ProfilePhotoRowAdapter.
 */
public class ProfilePhotoAdapter extends AbstractAdapter<PhotoInfo> {
	private String userId;
	private boolean addable;
	private boolean singlePhotoLimited;
	private boolean windowInputType;
	private OnRowAdapterClickListener<PhotoInfo> listener;
	/**
	 * Cells per row; stays 4 unless the first constructor sets it.
	 */
	private int count = 4;

	public ProfilePhotoAdapter(Context context, boolean addable, boolean windowInputType,
			OnRowAdapterClickListener<PhotoInfo> listener, int count) {
		// Delegates with no user id and no single-photo limit, then overrides count. The other
		// constructor keeps count at 4 and leaves the listener unset until setListener is called.
		this(context, null, addable, false);
		this.windowInputType = windowInputType;
		this.listener = listener;
		this.count = count;
	}

	public ProfilePhotoAdapter(Context context, String userId, boolean addable, boolean singlePhotoLimited) {
		this.context = context;
		this.userId = userId;
		this.addable = addable;
		this.singlePhotoLimited = singlePhotoLimited;
		items = new ArrayList<PhotoInfo>();
	}

	public void setListener(OnRowAdapterClickListener<PhotoInfo> listener) {
		this.listener = listener;
	}

	public int getCount() {
		// Rounds up: 10 photos at 4 per row give (10 + 3) / 4 = 3 rows, and no photos give 0.
		return (items.size() + count - 1) / count;
	}

	public Object getItem(int position) {
		// Returns a view backed by items, not a copy. Row 2 of 10 photos at 4 per row is
		// subList(8, 10), which holds two photos.
		return items.subList(position * count, Math.min(items.size(), (position + 1) * count));
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = ProfilePhotoRowAdapter.createView(context, count);
		}
		ProfilePhotoRowAdapter.bindRow(context, userId, cell, items, (List<PhotoInfo>) getItem(position), position,
				addable, singlePhotoLimited, listener, count, windowInputType);
		return cell;
	}

	public PhotoInfo removePhotoAt(int position) {
		return items.remove(position);
	}

	public void addTakePhotoCell() {
		PhotoInfo cell = new PhotoInfo();
		cell.setAddImagePath();
		items.add(cell);
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<PhotoInfo> items) {
		this.items.addAll(items);
	}
}
