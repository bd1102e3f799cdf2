/*
 * Base for paged lists of FeedUserInfo whose subclasses provide the adapter and the fetch logic.
 * FetchSchoolListCallbacks receives each response and writes it into the owner's adapter, paging
 * state, loading flag and refresh indicator. While the fragment is resumed, a local "reflash_list"
 * broadcast either scrolls the list to the top or starts a pull-to-refresh.
 */
package de.selririx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FeedUserInfo;
import de.selririx.utils.CollectionUtils;

public abstract class BaseFeedUserListFragment extends WyListFragment
{
	private TextView titleView;

	private View emptyView;

	@Override
	protected BaseAdapter getAdapter()
	{
		// Callbacks call createAdapter on every update, so subclasses must return the same adapter
		// instance each time or the updates land in a list that is never shown.
		return createAdapter();
	}

	protected abstract AbstractAdapter<FeedUserInfo> createAdapter();

	protected abstract void fetchData(boolean refresh, boolean loadFromCache, FetchSchoolListCallbacks callbacks);

	@Override
	public abstract String getCacheFilename();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		this.titleView = ((TextView) root.findViewById(R.id.fragment_title));
		emptyView = root.findViewById(R.id.empty_view_stub);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected abstract void onViewReady();

	protected BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// Broadcasts that arrive without a view are ignored because there is no list to scroll
			// or refresh.
			if (getView() == null)
				return;

			// When the extra is true, the list scrolls up and refreshes at once. Otherwise the
			// first broadcast only scrolls to the top, and a later one refreshes once the first
			// row is visible.
			boolean needRefresh = intent.getBooleanExtra("de.selririx.fragment.ARGUMENTS_KEY_EXTRA_NEED_REFRESH", false);
			if (needRefresh)
			{
				scrollToTop();
				getPullToRefreshListView().startRefreshing();
			}
			else
			{
				ListView listView = getPullToRefreshListView().getRefreshableView();
				int firstPosition = listView.getFirstVisiblePosition();

				if (firstPosition == 0)
				{
					getPullToRefreshListView().startRefreshing();
				}
				else
				{
					scrollToTop();
				}
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter("reflash_list");
		// The receiver is registered here and removed in onPause, so broadcasts are handled only
		// while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_base_feed_user_list;
	}

	@Override
	protected void refreshData()
	{
		// A manual refresh always reloads from the first page, and loadPage passes loadFromCache
		// as false, so it never reads the cache.
		loadPage(true, new FetchSchoolListCallbacks(this));
	}

	protected void loadPage(boolean reload, FetchSchoolListCallbacks callbacks)
	{
		fetchData(reload, false, callbacks);
	}

	public void onDataLoaded()
	{
		// Empty
	}

	public static class FetchSchoolListCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<FeedUserInfo>>
	{
		/**
		 * Set by fetchData before the request starts; when true, onSuccess clears the old items
		 * before adding the new ones.
		 */
		protected boolean refreshing;

		final BaseFeedUserListFragment owner;

		protected FetchSchoolListCallbacks(BaseFeedUserListFragment owner)
		{
			this.owner = owner;
		}

		protected void setRefreshing(boolean refreshing)
		{
			this.refreshing = refreshing;
		}

		@Override
		protected void onFailure(ApiResponse<BaseResponse<FeedUserInfo>> response)
		{
			owner.createAdapter().notifyDataSetChanged();

			super.onFailure(response);
		}

		@Override
		public void onFinish()
		{
			// Runs whether the request succeeds or fails, so the loading flag and the pull
			// indicator are always reset.
			owner.setLoading(false);
			owner.completeRefresh();
		}

		@Override
		public void onStart()
		{
			owner.setLoading(true);
		}

		@Override
		protected void onSuccess(BaseResponse<FeedUserInfo> response)
		{
			// On a reload the old rows and cursor are dropped before the new paging state is
			// stored, so the first page replaces the list instead of being appended to it.
			if (refreshing)
			{
				owner.createAdapter().clearItems();
				owner.getPagingState().setNextCursor(null);

				owner.onDataLoaded();
			}

			owner.setPagingState(response.getPagingState());

			// An empty page turns off load-more and leaves refreshing unchanged. For example, a
			// reload that returns no items clears the list and stays in refreshing mode.
			if (!CollectionUtils.isEmpty(response.getItems()))
			{
				owner.createAdapter().addItems(response.getItems());

				if (refreshing)
				{
					refreshing = false;
				}
				owner.setLoadMoreEnabled(owner.getPagingState().isHasNext());
			}
			else
			{
				owner.refreshEnabled = true;
				owner.setLoadMoreEnabled(false);
			}

			// The data and paging state above are updated even without a view; only redrawing and
			// the empty view depend on the view existing.
			if (owner.getView() != null)
			{
				owner.createAdapter().notifyDataSetChanged();
				owner.updateEmptyView();
				owner.setRefreshing(owner.isLoadMoreEnabled());
			}
		}
	}
}
