/*
 * Backs a notification list. Items are appended in pages, and each row view is inflated once by
 * MessageRowAdapter and then rebound for whatever position it is recycled to.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.MessageRowAdapter;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Like and comment notifications; each row is bound by MessageRowAdapter.
 */
public class MessageListAdapter extends AbstractAdapter<MessageInfo> {
	/**
	 * Passed to every bound row, so row clicks reach the owner of the list instead of being
	 * handled here.
	 */
	private OnRowAdapterClickListener<MessageInfo> listener;

	public MessageListAdapter(Context context, OnRowAdapterClickListener<MessageInfo> listener) {
		this.context = context;
		this.listener = listener;
		items = new ArrayList<MessageInfo>();
	}

	public Object getItem(int position) {
		return getMessageAt(position);
	}

	public MessageInfo getMessageAt(int position) {
		return items.get(position);
	}

	/**
	 * Ids are positions, so removing an item shifts the ids of all later rows.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled view is reused as is, so bindView has to reset every part of the row, which may
	 * still show another message.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = MessageRowAdapter.createView(context);
		}
		MessageRowAdapter.bindView(context, cell, getMessageAt(position), position, listener);
		return cell;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<MessageInfo> items) {
		this.items.addAll(items);
	}

	public Object removeItem(int position) {
		return items.remove(position);
	}
}
