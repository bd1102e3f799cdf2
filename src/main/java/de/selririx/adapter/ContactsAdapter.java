/*
 * Shows UserInfo contacts held in its own users list rather than in the inherited items list.
 * getCount returns a cached size. Rows are created and bound through ContactsRowAdapter via the
 * protected createView and bindRow, which subclasses can override.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.ContactsRowAdapter;
import de.selririx.model.UserInfo;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends AbstractAdapter<UserInfo> {
	private List<UserInfo> users = new ArrayList<UserInfo>();
	/**
	 * Caches users.size(). Only clearItems, addItems and removeItem refresh it, so edits through
	 * getItems() leave it stale until then.
	 */
	private int count;
	protected Context contactsContext;

	public ContactsAdapter(Context context) {
		this.contactsContext = context;
		// users is still empty here, so count starts at 0.
		updateCount();
	}

	public Object getItem(int position) {
		return getUserAt(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = createView(contactsContext, position, parent);
		}
		bindRow(contactsContext, cell, position);
		return cell;
	}

	protected void bindRow(Context context, View convertView, int position) {
		// The context parameter is not used; binding uses the context given to the constructor.
		ContactsRowAdapter.bindView(contactsContext, convertView, users.get(position), position);
	}

	protected View createView(Context context, int position, ViewGroup parent) {
		return ContactsRowAdapter.createView(context);
	}

	private void updateCount() {
		count = users.size();
	}

	public int getCount() {
		return count;
	}

	public long getItemId(int position) {
		return position;
	}

	public UserInfo getUserAt(int position) {
		// Returns null instead of throwing for an empty list or a position out of range; for
		// example, position 5 with 3 users gives null.
		return !CollectionUtils.isEmpty(users) && position >= 0 && position < users.size() ? users
				.get(position) : null;
	}

	public List<UserInfo> getItems() {
		return users;
	}

	public Object removeItem(int position) {
		// An out-of-range position throws here, before count is refreshed.
		UserInfo removed = users.remove(position);
		updateCount();
		return removed;
	}

	public void clearItems() {
		users.clear();
		updateCount();
	}

	public void addItems(List<UserInfo> items) {
		users.addAll(items);
		updateCount();
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(users);
	}
}
