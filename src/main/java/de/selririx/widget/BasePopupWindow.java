package de.selririx.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.AbstractRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.PagingState;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;
import de.selririx.widget.pulltorefresh.PullToRefreshListView;

/**
 * The Class BasePopupWindow.
 * 
 * @param <T>
 *            the generic type
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
	private static final String TAG = BasePopupWindow.class.getSimpleName();
	protected Context context;
	protected BaseListFragment fragment;
	protected AbstractRequest<BaseResponse<T>> request;

	protected View contentView;
	protected PullToRefreshListView listView;
	protected TextView emptyView;
	PagingState pagingState;
	/**
	 * Is loading currently
	 */
	private boolean loading;
	private BasePopupWindow<T>.ApiCallBack apiCallbacks;

	/**
	 * Instantiates a new base popup window.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param context
	 *            the context
	 */
	public BasePopupWindow(BaseListFragment fragment, Context context) {
		super(context);
		this.context = context;
		this.fragment = fragment;

		// getLayoutResId, onViewInflated and getAdapter run from this constructor, before subclass
		// fields are initialised, so overrides must not depend on those fields.
		contentView = LayoutInflater.from(this.context).inflate(
				getLayoutResId(), null);
		setContentView(contentView);

		// Default height is 40% of the screen, truncated: a 1920 px screen gives 768.
		initWindow((int) (WuyaApplication.getScreenHeight() * 0.4));
		initViews();
	}

	/**
	 * Instantiates a new base popup window.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param context
	 *            the context
	 * @param height
	 *            the height
	 */
	public BasePopupWindow(BaseListFragment fragment, Context context,
			int height) {
		super(context);
		this.context = context;
		this.fragment = fragment;

		contentView = LayoutInflater.from(this.context).inflate(
				getLayoutResId(), null);
		setContentView(contentView);

		initWindow(height);
		initViews();
	}

	/**
	 * Inits the window.
	 * 
	 * @param height
	 *            the height
	 */
	private void initWindow(int height) {
		setHeight(height);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// A non-null background lets outside touches and the back key dismiss the window on
		// platform versions that need one.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.ll_pull_to_refresh_list);
		// Pull-to-refresh reloads with clearing; reaching the last item requests the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		emptyView = (TextView) contentView.findViewById(R.id.ll_list_empty_tv);
		if (emptyView != null) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_empty, 0, 0);
		}
		onViewInflated(contentView);
		bindAdapter();
	}

	/**
	 * On view inflated.
	 * 
	 * @param view
	 *            the view
	 */
	protected void onViewInflated(View view) {
	}

	/**
	 * Bind adapter.
	 */
	protected void bindAdapter() {
		if (listView != null) {
			listView.getRefreshableView()
					.setAdapter(getAdapter());
		}
	}

	/**
	 * Gets the empty text.
	 * 
	 * @return the empty text
	 */
	protected String getEmptyText() {
		return AppContext.getContext().getString(R.string.server_error);
	}

	/**
	 * Gets the layout res id.
	 * 
	 * @return the layout res id
	 */
	protected int getLayoutResId() {
		return R.layout.list;
	}

	/**
	 * Load data.
	 * 
	 * @param clearOnAdd
	 *            the clear on add
	 * @param checkNetwork
	 *            the check network
	 */
	protected void loadData(boolean clearOnAdd, boolean checkNetwork) {
		if (context == null) {
			Log.info(TAG, "Fragment not attached to Activity");
			return;
		}
		// checkNetwork true means a cache read, so connectivity is not checked and setReadCache
		// gets true. Otherwise an offline call ends the load and shows a toast.
		if (!checkNetwork) {
			if (!NetworkUtil.isNetworkAvailable()) {
				onLoadComplete();
				Toaster.show(context, R.string.network_error);
				return;
			}
		}
		if (isLoading()) {
			Log.warn(TAG, "Is loading already set, not performing request");
			return;
		}
		// Stored on the shared callbacks before the request is built, so onSuccess knows whether
		// to clear the adapter.
		getApiCallbacks().setClearOnAdd(clearOnAdd);
		request = createRequest(getApiCallbacks());
		if (request != null) {
			request.setReadCache(checkNetwork);
			// Without a paging state, loadMore loads again until a response sets one.
			if (clearOnAdd) {
				pagingState = null;
			}
			loading = true;
			onLoadStart();
			request.restartLoader();
		}
	}

	/**
	 * On load start.
	 */
	public void onLoadStart() {
	}

	/**
	 * Creates the request.
	 * 
	 * @param callbacks
	 *            the callbacks
	 * @return the abstract request
	 */
	protected abstract AbstractRequest<BaseResponse<T>> createRequest(
			AbstractApiCallbacks<BaseResponse<T>> callbacks);

	/**
	 * Sets the paging state.
	 * 
	 * @param pagingState
	 *            the new paging state
	 */
	public void setPagingState(PagingState pagingState) {
		this.pagingState = pagingState;
	}

	/**
	 * Gets the paging state.
	 * 
	 * @return the paging state
	 */
	public PagingState getPagingState() {
		return pagingState;
	}

	/**
	 * Checks if is loading.
	 * 
	 * @return true, if is loading
	 */
	protected boolean isLoading() {
		return loading;
	}

	/**
	 * On load complete.
	 */
	protected void onLoadComplete() {
		loading = false;
		listView.onRefreshComplete();
		// More data is offered only when the last response reported a next page; a null paging
		// state means none.
		listView.setHasMoreData(getPagingState() != null
				&& getPagingState().isHasNext());
		updateEmptyView();
	}

	/**
	 * Update empty view.
	 */
	protected void updateEmptyView() {
		if (emptyView != null) {
			emptyView.setGravity(Gravity.CENTER);
			// An empty text keeps what the view already shows. The view is visible only while the
			// adapter has no items.
			if (!TextUtils.isEmpty(getEmptyText())) {
				emptyView.setText(getEmptyText());
			}
			emptyView.setVisibility(getAdapter().getCount() > 0 ? View.GONE
					: View.VISIBLE);
		}

	}

	/**
	 * Load more.
	 */
	public void loadMore() {
		// A null paging state, before any page or after a refresh, also loads.
		if (pagingState == null
				|| pagingState.isHasNext()) {
			loadData(false, false);
		}
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		loadData(true, false);
	}

	protected void loadFromCache() {
		loadData(true, true);
	}

	public abstract String getCacheFilename();

	/**
	 * Gets the api callbacks.
	 * 
	 * @return the api callbacks
	 */
	public BasePopupWindow<T>.ApiCallBack getApiCallbacks() {
		// One callbacks instance per window, created lazily and reused for every request.
		if (apiCallbacks == null) {
			apiCallbacks = new ApiCallBack() {
				@Override
				protected void onSuccess(BaseResponse<T> response) {
					boolean clearOnAdd = false;
					// The adapter is cleared on the first success after a refresh even when the
					// response is empty; the flag is reset so later pages append.
					if (isClearOnAdd()) {
						clearOnAdd = true;
						getAdapter().clearItems();
						setClearOnAdd(false);
					}
					if (response != null && !CollectionUtils.isEmpty(response.getItems())) {
						// Paging state changes only when items arrive; a refresh returning none
						// leaves it null, so no more data is offered.
						BasePopupWindow.this.pagingState = response.getPagingState();
						BasePopupWindow.this.appendItems(this, response, clearOnAdd);
						getAdapter().notifyDataSetChanged();
					}
					BasePopupWindow.this.updateEmptyView();
					onLoadComplete();
				}

				@Override
				protected void onFailure(ApiResponse response) {
					// The load still completes on failure so the refresh indicator stops.
					super.onFailure(response);
					onLoadComplete();
				}
			};
		}
		return apiCallbacks;
	}

	/**
	 * Append items.
	 * 
	 * @param apiCallbacks
	 *            the api callbacks
	 * @param data
	 *            the data
	 * @param clearOnAdd
	 *            the clear on add
	 */
	protected void appendItems(BasePopupWindow<T>.ApiCallBack apiCallbacks,
			BaseResponse<T> data, boolean clearOnAdd) {
		// clearOnAdd tells an override whether the adapter was just cleared.
		getAdapter().addItems(data.getItems());
	}

	/**
	 * Gets the adapter.
	 * 
	 * @return the adapter
	 */
	protected abstract AbstractAdapter<T> getAdapter();

	/**
	 * Gets the context.
	 * 
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Gets the fragment.
	 * 
	 * @return the fragment
	 */
	public BaseListFragment getFragment() {
		return fragment;
	}

	/**
	 * The Class ApiCallBack.
	 */
	public abstract class ApiCallBack extends AbstractApiCallbacks<BaseResponse<T>> {

		/**
		 * Should result be cleared before adding
		 */
		private boolean clearOnAdd;

		public void setClearOnAdd(boolean clearOnAdd) {
			this.clearOnAdd = clearOnAdd;
		}

		public boolean isClearOnAdd() {
			return clearOnAdd;
		}
	}
}
