/*
 * Lists MenuInfo entries as separator rows or menu rows. SeperatorRowAdapter and MenuRowAdapter
 * create and bind them, and menu rows also receive the fragment, their position and the entry.
 * Nothing in this class assigns items or fragment, so both protected fields have to be set before
 * the adapter is used.
 */
package de.selririx.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.MenuRowAdapter;
import de.selririx.adapter.row.SeperatorRowAdapter;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.MenuInfo;

import java.util.List;

public class MenuAdapter extends AbstractAdapter<MenuInfo> {
	protected WyListFragment fragment;

	public Object getItem(int position) {
		return getMenuAt(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		MenuInfo menu = items.get(position);
		// A null entry counts as a menu row, type 0, and is passed to MenuRowAdapter as is.
		return menu != null && menu.isSeperator() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// The type is computed once and used both to choose the layout and to choose the binder.
		int type = getItemViewType(position);
		if (cell == null) {
			if (type == 1) {
				cell = SeperatorRowAdapter.createView(parent);
			} else {
				cell = MenuRowAdapter.createView(parent);
			}
		}
		if (type == 1) {
			SeperatorRowAdapter.bind(cell);
		} else {
			MenuRowAdapter.bindView(fragment, cell, position, items.get(position));
		}
		return cell;
	}

	public int getCount() {
		return items.size();
	}

	public MenuInfo getMenuAt(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<MenuInfo> items) {
		this.items.addAll(items);
	}
}
