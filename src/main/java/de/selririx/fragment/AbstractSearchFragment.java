/*
 * Base list fragment that searches as the user types. Each text change in the header's search
 * field calls onSearch when the text is non-empty and differs from the last query, and clearing
 * the field calls onEmptyQuery. initHeaderView inflates the header and attaches the listener, lets
 * the subclass configure the field and hint through bindSearchViews, then adds the header to the
 * list. lastQuery is updated before each live search, so a later keyboard submit of the same text
 * does not search a second time.
 */
package de.selririx.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.utils.StringUtils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.SearchEditText;

public abstract class AbstractSearchFragment extends WyListFragment {
    /**
     * 搜索输入框变更时回调该函数，该函数在{@code TextUtils.isEmpty(keyword) == true}时不会执行。
     */
    protected abstract void onSearch(String queryText);

    protected void onEmptyQuery() {
    }

    protected String keyword;
    // 历史查询字串
    String lastQuery;

    private final SearchEditText.SearchEditTextListener filterListener = new LiveSearchTextListener(this);
    protected SearchEditText searchEditText;
    protected TextView hintView;
    protected View headerView;

    public SearchEditText.SearchEditTextListener getSearchEditTextListener() {
        return filterListener;
    }

    /**
     * tipView may be null when the header layout has no search_hint view.
     */
    protected abstract void bindSearchViews(SearchEditText searchEditText, TextView tipView);

    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        headerView = inflater.inflate(getHeaderLayout(), null);
        searchEditText = (SearchEditText) headerView.findViewById(R.id.internal_search);
        searchEditText.setOnFilterTextListener(filterListener);
        hintView = (TextView) headerView.findViewById(R.id.search_hint);
        bindSearchViews(searchEditText, hintView);


        getPullToRefreshListView().getRefreshableView().addHeaderView(headerView, null, false);
    }

    protected int getHeaderLayout() {
        return R.layout.search_simple_header;
    }

    @Override
    public void hideSoftInput() {
        // Before initHeaderView runs there is no field and so no window token, and the call is
        // skipped.
        if (searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /*********************************************************
     * LIFE CYCLE
     *********************************************************/


    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the empty-list text 130 dp down; emptyTextView comes from the base class and is
        // touched only after super.onViewCreated.
        emptyTextView.setPadding(0, ViewUtils.dpToPx(getActivity(), 130), 0, 0);
        getRootView().setBackgroundColor(Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.partial_list_simple2;
    }

    static class LiveSearchTextListener extends SearchEditText.SearchEditTextListener {
        LiveSearchTextListener(AbstractSearchFragment abstractSearchFragment) {
            fragment = abstractSearchFragment;
        }

        final AbstractSearchFragment fragment;

        @Override
        public void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count) {
            fragment.keyword = text.toString();
            if (!TextUtils.isEmpty(fragment.keyword)) {
                // Example: typing "a" then "ab" calls onSearch("a") and then onSearch("ab");
                // submitting "ab" afterwards matches lastQuery and does nothing.
                if (!StringUtils.isEqualIgnoreCase(fragment.lastQuery, fragment.keyword)) {
                    fragment.lastQuery = fragment.keyword;
                    fragment.onSearch(fragment.lastQuery);
                }
            } else {
                // keyword is empty here, so lastQuery becomes empty rather than null.
                fragment.lastQuery = fragment.keyword;
                fragment.onEmptyQuery();
            }
        }

        @Override
        public void onSearchSubmit(SearchEditText sender, String queryText) {
            if (!TextUtils.isEmpty(queryText)) {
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
