/*
 * Base list fragment that shows a pull-to-refresh list whose layout, adapter and loading logic
 * come from subclasses. On first onCreateView it inflates the layout once, attaches the adapter,
 * shows progress, loads if the adapter is empty and wires pull-to-refresh and last-item paging;
 * later calls reuse the same root view. Paging runs through hasNextPage and shouldLoadMore, which
 * read the loading flag set by setLoading, the shared pagingState and loadMoreEnabled. An
 * auto-refresh argument deletes the cached list file and starts one refresh. Resume and pause
 * register and unregister a receiver for action-bar clicks, and start and stop time page
 * visibility for analytics.
 */
package de.selririx.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.analytics.AnalyticConfigurer;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.ActionBarConfigurer;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.listener.FeedUserCallBack;
import de.selririx.listener.InternalScrollListener;
import de.selririx.model.CommentInfo;
import de.selririx.model.FeedUserInfo;
import de.selririx.model.PagingState;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;
import de.selririx.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the layout, adapter, loadData and refreshData, and may override the empty hook
 * methods such as loadMore, initHeaderView and initLayout.
 */
public abstract class WyListFragment extends WyFragment implements
		AnalyticConfigurer, ActionBarConfigurer.ActionBarConfigurerFactory,
		FeedUserCallBack, InternalScrollListener {

	/**
	 * Changed only through setLoading; while it is true, hasNextPage and shouldLoadMore both
	 * return false, so the last-item listener never calls loadMore.
	 */
	private boolean loading = false;

	/** The paging state of the data displayed in this fragment. */
	private PagingState pagingState;

	/** Flags whether loading more when scrolling to the bottom. */
	private boolean loadMoreEnabled;

	int lastScrollY = 0;

	private int defaultPadding = ViewUtils.getDefaultPadding();

	public boolean marked = false;

	public boolean refreshEnabled = true;

	/**
	 * True from onCreate until the first onPause, so onResume updates the empty view only on
	 * resumes after the fragment has been paused.
	 */
	protected boolean active;

	protected TextView emptyTextView;

	/**
	 * Receives the list's scroll events forwarded by bindScrollListener; it stays null unless
	 * usesSelfAsScrollListener returns true in onCreate or a subclass assigns it.
	 */
	protected InternalScrollListener scrollListener;

	/**
	 * Kept on the fragment, so a later onCreateView reuses this view instead of inflating again.
	 */
	private View rootView;

	/**
	 * Registered in onResume and unregistered in onPause; the isResumed check keeps a broadcast
	 * from scrolling a list that is not in the foreground.
	 */
	private BroadcastReceiver actionBarReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isResumed()) {
				scrollToTop();
			}
		}
	};

	/**
	 * Does nothing until the view exists, for example when the receiver fires early.
	 */
	public void scrollToTop() {
		if (getView() == null) {
			return;
		}
		if (refreshListView != null) {
			// Toggling stack-from-bottom resets the scroll position of the list.
			if (!refreshListView.getRefreshableView()
					.isStackFromBottom()) {
				refreshListView.getRefreshableView()
						.setStackFromBottom(true);
			}
			// Ending on false leaves the list in normal top-down order whatever its earlier
			// setting was.
			refreshListView.getRefreshableView()
					.setStackFromBottom(false);
		}
	}

	/**
	 * Subclasses that cache their list override this so the auto-refresh argument can delete that
	 * file from the app cache directory.
	 */
	public String getCacheFilename() {
		return "";
	}

	public int getListHeaderViewsCount() {
		if (refreshListView != null && refreshListView.getRefreshableView() != null) {
			return refreshListView.getRefreshableView()
					.getHeaderViewsCount();
		}
		return 0;
	}
	
	/**
	 * Runs during the first onCreateView after headers and footers are added; it attaches the
	 * adapter and clears any refresh indicator before updateRefreshState decides whether to show
	 * one.
	 */
	protected void setupAdapter() {
		if (refreshListView != null) {
			refreshListView.getRefreshableView()
					.setAdapter(getAdapter());
			setRefreshing(false);
			if (isNeedRefreshOnSizeChanged()) {
				refreshListView.setNeedRefreshOnSizeChanged(true);
			}
		}
	}

	/**
	 * Shows progress when the adapter is empty or more can be loaded; with 0 items progress shows,
	 * with 5 items and load-more enabled and not loading it shows, and with 5 items and load-more
	 * disabled it is hidden.
	 */
	protected void updateRefreshState() {
		boolean isEnable = getAdapter().getCount() > 0
				&& !shouldLoadMore();
		if (refreshListView != null) {
			setRefreshing(!isEnable);
		}
	}

	/**
	 * Not called from onCreateView, so a subclass must call it to get scroll events; every
	 * callback is passed to scrollListener only when that is set.
	 */
	protected void bindScrollListener() {
		if (refreshListView != null) {
			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					boolean isTop = false;
					int offY = refreshListView.getScrollY();
					if (offY > lastScrollY) {
						isTop = true;
					} else if (offY < lastScrollY) {
						isTop = false;
					}
					lastScrollY = offY;
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						if (scrollListener != null) {
							scrollListener.onTopReached();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (scrollListener != null) {
							scrollListener.onBottomReached();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						if (scrollListener != null) {
							scrollListener.onRefreshStateChanged(isTop,
									view.getFirstVisiblePosition());
						}
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (scrollListener != null) {
						scrollListener.onScrolled(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				}
			});
		}
	}

	/**
	 * A pull gesture on the list calls the subclass's refreshData.
	 */
	protected void bindRefreshListener() {
		if (refreshListView != null) {
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshData();
						}
					});
		}
	}

	/**
	 * Paging entry point: reaching the last item calls loadMore only when hasNextPage and
	 * shouldLoadMore both agree, which excludes a paused, failed or already loading list.
	 */
	protected void bindLastItemListener() {
		if (refreshListView != null) {
			refreshListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							if (hasNextPage() && shouldLoadMore()) {
								loadMore();
							}
						}
					});
		}
	}

	/**
	 * Default does nothing, so paging needs a subclass override; here it is reached only through
	 * the last-item listener.
	 */
	public void loadMore() {

	}

	protected void initHeaderView(LayoutInflater inflater) {

	}

	protected void initFooterView(LayoutInflater inflater) {

	}

	protected abstract void loadData();

	protected abstract void refreshData();

	/**
	 * The layout resource to use for this fragment. It should include the
	 * <code>PullToRefreshListView</code> with the id set as <code>"lv_list"</code>.
	 * 
	 * @return The layout resource id.
	 */
	protected abstract int getLayoutId();

	/**
	 * The adapter of the <code>ListView</code>.
	 * 
	 * @return The list adapter.
	 */
	protected abstract BaseAdapter getAdapter();

	PullToRefreshListView refreshListView;

	/**
	 * Gets the paging state.
	 * 
	 * @return The paging state.
	 */
	public PagingState getPagingState() {
		return pagingState;
	}

	/**
	 * Sets the paging state.
	 */
	public void setPagingState(PagingState pagingState) {
		this.pagingState = pagingState;
	}

	/**
	 * Whether there are more pages to load.
	 * 
	 * @return Whether there are more pages.
	 */
	public boolean hasNextPage() {
		// The guards come first, so pagingState is read only for a resumed list that is neither
		// failed nor loading.
		if (!isResumed() || isFailed() || isLoading()) {
			return false;
		} else {
			return pagingState.isHasNext();
		}
	}

	/**
	 * Whether this page is failed loading.
	 * 
	 * @return Whether this page is failed loading.
	 */
	public boolean isFailed() {
		return false;
	}

	/**
	 * Whether this page is loading.
	 * 
	 * @return Whether this page is loading.
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Whether loading more items when scrolling to the bottom.
	 * 
	 * @return Whether loading more items.
	 */
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/**
	 * Sets whether loading more items when scrolling to the bottom.
	 * 
	 * @param loadMoreEnabled
	 *            Whether loading more items when scrolling to the bottom.
	 */
	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	/**
	 * Whether loading more when scrolling to the bottom.
	 * 
	 * @return Whether loading more when scrolling to the bottom.
	 */
	protected boolean shouldLoadMore() {
		// Both conditions must hold: load-more enabled and no load in progress.
		return !loading && isLoadMoreEnabled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each creation starts from the paging state returned by PagingState.getInstance.
		pagingState = PagingState.getInstance();
		active = true;
		// The auto-refresh argument deletes the cached list file. The key stays for onViewCreated,
		// which removes it and starts the refresh.
		if (getArguments() != null
				&& getArguments().getBoolean(
						"de.selririx.activity.ARGUMENTS_KEY_EXTRA_AUTO_REFRESH_FRAGMENT")) {
			File cacheFile = new File(AppContext.getContext().getCacheDir(),
					getCacheFilename());
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
		}
		// With this hook the fragment's own empty InternalScrollListener methods, overridable by
		// subclasses, receive the scroll events.
		if (usesSelfAsScrollListener()) {
			scrollListener = this;
		}
	}

	protected boolean isNeedRefreshOnSizeChanged() {
		return false;
	}

	protected boolean usesSelfAsScrollListener() {
		return false;
	}

	/**
	 * Called once, during the first onCreateView, so a reused view with data does not reload.
	 */
	protected void loadIfEmpty() {
		if (getAdapter().getCount() <= 0) {
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
			// Reuse the existing view after detaching it from its old parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Everything in this branch runs only on the first inflation, so listeners, headers
			// and the initial load happen once per fragment instance.
			rootView = inflater.inflate(getLayoutId(), container, false);
			refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_list);
			emptyTextView = (TextView) rootView.findViewById(R.id.empty);
			if (emptyTextView != null) {
				emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.search_no_result, 0, 0);
			}
			// Headers and footers are added before setupAdapter, as ListView on older platforms
			// rejects header views once an adapter is set.
			initHeaderView(inflater);
			initFooterView(inflater);
			setupAdapter();
			updateRefreshState();
			loadIfEmpty();
			initExtra();
			initLayout();
			bindRefreshListener();
			bindLastItemListener();
		}
		return rootView;
	}

	protected String getEmptyText() {
		return AppContext.getContext().getString(R.string.empty);
	}

	/**
	 * The empty text is visible only while the adapter has no items; a blank getEmptyText keeps
	 * the text already set.
	 */
	public void updateEmptyView() {
		if (emptyTextView != null) {
			emptyTextView.setGravity(Gravity.CENTER);
			if (!TextUtils.isEmpty(getEmptyText())) {
				emptyTextView.setText(getEmptyText());
			}
			emptyTextView
					.setVisibility(getAdapter().getCount() > 0 ? View.GONE
							: View.VISIBLE);
		}
	}

	protected void initExtra() {

	}

	protected void initLayout() {

	}

	public PullToRefreshListView getPullToRefreshListView() {
		return refreshListView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Turns off the list's scrolling cache on platforms where Utils reports it unsupported.
		if (!Utils.supportsScrollingCache() && refreshListView != null) {
			refreshListView.getRefreshableView()
					.setScrollingCacheEnabled(false);
		}
		AnalyticsManager.getAnalyticsLogger().onPageView();
		// Removing the key after acting on it makes the refresh happen once per argument bundle,
		// so a recreated view does not refresh again.
		if (getArguments() != null
				&& getArguments().getBoolean(
						"de.selririx.activity.ARGUMENTS_KEY_EXTRA_AUTO_REFRESH_FRAGMENT")) {
			File cacheFile = new File(AppContext.getContext().getCacheDir(),
					getCacheFilename());
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			getArguments().remove(
					"de.selririx.activity.ARGUMENTS_KEY_EXTRA_AUTO_REFRESH_FRAGMENT");
			scrollToTop();
			getPullToRefreshListView().startRefreshing();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (refreshListView != null) {
			refreshListView.getRefreshableView()
					.setFastScrollEnabled(false);
		}
		// Starts a timed analytics event named after the concrete class; onStop ends it with the
		// measured duration.
		AnalyticsManager.getAnalyticsLogger().logTimedEvent(getClickSimpleName(), true);
		startTimeMillis = System.currentTimeMillis();
	}

	private long startTimeMillis;

	@Override
	public void onStop() {
		// Reports how long the page was visible.
		Map<String, String> params = new HashMap<String, String>();
		// Elapsed milliseconds since onStart as text, e.g. start 1000 and stop 4500 give "3500".
		params.put("time", (System.currentTimeMillis() - startTimeMillis) + "");
		AnalyticsManager.getAnalyticsLogger().endTimedEventWithParams(getClickSimpleName(), params);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume and paired with the unregister in onPause, so the receiver is
		// only active while resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				actionBarReceiver, new IntentFilter("de.selririx.service.action_bar_clicked"));
		reloadIfNeeded();
		if (!active) {
			updateEmptyView();
		}
	}

	/**
	 * Consumes the shared reload flag: it is cleared before loading so the same request does not
	 * reload again on a later resume; with 25 items the list scrolls to top first, with 10 it just
	 * reloads.
	 */
	protected void reloadIfNeeded() {
		if (Variables.isNeedReLoad()) {
			Variables.setNeedReLoad(false);
			if (getAdapter().getCount() > 20) {
				scrollToTop();
			}
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				actionBarReceiver);
		active = false;
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		// Returns a new default configurer on each call; subclasses override it for a custom
		// action bar.
		return new StandardActionBar();
	}

	/**
	 * Modifies whether this list is loading.
	 * 
	 * @param isLoading
	 *            Whether this list is loading.
	 */
	public void setLoading(boolean isLoading) {
		loading = isLoading;
	}

	/**
	 * Passes the refreshing state on to the list view.
	 * 
	 * @param showProgress
	 *            The refreshing state.
	 */
	public void setRefreshing(boolean showProgress) {
		if (refreshListView != null) {
			refreshListView.setRefreshing(showProgress);
		}
	}

	/**
	 * Completes the refreshing action of the list view.
	 */
	public void completeRefresh() {
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
	}

	public void onCommentUpdated(int feedItemPosition, CommentInfo item) {

	}

	public void notifyDataChanged() {
		getAdapter().notifyDataSetChanged();
	}

	@Override
	public String getClickSimpleName() {
		return getClass().getSimpleName();
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onRefreshStateChanged(boolean isTop, int firstVisibleItem) {

	}

	@Override
	public void onScrolled(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onTopReached() {

	}

	@Override
	public void onBottomReached() {

	}

	/**
	 * Opens the detail page for the user id carried by the feed user info.
	 */
	public void showUserDetail(View sharedView, FeedUserInfo feedUserInfo) {
		UserDetailFragment.start(getActivity(), sharedView, feedUserInfo
				.getUser().getId(), true);
	}

	@Override
	public void hideSoftInput() {
		// Uses the root view's window token, so it needs onCreateView to have run.
		InputMethodManager inputMethodManager = (InputMethodManager) AppContext
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getRootView()
				.getWindowToken(), 0);
	}

	@Override
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) AppContext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard rather than showing it for a specific view.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Built lazily by showUploadDialog on first use and reused afterwards.
	 */
	private BaseDialog dialog;

	public void showUploadDialog() {
		if (dialog == null) {
			dialog = new WuyaDialogBuilder(getActivity(), WuyaDialogBuilder.Type.ImageLeft)
					.setTitle(R.string.upload_photo_title)
					.setMessage(R.string.upload_photo_content)
					.setPositiveButton(R.string.upload_photo_button,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									FragmentUtils.startFragmentFromView(
											getActivity(),
											GuideUploadImageFragment.class,
											null, null);
								}
							})
					.setNegativeButton(R.string.upload_photo_cancel, null).getDialog();
			// Dismissal is routed to onDialogDismiss, an empty hook subclasses can override.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onDialogDismiss();
				}
			});
		}
		// Prevents showing the same dialog again while it is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	protected void onDialogDismiss() {

	}

	/**
	 * Default action bar: no back button, no custom action or title views, no title, and only a
	 * title padding read from resources; the fragment constructor keeps nothing from its argument.
	 */
	public static class StandardActionBar implements ActionBarConfigurer {

		public StandardActionBar() {
		}

		public StandardActionBar(Fragment fragment) {
		}

		@Override
		public boolean shouldShowBackButton() {
			return false;
		}

		@Override
		public View createActionView(LayoutInflater inflater, ViewGroup parent) {
			return null;
		}

		@Override
		public View createTitleView(LayoutInflater inflater, ViewGroup parent) {
			return null;
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public int getTitlePadding() {
			return ViewUtils.getDimensionPixelSize(AppContext.getContext(),
					R.dimen.paddingTitle);
		}

	}

}
