package de.selririx.fragment;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

/**
 * Action bar for the add-contacts screen: a fixed title and an always-visible back button.
 */
class AddContactsFragment$4 extends WyFragment.StandardActionBar {
    AddContactsFragment$4(AddContactsFragment addContactsFragment) {
        super(addContactsFragment);
        fragment2 = addContactsFragment;
    }

    final AddContactsFragment fragment2;

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public String getTitle() {
        return fragment2.getString(R.string.action_title_add_contacts);
    }
}
