package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

/**
 * Action bar for the password screen, with a fixed title from resources and a back button.
 */
class UpdatePasswordFragment$8 extends WyFragment.StandardActionBar {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$8(UpdatePasswordFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.update_password);
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
