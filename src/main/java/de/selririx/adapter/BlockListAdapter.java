/*
 * Lists FeedUserInfo entries in an ArrayList created at construction. BlockRowListAdapter creates
 * each row and binds it with the activity context and the owning fragment.
 */
package de.selririx.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.BlockRowListAdapter;
import de.selririx.model.FeedUserInfo;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends AbstractAdapter<FeedUserInfo> {
	private Fragment fragment;

	public BlockListAdapter(Fragment fragment) {
		// getActivity returns null while the fragment is not attached, so the adapter has to be
		// built after attachment.
		context = fragment.getActivity();
		this.fragment = fragment;
		items = new ArrayList<FeedUserInfo>();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// A recycled view is reused and only its data is rebound.
		if (cell == null) {
			cell = BlockRowListAdapter.createView(context);
		}
		BlockRowListAdapter.bindView(context, fragment, cell, items.get(position));
		return cell;
	}

	public FeedUserInfo getItemAt(int position) {
		return items.get(position);
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<FeedUserInfo> items) {
		this.items.addAll(items);
	}

	public Object removeItem(int position) {
		// Removes by index and throws IndexOutOfBoundsException for a position outside the list.
		return items.remove(position);
	}

}
