/*
 * Pull-to-refresh container. The header LoadingLayout sits above a FrameLayout that wraps the view
 * from createRefreshableView, and a negative top padding hides the header. Touch passes through
 * onInterceptTouchEvent until a downward drag from a ready view begins. onTouchEvent then scrolls
 * the whole container by half the drag, moving between PULL_TO_REFRESH and RELEASE_TO_REFRESH.
 * Releasing past the header's height enters REFRESHING, which shows the header and calls the
 * refresh listener; onRefreshComplete returns to RESET and scrolls back.
 */
package de.selririx.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.selririx.R;
import de.selririx.widget.pulltorefresh.internal.LoadingLayout;

/**
 * Vertical container: a header loading layout above the refreshable view. Pulling the view down
 * from its start scrolls the container to reveal the header; released past the header's height,
 * it refreshes. The footer loading layout is shown by setRefreshing while more can be loaded.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/**
		 * This gates pulling, the scroll that shows the header while refreshing, and the label
		 * proxy.
		 */
		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Orientation {
		VERTICAL
	}

	public enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	interface OnScrollProgressListener {
		void onScrollProgress(float progress);
	}

	T refreshableView;
	Interpolator scrollInterpolator = new DecelerateInterpolator();
	OnScrollProgressListener scrollProgressListener;
	FrameLayout refreshableViewWrapper;

	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * Header height in pixels (60 dp). It is also the half-drag needed to refresh and the scroll
	 * that shows the header while refreshing.
	 */
	private int headerSize;
	private OnRefreshListener<T> refreshListener;
	private boolean scrollingWhileRefreshing;
	private boolean beingDragged;
	/**
	 * initialY is where the gesture began; lastY is where it last moved to.
	 */
	private float initialY, lastY;
	private int touchSlop;
	private SmoothScrollRunnable currentScroll;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerSize = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		footerLayout.setVisibility(GONE);
		// The header must be the first child, so that the negative top padding puts it just above
		// the visible area.
		addView(headerLayout, LayoutParams.MATCH_PARENT, headerSize);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Zero height with weight 1 lets the wrapper take all the remaining height.
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// The header sits above the top edge until pulled into view.
		setPadding(0, -headerSize, 0, 0);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			handleStyledAttributes(a);
			a.recycle();
		}
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		this.mode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view shows its start, so a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPullStart();

	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	protected void handleStyledAttributes(TypedArray a) {
		// The attribute value is used as a Mode ordinal, so it must lie in 0..4; any other value
		// throws.
		mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mode.ordinal())];
		scrollingWhileRefreshing = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final Mode getCurrentMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final boolean getShowViewWhileRefreshing() {
		return true;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allow) {
		scrollingWhileRefreshing = allow;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final int getHeaderSize() {
		return headerSize;
	}

	public final int getFooterSize() {
		return footerLayout.getHeight();
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return createLoadingLayoutProxy(true, true);
	}

	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		// Only the header is ever added, and only in a mode that shows it.
		if (includeStart && mode.showHeaderLoadingLayout()) {
			proxy.addLayout(headerLayout);
		}
		return proxy;
	}

	/**
	 * Shows the footer's loading row while more can be loaded, hides it otherwise.
	 */
	public void setRefreshing(boolean showFooter) {
		if (showFooter) {
			footerLayout.showLoading();
		} else {
			footerLayout.reset();
		}
		// The footer starts GONE, so it takes no space until it is shown here.
		footerLayout.setVisibility(showFooter ? VISIBLE : GONE);
	}

	/**
	 * Shows the header refreshing and calls the refresh listener, as a pull would.
	 */
	public final void startRefreshing() {
		if (!isRefreshing()) {
			// The scroll is only posted, so the refresh listener runs at once, without waiting for
			// the scroll to finish.
			setState(State.MANUAL_REFRESHING, true);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET, false);
		}
	}

	final void setState(State state, boolean doScroll) {
		this.state = state;
		switch (state) {
		case RESET:
			// Clears any drag so the next move is not treated as part of it; resetScrollPosition
			// then hides the header again.
			beingDragged = false;
			headerLayout.reset();
			resetScrollPosition();
			break;
		case PULL_TO_REFRESH:
			headerLayout.reset();
			break;
		case RELEASE_TO_REFRESH:
			headerLayout.releaseToRefresh();
			break;
		default:
			// REFRESHING and MANUAL_REFRESHING reach this call, and doScroll matters only here.
			onStateChanged(state, doScroll);
			break;
		}
	}

	/**
	 * Called on REFRESHING and MANUAL_REFRESHING.
	 */
	protected void onStateChanged(State state, boolean doScroll) {
		if (mode.showHeaderLoadingLayout()) {
			headerLayout.refreshing();
			if (doScroll) {
				// A scroll of -headerSize cancels the negative padding and shows the whole header.
				// The refresh listener is called whatever the mode.
				smoothScrollTo(-getHeaderSize(), null);
			}
		}
		notifyRefreshListener();
	}

	protected void resetScrollPosition() {
		smoothScrollTo(0, null);
	}

	protected final void notifyRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	protected final void prepareForRefreshScroll() {
		if (currentScroll != null) {
			currentScroll.stop();
		}
	}

	protected final void setHeaderScroll(int value) {
		scrollTo(0, value);
	}

	protected final void smoothScrollTo(int y, SmoothScrollFinishedListener listener) {
		prepareForRefreshScroll();
		// Any running scroll is stopped first, so two scrolls never fight. If the view is already
		// at y, the finish listener runs at once.
		if (getScrollY() != y) {
			currentScroll = new SmoothScrollRunnable(this, getScrollY(), y, 200, listener);
			post(currentScroll);
		} else if (listener != null) {
			listener.onSmoothScrollFinished();
		}
	}

	private boolean canPull() {
		// A pull needs a header mode, no refresh running unless scrolling while refreshing is
		// allowed, and a view that shows its start.
		return mode.showHeaderLoadingLayout() && (!isRefreshing() || scrollingWhileRefreshing)
				&& isReadyForPullStart();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY changes only on DOWN until dragging starts, so this measures the drag from its
			// start. Only a downward move beyond the touch slop counts.
			if (canPull() && event.getY() - lastY > touchSlop) {
				lastY = event.getY();
				beingDragged = true;
			}
			break;
		}
		// Returning true takes over the gesture: the child gets a cancel, and further events come
		// to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (canPull()) {
				lastY = initialY = event.getY();
				// Claiming DOWN keeps the following moves here when no child took the touch.
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged) {
				lastY = event.getY();
				// Half the finger's distance, so the header follows with some resistance.
				int value = Math.round(Math.min(initialY - lastY, 0) / 2f);
				// Down at 100 and now at 400 gives min(-300, 0) / 2 = -150. That is past a header
				// of 120 px (60 dp at density 2), so the state becomes RELEASE_TO_REFRESH. An
				// upward drag clamps to 0.
				setHeaderScroll(value);
				State target = headerSize < -value ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				// While refreshing, the header keeps its refreshing look.
				if (!isRefreshing() && state != target) {
					setState(target, false);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == State.RELEASE_TO_REFRESH) {
					// Enters refreshing and scrolls to show the full header.
					setState(State.REFRESHING, true);
				} else if (isRefreshing()) {
					// A pull made during a refresh snaps back to the full header.
					smoothScrollTo(-getHeaderSize(), null);
				} else {
					// A short pull scrolls back and hides the header.
					setState(State.RESET, false);
				}
				return true;
			}
			return false;
		}
		return false;
	}
}
