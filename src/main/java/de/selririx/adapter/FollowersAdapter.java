/*
 * Lists FollowerInfo rows held in the inherited items list, and getCount returns a cached size.
 * Each row is bound by ContactsRowAdapter.bindFollowerView with its position, the adapter-wide
 * timeStamp and the click listener. The timeStamp is read only at bind time, so a new value
 * reaches a visible row only when that row is bound again.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.ContactsRowAdapter;
import de.selririx.listener.OnContactsItemClick;
import de.selririx.model.FollowerInfo;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowersAdapter extends AbstractAdapter<FollowerInfo> {
	/**
	 * Caches items.size(). clearItems, addItems and removeItem refresh it.
	 */
	private int count;
	protected Context followersContext;
	private OnContactsItemClick listener;
	/**
	 * One value shared by all rows, 0 until setTimeStamp is called.
	 */
	private long timeStamp;

	public FollowersAdapter(Context context, OnContactsItemClick listener) {
		this.followersContext = context;
		items = new ArrayList<FollowerInfo>();
		this.listener = listener;
		updateCount();
	}

	public Object getItem(int position) {
		return getFollowerAt(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = createView(followersContext, position, parent);
		}
		bindRow(followersContext, cell, position);
		return cell;
	}

	protected void bindRow(Context context, View convertView, int position) {
		// The context parameter is not used; binding uses the context given to the constructor.
		ContactsRowAdapter.bindFollowerView(followersContext, convertView, items.get(position), position,
				timeStamp, listener);
	}

	protected View createView(Context context, int position, ViewGroup parent) {
		return ContactsRowAdapter.createView(context);
	}

	private void updateCount() {
		count = items.size();
	}

	public int getCount() {
		return count;
	}

	public long getItemId(int position) {
		return position;
	}

	public FollowerInfo getFollowerAt(int position) {
		// Returns null rather than throwing when the list is empty or the position is out of
		// range.
		return !CollectionUtils.isEmpty(items) && position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	public List<FollowerInfo> getItems() {
		// This is the live list; adding or removing through it leaves count stale until the next
		// clearItems, addItems or removeItem.
		return items;
	}

	public Object removeItem(int position) {
		Object removed = items.remove(position);
		updateCount();
		return removed;
	}

	public void clearItems() {
		items.clear();
		updateCount();
	}

	public void addItems(List<FollowerInfo> items) {
		this.items.addAll(items);
		updateCount();
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(items);
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
