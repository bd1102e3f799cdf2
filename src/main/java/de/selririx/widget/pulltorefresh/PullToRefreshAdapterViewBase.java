/*
 * List-specific part of pull-to-refresh. Each constructor makes this object the list's scroll
 * listener, so setOnScrollListener here only stores a second listener that every scroll callback
 * reaches after the last-item check. A pull may start only when the list is empty or its first row
 * sits at the top. setEmptyView stacks the empty view in the FrameLayout that wraps the list.
 */
package de.selririx.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import de.selririx.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list: reports the last item coming into view and hosts the empty
 * view over the list.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener onScrollListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;
	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		refreshableView.setOnScrollListener(this);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty list counts as ready; otherwise row 0 must be first visible, with its top not
		// above the list's top padding.
		return refreshableView.getChildCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reported once each time the last row comes into view.
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		// With 20 items, first visible 10 and 9 visible, 10 + 9 = 19 reaches 20 - 1, so the end
		// counts as visible. The flag makes the listener fire only on the change from not visible
		// to visible.
		if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		lastItemVisible = visible;
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The listener is also called whenever scrolling stops with the end in view, so it can be
		// called again for the same reach.
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Puts the view over the list, taking it from any earlier parent; null removes the current one.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			refreshableViewWrapper.removeView(emptyView);
		}
		emptyView = newEmptyView;
		if (newEmptyView != null) {
			// A view can have only one parent, so it is detached first.
			if (newEmptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
			}
			refreshableViewWrapper.addView(newEmptyView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// A list that implements EmptyViewMethodAccessor gets the view through
		// setEmptyViewInternal. Any other list gets it through AdapterView.setEmptyView, which
		// switches between the list and the empty view as the adapter empties or fills.
		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
	}
}
