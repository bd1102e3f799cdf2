package de.selririx.fragment;

import android.view.View;

/**
 * Header button click. A null or empty keyword is stopped by search with a toast.
 */
class AddContactsFragment$1 implements View.OnClickListener {
    AddContactsFragment$1(AddContactsFragment addContactsFragment) {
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
