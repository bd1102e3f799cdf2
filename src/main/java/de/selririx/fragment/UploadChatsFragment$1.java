package de.selririx.fragment;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

/**
 * Action bar titled from R.string.upload_chats, with a back button.
 */
class UploadChatsFragment$1 extends WyFragment.StandardActionBar {
    final UploadChatsFragment fragment;

    UploadChatsFragment$1(UploadChatsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public String getTitle() {
        return fragment.getString(R.string.upload_chats);
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
