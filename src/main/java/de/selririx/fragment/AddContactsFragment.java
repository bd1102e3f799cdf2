/*
 * Screen for finding one user from the search text and opening that user's detail page. Typing
 * only records the keyword. The search runs when the field is submitted or the header button is
 * tapped, and it checks attachment, network and empty input before sending an AddContactsRequest.
 * UserLookupCallbacks then opens UserDetailFragment for the returned id or shows a message, and
 * AddContactsActionBar supplies a back button and a fixed title.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.AddContactsRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.UserInfo;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.SearchEditText;

public class AddContactsFragment extends WyFragment {
    private static final String TAG = AddContactsFragment.class.getSimpleName();

    String keyword;
    String lastQuery;
    /**
     * Despite the name, holds the search button view, which is also handed to
     * UserDetailFragment.start.
     */
    View headerView;
    private SearchEditText searchEditText;

    private final SearchEditText.SearchEditTextListener filterListener = new SubmitSearchTextListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_contacts, null);
        initViews(rootView);
        // The base class's onCreateView runs after the views are set up, and its return value is
        // discarded in favour of rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void setupSearchEdit(SearchEditText searchEditText) {
        searchEditText.setOnFilterTextListener(filterListener);
        searchEditText.setHint(R.string.search_by_user_accuracy_hint);
        // The soft keyboard is requested as soon as the view is built.
        showSoftInput();
    }

    protected void initViews(View rootView) {
        searchEditText = (SearchEditText) rootView.findViewById(R.id.internal_search);
        setupSearchEdit(searchEditText);

        headerView = rootView.findViewById(R.id.header_btn);
        if (headerView != null) {
            headerView.setOnClickListener(new SearchButtonClickListener(this));
        }

    }

    protected void search(String keyword) {
        // Each check stops the search early: detachment is only logged, and the other two show a
        // toast.
        if (getActivity() == null) {
            Log.info(TAG, "Fragment not attached to Activity");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Toaster.show(getActivity(), R.string.network_unavaliable);
            return;
        }
        // A button tap before any typing passes a null keyword and lands here with the
        // please-input toast.
        if (TextUtils.isEmpty(keyword)) {
            Toaster.show(getActivity(), R.string.search_pls_input);
            return;
        }

        // A new request and callbacks object is built for each search, using this fragment's
        // LoaderManager.
        AddContactsRequest request = new AddContactsRequest(getActivity(), getLoaderManager(), new UserLookupCallbacks(this));
        request.searchByAccuracy(keyword);
    }

    protected void onEmptyQuery() {
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new AddContactsActionBar(this);
    }

    static class SearchButtonClickListener implements View.OnClickListener {
        SearchButtonClickListener(AddContactsFragment addContactsFragment) {
            fragment = addContactsFragment;
        }

        final AddContactsFragment fragment;

        @Override
        public void onClick(View v) {
            fragment.lastQuery = fragment.keyword;
            fragment.hideSoftInput();
            fragment.search(fragment.keyword);
        }
    }

    static class UserLookupCallbacks extends AbstractApiCallbacks<UserInfo> {
        UserLookupCallbacks(AddContactsFragment addContactsFragment) {
            fragment = addContactsFragment;
        }

        final AddContactsFragment fragment;

        @Override
        protected void onSuccess(UserInfo responseEntity) {
            // A null user, or one with an empty id, counts as no data rather than as a failure.
            if (responseEntity == null || TextUtils.isEmpty(responseEntity.getId()))
                Toaster.show(fragment.getActivity(), R.string.common_data_null);
            else
                UserDetailFragment.start(fragment.getActivity(), fragment.headerView, responseEntity.getId());
        }

        @Override
        protected void onFailure(ApiResponse<UserInfo> responseBody) {
            // Uses the application context rather than getActivity, which may be null once the
            // fragment is detached.
            ResponseMessage.showResponseMessage(AppContext.getContext(), responseBody);
        }
    }

    static class SubmitSearchTextListener extends SearchEditText.SearchEditTextListener {
        SubmitSearchTextListener(AddContactsFragment addContactsFragment) {
            fragment = addContactsFragment;
        }

        final AddContactsFragment fragment;

        @Override
        public void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count) {
            fragment.keyword = text.toString();
            if (TextUtils.isEmpty(fragment.keyword))
                fragment.onEmptyQuery();
        }

        @Override
        public void onSearchSubmit(SearchEditText sender, String queryText) {
            if (!TextUtils.isEmpty(queryText)) {
                // lastQuery is set only by button taps, so after tapping search for a query,
                // submitting the same text from the keyboard does nothing.
                if (!StringUtils.isEqualIgnoreCase(queryText, fragment.lastQuery)) {
                    sender.finishInput();
                    fragment.search(queryText);
                }

            } else {
                fragment.onEmptyQuery();
            }
        }
    }

    /**
     * Extends WyFragment's standard action bar, overriding only the back button and the title.
     */
    static class AddContactsActionBar extends WyFragment.StandardActionBar {
        AddContactsActionBar(AddContactsFragment addContactsFragment) {
            super(addContactsFragment);
            this.addContactsFragment = addContactsFragment;
        }

        final AddContactsFragment addContactsFragment;

        @Override
        public boolean shouldShowBackButton() {
            return true;
        }

        @Override
        public String getTitle() {
            return addContactsFragment.getString(R.string.action_title_add_contacts);
        }
    }
}
