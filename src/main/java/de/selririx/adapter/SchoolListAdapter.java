/*
 * Backs a school list whose rows report clicks back to this adapter. onSchoolClick records the
 * selection when selectable and forwards the click to the listener, and getView highlights the row
 * whose school id matches the selection.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.SchoolRowAdapter;
import de.selririx.listener.GroupLinkClickListener;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.SchoolInfo;
import de.selririx.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * School rows. A click goes to the listener; when selectable, the clicked school stays selected.
 */
public class SchoolListAdapter extends AbstractAdapter<SchoolInfo> implements GroupLinkClickListener {
	private OnRowAdapterClickListener listener;
	private boolean selectable;
	/**
	 * Null means nothing is selected; the selection outlives clearItems and addItems until
	 * clearSelection or a new selection replaces it.
	 */
	private SchoolInfo selectSchoolInfo;

	public SchoolListAdapter(Context context, OnRowAdapterClickListener listener) {
		this(context, listener, false);
	}

	public SchoolListAdapter(Context context, OnRowAdapterClickListener listener, boolean selectable) {
		this.context = context;
		this.listener = listener;
		this.selectable = selectable;
		items = new ArrayList<SchoolInfo>();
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
			cell = SchoolRowAdapter.createRow(context);
		}
		SchoolInfo info = items.get(position);
		SchoolRowAdapter.bindView(this, cell, info, position);
		// Matched by id, not by object, so the highlight survives a reload with fresh SchoolInfo
		// objects. It is set on every bind because a recycled row may have been selected before.
		cell.setSelected(selectSchoolInfo != null && StringUtils.isEqual(selectSchoolInfo.getId(), info.getId()));
		return cell;
	}

	@SuppressWarnings("unchecked")
	public void onSchoolClick(SchoolInfo info, int position) {
		if (selectable) {
			// Nothing here refreshes the list, so the new highlight appears only when rows are
			// rebound.
			selectSchoolInfo = info;
		}
		if (listener != null) {
			// The listener gets no view, only the school and its position.
			listener.onRowClick(null, info, position);
		}
	}

	public SchoolInfo getSelelctSchoolInfo() {
		return selectSchoolInfo;
	}

	public void setSelelctSchoolInfo(SchoolInfo schoolInfo) {
		selectSchoolInfo = schoolInfo;
	}

	public void clearSelection() {
		selectSchoolInfo = null;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<SchoolInfo> items) {
		this.items.addAll(items);
	}
}
