/*
 * Lets a SwipeListView be pulled vertically to refresh by plugging it into the pull-to-refresh
 * base class. A styled attribute sets swipeEnabled. When it is on, state changes, scroll resets
 * and the loading-layout proxy are handled here. The refreshing layout on the pulled side is shown
 * and scrolled into place, and the layout on the other side is hidden. The inner list adds the
 * footer loading layout as a list footer when an adapter is first set. It sends public empty-view
 * calls back through the outer widget.
 */
package de.selririx.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.fortysevendeg.swipelistview.SwipeListView;

import de.selririx.R;
import de.selririx.widget.pulltorefresh.internal.EmptyViewMethodAccessor;
import de.selririx.widget.pulltorefresh.internal.LoadingLayout;

public class PullToRefreshSwipeListView extends
		PullToRefreshAdapterViewBase<SwipeListView> {

	/**
	 * Read from the ptrSwipeEnabled attribute, which defaults to true. When it is false, the
	 * state-change, scroll-reset and proxy overrides below simply run the base class code.
	 */
	private boolean swipeEnabled;

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list gets the id android.R.id.list before it is handed to the base class as the
		// refreshable view.
		return createIdentifiedListView(context, attrs);
	}

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshSwipeListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshSwipeListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Final, so subclasses can't make this widget pull horizontally.
		return Orientation.VERTICAL;
	}

	/**
	 * Shows the given layout as refreshing. With doScroll, the list jumps to the selection row and
	 * then animates to the layout's resting offset.
	 */
	private void setupRefreshingLayout(LoadingLayout layout, State state,
			boolean doScroll, final int scrollValue, final int selection) {
		layout.setVisibility(View.VISIBLE);
		layout.refreshing();

		if (doScroll) {

			/**
			 * Set the scrollY and smoothscroll to (-getHeaderSize), or to 0 when the footer row
			 * in the list is the refreshing layout
			 */
			prepareForRefreshScroll();
			// For any state other than REFRESHING, the scroll first jumps to scrollValue, so the
			// animation starts from there. In REFRESHING the current scroll is kept.
			if (state != State.REFRESHING) {
				setHeaderScroll(scrollValue);
			}

			refreshableView.setSelection(selection);
			// With doScroll, the refresh listener fires only after the scroll settles. Without
			// it, the listener fires at once.
			smoothScrollTo(layout == getFooterLayout() ? 0 : -getHeaderSize(),
					new SmoothScrollFinishedListener() {
				@Override
				public void onSmoothScrollFinished() {
					notifyRefreshListener();
				}
			});

		} else {
			notifyRefreshListener();
		}
	}

	@Override
	protected void onStateChanged(State state, boolean doScroll) {
		ListAdapter adapter = refreshableView.getAdapter();
		// Falls back to the base behaviour when swipe is off, when layouts are not shown while
		// refreshing, or when there is no adapter or no rows. The row positioning below needs at
		// least one item.
		if (!swipeEnabled || !getShowViewWhileRefreshing()
				|| adapter == null || adapter.isEmpty()) {
			super.onStateChanged(state, doScroll);
		} else {
			/**
			 * Set State for Header and Footer Views
			 */
			if (getMode().showHeaderLoadingLayout()) {
				getHeaderLayout().refreshing();
			}
			if (getMode().showFooterLoadingLayout()) {
				getFooterLayout().refreshing();
			}

			int selectionIndex = 0;
			int scrollIndex = 0;
			LoadingLayout originalLayout, listViewLoadingLayout;
			// End pulls and manual-only refresh use the footer and select the last row; for
			// example, 20 rows give selection 19. Their scroll starts one footer height above the
			// current scrollY. Every other mode uses the header, with selection and scroll both 0.
			switch (getCurrentMode()) {
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				originalLayout = getFooterLayout();
				listViewLoadingLayout = getHeaderLayout();
				selectionIndex = refreshableView.getCount() - 1;
				scrollIndex = getScrollY() - getFooterSize();
				break;
			case PULL_FROM_START:
			default:
				originalLayout = getHeaderLayout();
				listViewLoadingLayout = getFooterLayout();
				break;
			}

			// The layout on the opposite side is hidden, so only the refreshing side stays
			// visible.
			listViewLoadingLayout.setVisibility(View.GONE);

			setupRefreshingLayout(originalLayout, state, doScroll, scrollIndex,
					selectionIndex);
		}
	}

	@Override
	protected void resetScrollPosition() {
		if (!swipeEnabled) {
			super.resetScrollPosition();
		} else {
			boolean doScroll = false;
			int selectionIndex = 0;
			LoadingLayout loadingLayout = null;
			// doScroll is true only when the list is within one row of the edge being reset. For
			// end pulls, the last visible position must be within one of the last index.
			// Otherwise, the first visible position must be 0 or 1.
			switch (getCurrentMode()) {
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				loadingLayout = getFooterLayout();
				selectionIndex = refreshableView.getCount() - 1;
				doScroll = Math.abs(refreshableView
						.getLastVisiblePosition() - selectionIndex) <= 1;
				break;
			case PULL_FROM_START:
			default:
				loadingLayout = getHeaderLayout();
				doScroll = Math.abs(refreshableView
						.getFirstVisiblePosition() - 0) <= 1;
				break;
			}

			// Make sure the SwipeListView is scrolled to show the loading
			// header
			if (loadingLayout.getVisibility() == View.VISIBLE && doScroll) {
				// Only care that scroll if we aren't manually refreshing
				if (getState() != State.MANUAL_REFRESHING) {
					// Selecting the edge row again keeps the loading layout in view while the base
					// class resets the scroll.
					refreshableView.setSelection(selectionIndex);
				}
			}

			// The base reset runs in both branches, and here it runs after any reselection.
			super.resetScrollPosition();
		}
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart,
			boolean includeEnd) {
		// With swipe on, the header and footer layouts are added on top of the base proxy, but
		// only when requested and shown by the mode. Proxy calls then reach these layouts too.
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(
				includeStart, includeEnd);
		if (swipeEnabled) {
			final Mode mode = getMode();

			if (includeStart && mode.showHeaderLoadingLayout()) {
				proxy.addLayout(getHeaderLayout());
			}
			if (includeEnd && mode.showFooterLoadingLayout()) {
				proxy.addLayout(getFooterLayout());
			}
		}
		return proxy;
	}

	protected SwipeListView createListView(Context context, AttributeSet attrs) {
		final SwipeListView listView;
		// Dividers are set to zero height so no gap is drawn between rows.
		listView = new InternalListView(context, attrs);
		
		listView.setDividerHeight(0);
		return listView;
	}

	protected SwipeListView createIdentifiedListView(Context context,
			AttributeSet attrs) {
		final SwipeListView listView = createListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * Inner SwipeListView that catches IndexOutOfBoundsException during drawing and touch
	 * dispatch, and sends empty-view calls through the outer widget.
	 */
	public class InternalListView extends SwipeListView implements
			EmptyViewMethodAccessor {

		private boolean addedLvFooter = false;

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// If drawing throws IndexOutOfBoundsException, the trace is printed and that draw pass
			// stops there; the exception goes no further.
			try {
				super.dispatchDraw(canvas);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			try {
				return super.dispatchTouchEvent(ev);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// Reached only after such an exception; returning false reports the event as not
			// handled.
			return false;
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// Add the Footer View at the last possible moment
			if (null != getFooterLayout() && !addedLvFooter) {
				addFooterView(getFooterLayout(), null, false);
				// The flag stops a later setAdapter call from adding the footer twice. If the
				// footer layout is still null on the first call, a later call can still add it.
				addedLvFooter = true;
			}

			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Public calls go to the outer widget's setEmptyView. setEmptyViewInternal below is
			// the only path to SwipeListView's own empty-view handling.
			PullToRefreshSwipeListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);

		// Index 15: extras flag, index 14: scrolling-while-refreshing flag
		swipeEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrSwipeEnabled, true);

		if (swipeEnabled) {
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);

			// With swipe on and no scrolling-while-refreshing value in the layout, scrolling while
			// refreshing is turned on.
			if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	/**
	 * Shows or hides the footer loading layout.
	 * 
	 * @param show true to show the footer, false to hide it
	 */
	public void setFooterShown(boolean show) {
		// Does nothing without a footer layout. Hiding calls reset before setting it GONE, and
		// showing puts it in its loading look first.
		if (getFooterLayout() != null) {
			if (show) {
				getFooterLayout().showLoading();
				getFooterLayout().setVisibility(View.VISIBLE);
			} else {
				getFooterLayout().reset();
				getFooterLayout().setVisibility(View.GONE);
			}

		}
	}
}
