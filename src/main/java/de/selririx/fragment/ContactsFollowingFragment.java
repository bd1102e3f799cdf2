/*
 * A pull-to-refresh list of the accounts the user follows. Each request goes to
 * "relation/following" with a count of 20 plus the current paging cursor. loadData, refreshData
 * and loadMore all end in requestContacts. It checks attachment, network and any load in progress,
 * then builds a FetchContactsListRequest through createRequest and either restarts or initialises
 * its loader. markDirtyFollowing sets shared Variables flag 64, which onResume consumes to reload
 * when the screen is shown again. Subclasses swap the header layout, request, callback and refresh
 * flag through the protected hooks.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.ContactsAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.FetchContactsListRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;

public class ContactsFollowingFragment extends WyListFragment {
    private FetchContactsListRequest listRequest;
    private ContactsAdapter contactsAdapter;
    protected View headerView;
    private long latest;

    protected boolean firstLoad = true;
    /**
     * Key of the Variables flag consumed in onResume; subclasses assign their own key in onCreate
     * after calling super.
     */
    protected int refreshKey;

    @Override
    protected BaseAdapter getAdapter() {
        return getContactsAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // flag checked in onResume to decide whether to reload
        refreshKey=64;
    }

    public long getLatest() {
        return latest;
    }

    public void setLatest(long latest) {
        this.latest = latest;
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
                return getString(R.string.contacts_following_tab_title);
            }
        };
    }

    /**
     * Created on first use with the activity attached at that moment, so getAdapter and any
     * subclass share this one instance.
     */
    protected ContactsAdapter getContactsAdapter() {
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsAdapter(getActivity());
        }
        return contactsAdapter;
    }

    @Override
    protected void refreshData() {
        refreshContacts(true);
    }

    @Override
    protected void loadData() {
        // The first load reads the cache and forces a refresh, which clears the cursor and
        // restarts the loader.
        requestContacts(true, true, createCallback());
    }

    void refreshContacts(boolean forceRefresh) {
        requestContacts(forceRefresh, false, createCallback());
    }

    protected FollowingCallback createCallback(){
        return new FollowingCallback(this);
    }

    protected FetchContactsListRequest createRequest(AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> callback,boolean readCached){
        // Cached reads get a newly generated loader id each time, while network reads share one
        // fixed id.
        return new FetchContactsListRequest(this, readCached ? ViewUtils.generateViewId() : R.id.fetch_contacts_list_request_loader,callback) {

            @Override
            protected String getPath() {
                // Joins the three parts, e.g. with cursor "abc" the path is
                // "relation/following?count=20&cursor=abc", and without a cursor it is
                // "relation/following?count=20".
                return String.format("%s%s%s", followingPath(),
                        countParam(), cursorParam());
            }

            protected String followingPath() {
                return "relation/following";
            }

            protected String countParam() {
                String param = String.format("?%s=%s", "count",
                        20);
                return param;
            }

            // Starts with "&" because countParam already opened the query with "?"; yields an
            // empty string when the fragment, its paging state or the next cursor is missing or
            // empty.
            public String cursorParam() {
                return (fragment == null || fragment.getPagingState() == null || TextUtils
                        .isEmpty(fragment.getPagingState().getNextCursor())) ? "" : String
                        .format("&%s=%s", "cursor", fragment.getPagingState()
                                .getNextCursor());
            }
        };
    }

    private void requestContacts(boolean forceRefresh, boolean readCache,
                                 FollowingCallback callback) {
        if (getActivity() == null) {
            Log.info("ContactsFollowingFragment","Fragment not attached to Activity");
            return;
        }

        // Offline, only cache reads go ahead; network requests end the pending refresh and show an
        // error toast instead.
        if (!NetworkUtil.isNetworkAvailable() && !readCache) {
            completeRefresh();
            Toaster.show(getActivity(), R.string.network_error);
            return;
        }

        // A load already in progress drops this request rather than queueing it, so a loadMore
        // during a refresh is lost.
        if (isLoading()) {
            Log.warn("ContactsFollowingFragment", "Is loading already set, not performing request");
            return;
        }
        if (callback == null) {
            callback = createCallback();
        }
        listRequest = createRequest(callback, readCache);
        if (listRequest != null) {
            listRequest.setReadCache(readCache);
            // The callback learns whether this is a refresh before the loader starts delivering
            // results.
            callback.setRefreshing(forceRefresh);
            if (forceRefresh) {
                // The cursor is cleared before restarting, so the path built from it begins again
                // at the first page.
                getPagingState().setNextCursor(null);
                listRequest.restartLoader();
            } else {
                listRequest.initLoader();
            }
        }
    }

    @Override
    public void loadMore() {
        // No forced refresh and no cache, so the existing cursor is kept and the next page is
        // requested.
        requestContacts(false, false, new FollowingCallback(this));
    }

    @Override
    public String getCacheFilename() {
        return "contactsfollowing_cache.json";
    }

    public static void markDirtyFollowing(){
        // Same value as this class's refreshKey, so the next non-first resume of this screen
        // reloads.
        Variables.setFlag(64);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of the short-circuit, consumeFlag is never called on the first resume, so a flag
        // set before then survives until a later resume.
        if(!firstLoad && Variables.consumeFlag(refreshKey)){
            refreshData();
        }
        firstLoad=false;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.contacts_following_empty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        super.initHeaderView(inflater);
        // The header is inflated without a parent and added as a non-selectable list header.
        headerView= inflater.inflate(getHeaderLayoutId(),null);
        getPullToRefreshListView().getRefreshableView().addHeaderView(headerView,null, false);
        bindHeader(headerView);
    }

    protected int getHeaderLayoutId(){
        return R.layout.header_view_contacts_following;
    }

    protected void bindHeader(View v){
        // Tapping anywhere on the header opens the search screen; subclasses add more bindings on
        // top.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    protected void openSearch() {
        Bundle args=new Bundle();
        args.putBoolean("arguments_key_window_softinputmode",true);
        args.putString("argument_url","user/search/following");
        args.putString("argument_title",getString(R.string.contacts_following_tab_title));
        // The header view is handed over as the source view for the new fragment.
        FragmentUtils.startFragmentFromView(getActivity(), SearchContactsFragment.class,args,headerView);
    }
}
