package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.api.request.AddContactsRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.widget.SearchEditText;

/**
 * Looks up a single user by an exact search term and opens that user's detail screen.
 */
public class AddContactsFragment extends WyFragment {
    private static final String TAG = AddContactsFragment.class.getSimpleName();

    String keyword;
    /**
     * Set only by the header button click. A submit with the same text is then ignored.
     */
    String lastQuery;
    /**
     * Holds the R.id.header_btn view, which is also passed to UserDetailFragment.start.
     */
    View headerView;
    private SearchEditText searchEditText;

    private final SearchEditText.SearchEditTextListener filterListener = new AddContactsFragment$3(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_contacts, null);
        // The views are set up before super.onCreateView runs.
        initViews(rootView);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void setupSearchEdit(SearchEditText searchEditText) {
        searchEditText.setOnFilterTextListener(filterListener);
        searchEditText.setHint(R.string.search_by_user_accuracy_hint);
        // The keyboard is shown immediately so the user can start typing.
        showSoftInput();
    }

    protected void initViews(View rootView) {
        searchEditText = (SearchEditText) rootView.findViewById(R.id.internal_search);
        setupSearchEdit(searchEditText);

        headerView = rootView.findViewById(R.id.header_btn);
        if (headerView != null) {
            headerView.setOnClickListener(new AddContactsFragment$1(this));
        }

    }

    /**
     * The checks run in order: an attached activity, then the network, then a non-empty keyword.
     * Each failure after the first shows a toast and stops.
     */
    protected void search(String keyword) {
        if (getActivity() == null) {
            Log.info(TAG, "Fragment not attached to Activity");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            Toaster.show(getActivity(), R.string.network_unavaliable);
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            Toaster.show(getActivity(), R.string.search_pls_input);
            return;
        }

        AddContactsRequest request = new AddContactsRequest(getActivity(), getLoaderManager(), new AddContactsFragment$2(this));
        request.searchByAccuracy(keyword);
    }

    protected void onEmptyQuery() {
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // A new configurer is created on every call.
        return new AddContactsFragment$4(this);
    }
}
