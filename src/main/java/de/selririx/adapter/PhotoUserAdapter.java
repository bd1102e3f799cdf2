/*
 * Backs a list of users who faved a photo. Each row view is built once by PhotoFavListRowAdapter
 * and rebound with the user at every position it is recycled to.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.PhotoFavListRowAdapter;
import de.selririx.model.FollowerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Users who faved a photo; each row is bound by PhotoFavListRowAdapter.
 */
public class PhotoUserAdapter extends AbstractAdapter<FollowerInfo> {

	public PhotoUserAdapter(Context context) {
		this.context = context;
		items = new ArrayList<FollowerInfo>();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = PhotoFavListRowAdapter.createView(context);
		}
		// Runs for new and recycled views alike, so the binder overwrites whatever user the view
		// showed before; the position is passed along too.
		PhotoFavListRowAdapter.bind(context, cell, items.get(position), position);
		return cell;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<FollowerInfo> items) {
		this.items.addAll(items);
	}
}
