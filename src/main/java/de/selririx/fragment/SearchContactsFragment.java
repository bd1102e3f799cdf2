/*
 * Runs a contact search screen. onCreate reads a title and a request path from the fragment
 * arguments, and the action bar and the request subclass later read both back from the fragment's
 * fields. Pull-to-refresh, load-more and the base load and refresh hooks are turned off or left
 * empty, so the code here fills the list only through onSearch. A non-empty query goes to
 * doSearch, which checks that the fragment is attached and the network is up, reuses one callbacks
 * object across searches and builds a new request for each search.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import de.selririx.R;
import de.selririx.adapter.ContactsAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.SearchContactsListRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.SearchEditText;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;

public class SearchContactsFragment extends AbstractSearchByButtonFragment {

    private static final String TAG = SearchContactsFragment.class.getSimpleName();

    private SearchContactsCallback searchCallbacks;

    private ContactsAdapter adapter;

    /**
     * Set from the "argument_title" argument in onCreate and stays null when there are no
     * arguments; SearchContactsActionBar returns it as the screen title.
     */
    String title;

    /**
     * Set from the "argument_url" argument in onCreate; UrlSearchContactsRequest.getPath returns
     * it, so without that argument the request path is null.
     */
    String url;

    @Override
    protected BaseAdapter getAdapter() {
        // Hands the base class the same lazily created adapter that updateEmptyView counts.
        return getContactsAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("argument_title");
            url = args.getString("argument_url");
        }
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new SearchContactsActionBar(this);
    }

    /**
     * Creates the adapter on the first call and returns that instance afterwards, so the list and
     * the empty-view check share one adapter; it is built with whatever getActivity returns at
     * that first call.
     */
    protected ContactsAdapter getContactsAdapter() {
        if (adapter == null) {
            adapter = new ContactsAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These calls come after super.onViewCreated, so they override whatever pull, load-more
        // and refresh state the base view setup applies.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        setLoadMoreEnabled(false);
        setRefreshing(false);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void updateEmptyView() {
        // emptyTextView can be null before the view exists, so nothing happens then.
        if (emptyTextView != null) {
            // The text is replaced only when getEmptyText is non-empty; otherwise the previous
            // text stays.
            if (!TextUtils.isEmpty(getEmptyText())) {
                emptyTextView.setText(getEmptyText());
            }
            // Zero rows make the empty view VISIBLE, and three rows make it GONE.
            emptyTextView.setVisibility(getContactsAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected SearchContactsCallback createSearchCallbacks() {
        return new SearchContactsCallback(this);
    }

    /**
     * Passes this fragment twice: once so the request can read url, and once as the list fragment
     * it works with. Each call generates a new loader id.
     */
    protected SearchContactsListRequest createSearchRequest(final AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> callbacks) {
        return new UrlSearchContactsRequest(this, this, ViewUtils.generateViewId(), callbacks);
    }

    @Override
    protected void setupSearchEdit(SearchEditText editText) {
        super.setupSearchEdit(editText);
        // Focuses the field and opens the soft keyboard as soon as the search box is set up.
        editText.requestFocus();
        showSoftInput();
    }

    @Override
    protected void onEmptyQuery() {
        super.onEmptyQuery();
    }

    @Override
    protected void onSearch(String query) {
        // A null or empty query only shows a toast and sends no request.
        if (TextUtils.isEmpty(query)) {
            Toaster.show(getActivity(), R.string.input_search_key);
        } else {
            doSearch(query);
        }
    }

    private void doSearch(String query) {
        // When the fragment is detached, the search is logged and dropped before any toast or
        // request that would need the activity.
        if (getActivity() == null) {
            Log.info(TAG, "Fragment not attached to Activity");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            Toaster.show(getActivity(), R.string.network_error);
        } else {
            // The callbacks are created on the first search and reused by every later one.
            if (searchCallbacks == null) {
                searchCallbacks = createSearchCallbacks();
            }
            SearchContactsListRequest request = createSearchRequest(searchCallbacks);
            // createSearchRequest is protected, and an override may return null; in that case no
            // search is sent.
            if (request != null) {
                request.searchContacts(query);
            }
        }
    }

    /**
     * Action bar that always shows a back button and takes its title from the fragment's title
     * field.
     */
    static class SearchContactsActionBar extends WyListFragment.StandardActionBar {

        final SearchContactsFragment fragment;

        SearchContactsActionBar(SearchContactsFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        @Override
        public boolean shouldShowBackButton()
        {
            return true;
        }

        @Override
        public String getTitle()
        {
            return fragment.title;
        }
    }

    /**
     * Search request whose path is read from the fragment's url field at the moment getPath is
     * called.
     */
    static class UrlSearchContactsRequest extends SearchContactsListRequest {

        final SearchContactsFragment searchFragment;

        UrlSearchContactsRequest(SearchContactsFragment searchFragment, WyListFragment listFragment, int loaderId, AbstractStreamingApiCallbacks callbacks) {
            super(listFragment, loaderId, callbacks);
            this.searchFragment = searchFragment;
        }

        @Override
        protected String getPath()
        {
            return searchFragment.url;
        }
    }
}
