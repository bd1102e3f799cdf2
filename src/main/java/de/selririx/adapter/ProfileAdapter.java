/*
 * Backs the profile edit list, whose items are edit rows, separators or a header. getItemViewType
 * picks one of three view types, and getView builds the matching view but binds only edit rows.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.adapter.row.ProfileRowAdapter;
import de.selririx.adapter.row.SeperatorRowAdapter;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.ProfileModeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile edit rows (type 0), separators (type 1) and the incomplete-profile header (type 2).
 */
public class ProfileAdapter extends AbstractAdapter<ProfileModeInfo> {
	private OnRowAdapterClickListener<ProfileModeInfo> listener;

	public ProfileAdapter(Context context, OnRowAdapterClickListener<ProfileModeInfo> listener) {
		this.context = context;
		this.listener = listener;
		items = new ArrayList<ProfileModeInfo>();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		ProfileModeInfo info = items.get(position);
		// The header check comes first, so an item flagged as both header and separator is drawn
		// as the header.
		return info.isHeader() ? 2 : info.isSeparator() ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		int type = getItemViewType(position);
		if (cell == null) {
			if (type == 2) {
				TextView header = new TextView(context);
				header.setText(R.string.msg_incomplete_information);
				// These values are pixels, not dp.
				header.setPadding(20, 20, 20, 20);
				cell = header;
			} else {
				cell = type == 1 ? SeperatorRowAdapter.createView(parent) : ProfileRowAdapter.createView(context, true);
			}
		}
		// Headers and separators show fixed content, so a recycled view of those types needs no
		// rebinding; edit rows are rebound every time with the listener.
		if (type == 0) {
			ProfileRowAdapter.bind(true, cell, items.get(position), context, listener, 0);
		}
		return cell;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<ProfileModeInfo> items) {
		this.items.addAll(items);
	}
}
