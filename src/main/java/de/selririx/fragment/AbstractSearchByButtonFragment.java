/*
 * Base list fragment whose list header carries a search field and an optional search button.
 * Typing only records the text; a search runs through onSearch when the user submits from the
 * field or taps the button. initHeaderView inflates the header from getHeaderLayout, adds it to
 * the pull-to-refresh list and hands it to initViews, which attaches the shared text listener and
 * the button listener. Both listeners are static nested classes that hold the fragment and write
 * its package-visible keyword and lastQuery fields.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.utils.StringUtils;
import de.selririx.widget.SearchEditText;

public abstract class AbstractSearchByButtonFragment extends WyListFragment {

    protected String keyword;
    /**
     * Set only by a button click; a later keyboard submit that matches it is ignored.
     */
    String lastQuery;

    /**
     * One listener instance, created with the fragment, serves every field passed to
     * setupSearchEdit.
     */
    private final SearchEditText.SearchEditTextListener filterListener = new SubmitSearchTextListener(this);

    /**
     * 点击搜索按钮或提交搜索内容时回调该函数。
     */
    protected abstract void onSearch(String queryText);

    /**
     * Hook called when the text is cleared or an empty query is submitted; the default does
     * nothing.
     */
    protected void onEmptyQuery() {
    }

    protected SearchEditText searchEditText;
    protected TextView titleView;
    protected View headerView;

    public SearchEditText.SearchEditTextListener getSearchEditTextListener() {
        return filterListener;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.search_noresult);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        titleView = (TextView) getRootView().findViewById(R.id.layout_titleTxt);
    }

    protected void setupSearchEdit(SearchEditText searchEditText) {
        searchEditText.setOnFilterTextListener(filterListener);
        searchEditText.setHint(R.string.search_hint);
    }

    protected int getHeaderLayout() {
        return R.layout.search_header;
    }

    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        headerView = inflater.inflate(getHeaderLayout(), null);
        // The false flag makes the header row unselectable, so list item clicks skip it.
        getPullToRefreshListView().getRefreshableView().addHeaderView(headerView, null,
                false);

        initViews(headerView);
    }

    protected void initViews(View headerView) {
        searchEditText = (SearchEditText) headerView.findViewById(R.id.internal_search);
        setupSearchEdit(searchEditText);

        View btn = headerView.findViewById(R.id.header_btn);
        // The button is optional because a layout from getHeaderLayout may not contain header_btn.
        if (btn != null) {
            btn.setOnClickListener(new SearchButtonClickListener(this));
        }

    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.partial_list_simple;
    }

    static class SearchButtonClickListener implements View.OnClickListener {
        SearchButtonClickListener(AbstractSearchByButtonFragment abstractSearchByButtonFragment) {
            fragment = abstractSearchByButtonFragment;
        }

        final AbstractSearchByButtonFragment fragment;

        @Override
        public void onClick(View v) {
            // keyword stays null until the first text change, so a tap before typing passes null
            // to onSearch.
            fragment.lastQuery = fragment.keyword;
            fragment.hideSoftInput();
            fragment.onSearch(fragment.keyword);
        }
    }

    static class SubmitSearchTextListener extends SearchEditText.SearchEditTextListener {
        SubmitSearchTextListener(AbstractSearchByButtonFragment abstractSearchByButtonFragment) {
            fragment = abstractSearchByButtonFragment;
        }

        final AbstractSearchByButtonFragment fragment;

        @Override
        public void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count) {
            fragment.keyword = text.toString();
            if (TextUtils.isEmpty(fragment.keyword))
                fragment.onEmptyQuery();
        }

        @Override
        public void onSearchSubmit(SearchEditText sender, String queryText) {
            if (!TextUtils.isEmpty(queryText)) {
                // Submitting the query the button last ran, as judged by isEqualIgnoreCase,
                // triggers nothing, not even finishInput.
                if (!StringUtils.isEqualIgnoreCase(queryText, fragment.lastQuery)) {
                    sender.finishInput();
                    fragment.onSearch(queryText);
                }

            } else {
                fragment.onEmptyQuery();
            }
        }
    }
}
