package de.selririx.fragment;

import android.text.TextUtils;

import de.selririx.utils.StringUtils;
import de.selririx.widget.SearchEditText;

/**
 * Only stores the text on change. The lookup waits for submit or the button.
 */
class AddContactsFragment$3 extends SearchEditText.SearchEditTextListener {
    AddContactsFragment$3(AddContactsFragment addContactsFragment) {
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
            // Submit does not update lastQuery, so repeating the same text searches again unless
            // the button recorded it.
            if (!StringUtils.isEqualIgnoreCase(queryText, fragment.lastQuery)) {
                sender.finishInput();
                fragment.search(queryText);
            }

        } else {
            fragment.onEmptyQuery();
        }
    }
}
