package de.selririx.fragment;

import android.text.TextUtils;

import de.selririx.utils.StringUtils;
import de.selririx.widget.SearchEditText;

/**
 * Only stores the text on change. Searching waits for submit or the button.
 */
class AbstractSearchByButtonFragment$2 extends SearchEditText.SearchEditTextListener {
    AbstractSearchByButtonFragment$2(AbstractSearchByButtonFragment abstractSearchByButtonFragment) {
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
        // A submit does not update lastQuery, so repeated submits of the same text each search
        // again.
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
