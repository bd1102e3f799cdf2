/*
 * Lists blocked users through the paging machinery of BaseFeedUserListFragment, using one
 * BlockListRequest and one lazily created adapter. fetchData checks attachment, network and
 * loading state, then either restarts the loader or reads the cache. Tapping a row opens the
 * user's detail page, and a long press opens a report and block dialog that reloads the list when
 * the block state changes. A global reload flag checked in onResume triggers a single refresh.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.BlockListAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.BlockListRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FeedUserInfo;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.widget.FeedUserReportBlackMoreDialog;

public class BlockListFragment extends BaseFeedUserListFragment
{
	private BlockListAdapter adapter;
	private BlockListRequest request;

	@Override
	protected AbstractAdapter createAdapter()
	{
		return getBlockListAdapter();
	}

	@Override
	protected BaseAdapter getAdapter()
	{
		return getBlockListAdapter();
	}

	protected BlockListAdapter getBlockListAdapter()
	{
		// Created once and then reused by both createAdapter and getAdapter, so the callbacks and
		// the ListView share one adapter.
		if (adapter == null)
						adapter = new BlockListAdapter(this);
		return adapter;
	}

	protected BlockListRequest createRequest(AbstractStreamingApiCallbacks<BaseResponse<FeedUserInfo>> callbacks, boolean loadFromCache)
	{
		// The loadFromCache argument is not used; every request gets the same fixed id.
		return new BlockListRequest(this, R.id.request_id_block_list, callbacks);
	}

	@Override
	protected void onViewReady()
	{
	}

	@Override
	protected void initExtra()
	{
		if (getPullToRefreshListView() != null)
		{
			getPullToRefreshListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					int headerCount = getListHeaderViewsCount();

					// Positions include list header rows; for example, with one header, position 3
					// maps to adapter item 2.
					if ((position >= 0) && (position < getBlockListAdapter().getCount() + headerCount))
					{
						FeedUserInfo feedUser = getBlockListAdapter().getItemAt(position - headerCount);
						showUserDetail(null, feedUser);
					}
				}
			});
		}
	}

	@Override
	public void showUserDetail(View v, FeedUserInfo feedUser)
	{
		UserDetailFragment.start(getActivity(), v, feedUser.getUser().getId(), true);
	}

	@Override
	public void onResume()
	{
		// The flag is cleared before refreshing, so a single set leads to a single reload. The
		// check happens before super.onResume.
		if (Variables.isNeedReLoad())
		{
			Variables.setNeedReLoad(false);
			refreshData();
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		// emptyTextView comes from the parent's onCreateView and is filled in only after that call
		// returns.
		emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_blocklist, 0, 0);
		emptyTextView.setText(R.string.blocklist_empty_note);

		return root;
	}

	@Override
	protected void initLayout()
	{
		if (getPullToRefreshListView() != null)
		{
			getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					int headerCount = getListHeaderViewsCount();
					boolean handled = true;
					if ((position >= 0) && (position < getBlockListAdapter().getCount() + headerCount))
					{
						FeedUserInfo feedUser = getBlockListAdapter().getItemAt(position - headerCount);

						new FeedUserReportBlackMoreDialog(BlockListFragment.this, feedUser.getUser().getId(), 1, true)
						{
							@Override
							public void onBlockStateChanged(boolean isBlocked)
							{
								refreshData();
							}
						}.getDialog().show();
					}
					else
					{
						// Long presses outside the item range are not consumed, so the list can
						// handle them normally.
						handled = false;
					}

					return handled;
				}
			});

		}
	}

	@Override
	public String getCacheFilename()
	{
		return null;
	}

	@Override
	protected void fetchData(boolean reload, boolean loadFromCache, BaseFeedUserListFragment.FetchSchoolListCallbacks callbacks)
	{
		if (getActivity() == null)
		{
			Log.info(BlockListFragment.class.getSimpleName(), "Fragment not attached to Activity");
			return;
		}

		// Cache reads are allowed offline. Network loads without a connection stop the pull
		// indicator and show a toast instead.
		if (!NetworkUtil.isNetworkAvailable() && !loadFromCache)
		{
			completeRefresh();
			Toaster.show(getActivity(), R.string.error_network_unkown);
			return;
		}

		// A second fetch while one is running is dropped rather than queued.
		if (isLoading())
		{
			Log.warn(BlockListFragment.class.getSimpleName(), "Is loading already set, not performing request");
			return;
		}

		request = createRequest(callbacks, loadFromCache);
		if (request != null)
		{
			request.setReadCache(loadFromCache);
			// The reload flag is passed to the callbacks, so a successful reload clears the old
			// rows first.
			callbacks.setRefreshing(reload);

			// A reload resets the cursor and restarts the loader; other calls only read the cached
			// response.
			if (reload)
			{
				getPagingState().setNextCursor(null);
				request.restartLoader();
			}
			else
			{
				request.loadFromCache();
			}
		}
	}

	@Override
	protected void loadData()
	{
		// Passes true for both reload and loadFromCache, which skips the network check, enables
		// cache reading and takes the restartLoader path.
		fetchData(true, true, new FetchSchoolListCallbacks(this));
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer()
	{
		return new WyListFragment.StandardActionBar(this)
		{
			@Override
			public String getTitle()
			{
				return AppContext.getContext().getString(R.string.title_blocklist);
			}

			@Override
			public boolean shouldShowBackButton()
			{
				return true;
			}
		};
	}
}
