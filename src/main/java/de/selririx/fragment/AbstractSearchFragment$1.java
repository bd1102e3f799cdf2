package de.selririx.fragment;

import android.text.TextUtils;

import de.selririx.utils.StringUtils;
import de.selririx.widget.SearchEditText;

/**
 * Live-search listener for AbstractSearchFragment.
 */
class AbstractSearchFragment$1 extends SearchEditText.SearchEditTextListener {
    AbstractSearchFragment$1(AbstractSearchFragment abstractSearchFragment) {
        fragment = abstractSearchFragment;
    }

    final AbstractSearchFragment fragment;

    @Override
    public void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count) {
        fragment.keyword = text.toString();
        if (!TextUtils.isEmpty(fragment.keyword)) {
            // lastQuery is updated before onSearch, so a text change that repeats it is skipped.
            if (!StringUtils.isEqualIgnoreCase(fragment.lastQuery, fragment.keyword)) {
                fragment.lastQuery = fragment.keyword;
                fragment.onSearch(fragment.lastQuery);
            }
        } else {
            fragment.lastQuery = fragment.keyword;
            fragment.onEmptyQuery();
        }
    }

    @Override
    public void onSearchSubmit(SearchEditText sender, String queryText) {
        if (!TextUtils.isEmpty(queryText)) {
            // Typing has usually already set lastQuery to this text, so submitting the current
            // text normally searches nothing new.
            if (!StringUtils.isEqualIgnoreCase(queryText, fragment.lastQuery)) {
                sender.finishInput();
                fragment.onSearch(queryText);
            }

        } else {
            fragment.onEmptyQuery();
        }
    }
}
