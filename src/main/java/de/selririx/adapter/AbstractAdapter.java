/*
 * Base list adapter that holds the items list, context and inflater for subclasses. getCount and
 * isEmpty read items, so a subclass must create the list before getCount is called; removeItem
 * returns null unless overridden.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import de.selririx.utils.CollectionUtils;

import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected Context context;
	protected LayoutInflater inflater;

	public abstract void clearItems();

	public abstract void addItems(List<T> list);

	public Object removeItem(int position) {
		return null;
	}

	public List<T> getList() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(items);
	}
}
