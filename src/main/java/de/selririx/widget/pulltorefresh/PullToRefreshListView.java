/*
 * Builds the list that the pull-to-refresh base class wraps. createRefreshableView returns an
 * inner ListView with the id android.R.id.list. That list adds the base class's footer layout as a
 * footer row once, on the first setAdapter call. Two flags, set from outside and read by the inner
 * list, decide how it reacts to size changes. setHasMoreData only forwards to setRefreshing. The
 * inner list routes setEmptyView to the wrapper, which can set the view back through
 * setEmptyViewInternal.
 */
package de.selririx.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.selririx.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh ListView whose footer row shows loading while more can be loaded.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private boolean needFixOnLayout;
	private boolean needRefreshOnSizeChanged;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The inner class is used instead of a plain ListView, so the footer, size handling and
		// empty-view routing below apply.
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * While set, a change of the list's height keeps its bottom row where it was (e.g. while the
	 * keyboard replaces the emotion panel).
	 */
	public void setNeedFixOnLayout(boolean needFixOnLayout) {
		this.needFixOnLayout = needFixOnLayout;
	}

	/**
	 * While set, a change of the list's size rebuilds its rows.
	 */
	public void setNeedRefreshOnSizeChanged(boolean needRefreshOnSizeChanged) {
		this.needRefreshOnSizeChanged = needRefreshOnSizeChanged;
	}

	public void setHasMoreData(boolean hasMoreData) {
		setRefreshing(hasMoreData);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {
		/**
		 * Set once the footer row is in place, so later setAdapter calls reuse it instead of
		 * adding the footer view again.
		 */
		private boolean addedFooter;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (!addedFooter) {
				// Added before super.setAdapter, the order older ListView versions need for
				// footers to show; null data and isSelectable false keep the row out of selection.
				addFooterView(getFooterLayout(), null, false);
				addedFooter = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: the list shrinks from oldh 1000 to h 700 with its last child's top at 900.
			// The new offset 900 + 700 - 1000 = 600 keeps that row 100 px above the bottom, as
			// before. The first layout (oldh 0) and an empty list are skipped.
			if (needFixOnLayout && oldh > 0 && getChildCount() > 0) {
				setSelectionFromTop(getLastVisiblePosition(),
						getChildAt(getChildCount() - 1).getTop() + h - oldh);
			}
			if (needRefreshOnSizeChanged) {
				invalidateViews();
			}
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Goes to the wrapper first, which may hand the view back through
			// setEmptyViewInternal.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
