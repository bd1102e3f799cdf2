package de.selririx.fragment;

import android.view.View;

/**
 * Header button: runs the search on whatever is typed.
 */
class AbstractSearchByButtonFragment$1 implements View.OnClickListener {
    AbstractSearchByButtonFragment$1(AbstractSearchByButtonFragment abstractSearchByButtonFragment) {
        fragment = abstractSearchByButtonFragment;
    }

    final AbstractSearchByButtonFragment fragment;

    @Override
    public void onClick(View v) {
        // Recording the query first makes a following submit of the same text do nothing.
        fragment.lastQuery = fragment.keyword;
        fragment.hideSoftInput();
        // keyword can still be null if nothing was typed.
        fragment.onSearch(fragment.keyword);
    }
}
