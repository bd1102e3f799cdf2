/*
 * Lists the user's followers in a pull-to-refresh list, with a search header above it. The first
 * load reads the cache, while refreshes and load-more go to the network, and all three go through
 * fetchFollowers, which guards against being detached, being offline or a request already running.
 * Other code can call requestFollowersRefresh to set a shared flag, which a later onResume
 * consumes to reload. Clicking an item marks badges for clearing, and the next resume clears them
 * from the top of the list.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.FollowersAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.FetchFollowersListRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.OnContactsItemClick;
import de.selririx.model.BaseResponse;
import de.selririx.model.FollowerInfo;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;

import java.io.File;

public class ContactsFollowersFragment extends WyListFragment implements OnContactsItemClick {
    private FollowersAdapter adapter;

    @Override
    protected BaseAdapter getAdapter() {
        return getFollowersAdapter();
    }
    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(this) {

            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return getString(R.string.title_followers);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cacheMissing records whether a cached followers file existed when the fragment was
        // created.
        File cacheFile = new File(getActivity().getCacheDir(), getCacheFilename());
        if (cacheFile == null || !cacheFile.exists()) {
            cacheMissing = true;
        }
    }
    /**
     * Created lazily and then reused, so getAdapter and the badge and empty-view code all work on
     * one list.
     */
    protected FollowersAdapter getFollowersAdapter() {
        if (adapter == null) {
            adapter = new FollowersAdapter(getActivity(), this);
        }
        return adapter;
    }

    @Override
    protected void refreshData() {
        loadFollowers(true);
    }

    @Override
    protected void loadData() {
        // The initial load reads the cache and restarts the request; refreshData and loadMore use
        // the network only.
        fetchFollowers(true, true, newCallback());
    }
    void loadFollowers(boolean params) {
        fetchFollowers(params, false, newCallback());
    }
    protected FollowersCallback newCallback() {
        return new FollowersCallback(this);
    }

    boolean cacheMissing;
    private FetchFollowersListRequest request;
    protected FetchFollowersListRequest createRequest(AbstractStreamingApiCallbacks<BaseResponse<FollowerInfo>> callbacks, boolean loadCache) {
        // A cache read gets a freshly generated request id each time, while network requests share
        // the fixed follower request id.
        return new FetchFollowersListRequest(this, loadCache ? ViewUtils.generateViewId() : R.id.request_id_relation_follower, callbacks);
    }
    private void fetchFollowers(boolean refresh, boolean useCache, FollowersCallback callback) {
        if (getActivity() == null) {
            Log.info("ContactsFollowersFragment", "Fragment not attached to Activity");
            return;
        }
        // Offline, only a cache read may go ahead; otherwise the pull-to-refresh indicator is
        // stopped and a network error toast is shown.
        if (!NetworkUtil.isNetworkAvailable() && !useCache) {
            completeRefresh();
            Toaster.show(getActivity(), R.string.toast_network_error_message);
            return;
        }
        if (isLoading()) {
            Log.warn("ContactsFollowersFragment", "Is loading already set, not performing request");
            return;
        }
        if (callback == null) {
            callback = newCallback();
        }
        request = createRequest(callback, useCache);
        if(request != null){
            request.setReadCache(useCache);
            callback.setRefreshing(refresh);
            // A refresh clears the paging cursor and restarts from the first page; without it,
            // initLoader continues from the stored cursor.
            if (refresh) {
                getPagingState().setNextCursor(null);
                request.restartLoader();
            } else {
                request.initLoader();
            }
        }
    }

    @Override
    public void loadMore() {
        fetchFollowers(false, false, new FollowersCallback(this));
    }
    @Override
    public String getCacheFilename() {
        return "contactsfollowers_cache.json";
    }

    @Override
    public void updateEmptyView() {
        if (emptyTextView != null) {
            if (!TextUtils.isEmpty(getEmptyText())) {
                this.emptyTextView.setText(getEmptyText());
            }
            // The empty view shows only when the adapter has no rows, and its text is replaced
            // only when getEmptyText is not empty.
            this.emptyTextView.setVisibility(getFollowersAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
    public static void requestFollowersRefresh() {
        // Sets shared flag 128, which onResume consumes to reload the list.
        Variables.setFlag(128);
    }

    private boolean firstResumePending = true;
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, short-circuit evaluation skips consumeFlag, so a pending flag stays
        // set until a later resume.
        if (!firstResumePending && Variables.consumeFlag(128)) {
            refreshData();
        }
        firstResumePending = false;
        if (badgeClearPending) {
            badgeClearPending = false;
            if (getFollowersAdapter() != null) {
                // Badges are cleared from the top until the first item without one. For example,
                // [badge, badge, plain, badge] clears the first two and leaves the last.
                for (FollowerInfo info : getFollowersAdapter().getList()) {
                    if (info.isBadge()) {
                        info.setBadge(false);
                    } else {
                        break;
                    }
                }
                getFollowersAdapter().notifyDataSetChanged();
            }
        }
    }

    private boolean badgeClearPending = false;
    @Override
    public void onItemClick() {
        // Only marks the badges for clearing; the clearing itself happens at the next onResume.
        badgeClearPending = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_contacts;
    }

    protected View headerView;
    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        super.initHeaderView(inflater);
        headerView = inflater.inflate(getHeaderLayoutId(), null);
        // Passing false makes the header non-selectable as a list item; its own click listener
        // from bindHeader opens the search.
        getPullToRefreshListView().getRefreshableView().addHeaderView(headerView, null, false);
        bindHeader(headerView);

    }

    protected int getHeaderLayoutId() {
        return R.layout.tab_contacts_header;
    }

    protected void bindHeader(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    protected void openSearch() {
        // 搜索输入框，要求软键盘能够显示
        Bundle args = new Bundle();
        // This flag asks that the search screen's soft keyboard can show, and the search runs
        // against the follower endpoint under the followers title.
        args.putBoolean("arguments_key_window_softinputmode", true);
        args.putString("argument_url", "user/search/follower");
        args.putString("argument_title", getString(R.string.title_followers));
        FragmentUtils.startFragmentFromView(getActivity(), SearchContactsFragment.class, args, headerView);
    }
}
