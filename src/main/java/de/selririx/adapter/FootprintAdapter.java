/*
 * Lists FootprintInfo entries in an ArrayList. FootprintRowAdapter creates a row only when no
 * recycled view is given, and binds each row with its position and a click listener typed to
 * FootprintInfo. removeItem goes through removeFootprintAt and returns the removed entry.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.FootprintRowAdapter;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.FootprintInfo;

import java.util.ArrayList;
import java.util.List;

public class FootprintAdapter extends AbstractAdapter<FootprintInfo> {
	private Context footprintContext;
	private OnRowAdapterClickListener<FootprintInfo> listener;

	public FootprintAdapter(Context context, OnRowAdapterClickListener<FootprintInfo> listener) {
		this.footprintContext = context;
		items = new ArrayList<FootprintInfo>();
		this.listener = listener;
	}

	public Object getItem(int position) {
		return getFootprintAt(position);
	}

	public FootprintInfo getFootprintAt(int position) {
		// There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = FootprintRowAdapter.createView(footprintContext);
		}
		// Binding runs on every call, so a recycled row always shows the entry at its current
		// position.
		FootprintRowAdapter.bindView(footprintContext, cell, getFootprintAt(position), position, listener);
		return cell;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<FootprintInfo> items) {
		this.items.addAll(items);
	}

	public Object removeItem(int position) {
		return removeFootprintAt(position);
	}

	public FootprintInfo removeFootprintAt(int position) {
		return items.remove(position);
	}
}
