/*
 * Lists comments with an optional "more" row placed among them. If the total comment count exceeds
 * 20 and more than 10 comments are loaded, getCount adds one row, located trailingCount rows from
 * the end. toDataIndex shifts every position after that row back by one to reach the list. Callers
 * adjust trailingCount through incrementTrailing and decrementTrailing and reset it to 11.
 * CommentRowAdapter binds item rows; CommentRowMoreAdapter builds the more row from hasNext.
 */
package de.selririx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.adapter.row.CommentRowAdapter;
import de.selririx.adapter.row.CommentRowMoreAdapter;
import de.selririx.model.CommentInfo;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends AbstractAdapter<CommentInfo> {
	/**
	 * Number of rows from the more row to the end, the more row included; the more row sits at
	 * getCount() minus this value.
	 */
	private int trailingCount;
	private int totalCommentCount;
	private final int viewTypeItem = 0;
	private final int viewTypeMore = 1;
	private boolean hasNext = true;

	protected Fragment fragment;

	public Object getItem(int position) {
		return getCommentAt(position);
	}

	public CommentListAdapter(Context context, Fragment fragment) {
		resetTrailingCount();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fragment = fragment;
		if (items == null) {
			items = new ArrayList<CommentInfo>();
		}
	}

	public int getTotalCommentCount() {
		return totalCommentCount;
	}

	private boolean isMoreItem(int index) {
		int count = getCount();
		// With 30 comments, a total of 50 and trailingCount 11, getCount is 31, so only index 20
		// is the more row.
		return isPagedList() && count - index == trailingCount;
	}

	public boolean isAfterMorePosition(int position) {
		int count = getCount();
		// In the same case (count 31, trailing 11), positions 21 to 30 are after the more row.
		return isPagedList() && position > count - trailingCount;
	}

	public boolean isPagedList() {
		return getTotalCommentCount() > 20;
	}

	public int getViewTypeMorePosition() {
		// Returns -1 when the total is 20 or less; if paged with 10 or fewer comments loaded, it
		// is negative and matches no row.
		return isPagedList() ? getCount() - trailingCount : -1;
	}

	public int getItemViewType(int index) {
		return isMoreItem(index) ? viewTypeMore : viewTypeItem;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public List<CommentInfo> getList() {
		return items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null || getItemViewType(position) == viewTypeMore) {
			if (getItemViewType(position) == viewTypeItem) {
				cell = CommentRowAdapter.createView(parent);
			} else if (getItemViewType(position) == viewTypeMore) {
				// hasNext is read only when the more row is created, so the more row is created anew
				// on each call.
				cell = CommentRowMoreAdapter.createView(parent, hasNext);
			}

		}
		if (getItemViewType(position) == viewTypeItem) {
			CommentRowAdapter.bindView(position, fragment, cell, items.get(toDataIndex(position)));
		} else if (getItemViewType(position) == viewTypeMore) {}
		return cell;
	}

	public int getCount() {
		// Adds the more row only when both conditions hold, for example 30 loaded of 50 gives 31.
		if (items.size() > 10 && isPagedList()) {
			return items.size() + 1;
		}
		return items.size();
	}

	private int toDataIndex(int position) {
		int morePosition = getViewTypeMorePosition();
		// With the more row at 20, position 21 maps to list index 20, while positions up to 20 map
		// unchanged.
		if (morePosition >= 0 && position > morePosition) { return position - 1; }
		return position;
	}

	public CommentInfo getCommentAt(int position) {
		return CollectionUtils.isEmpty(items) ? null : items.get(toDataIndex(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearItems() {
		items.clear();
	}

	public Object removeItem(int position) {
		// Removes by raw list index. The bound check uses the size of the list, without the more
		// row.
		return position < items.size() ? items.remove(position) : null;
	}

	public void addItems(List<CommentInfo> items) {
		this.items.addAll(items);
	}

	public void insertItems(int index, List<CommentInfo> items) {
		// The index is a raw list index, so the more row is not counted.
		this.items.addAll(index, items);
	}

	/**
	 * Appends in reverse order, so [a, b, c] adds c, b, a to the end; a null or empty list adds
	 * nothing.
	 */
	public void appendItemsReversed(List<CommentInfo> items) {
		if (!CollectionUtils.isEmpty(items)) {
			for (int i = items.size() - 1; i >= 0; i--) {
				this.items.add(items.get(i));
			}
		}
	}

	public void addItem(CommentInfo info) {
		items.add(info);
	}

	public void insertItem(int index, CommentInfo info) {
		// Only indexes below size minus 1 insert in place, so with 5 items index 4 appends at
		// index 5 instead.
		if (index < items.size() - 1) {
			items.add(index, info);
		} else {
			items.add(info);
		}
	}

	public void removeComment(CommentInfo info) {
		items.remove(info);
	}

	public void setTotalCommentCount(int totalCommentCount) {
		this.totalCommentCount = totalCommentCount;
	}

	public void incrementTrailing() {
		trailingCount = trailingCount + 1;
	}

	public void decrementTrailing() {
		trailingCount = trailingCount - 1;
	}

	public void resetTrailingCount() {
		trailingCount = 11;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
