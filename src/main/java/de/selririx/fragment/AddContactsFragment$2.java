package de.selririx.fragment;

import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.UserInfo;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

/**
 * Result of the exact user lookup.
 */
class AddContactsFragment$2 extends AbstractApiCallbacks<UserInfo> {
    AddContactsFragment$2(AddContactsFragment addContactsFragment) {
        fragment = addContactsFragment;
    }

    final AddContactsFragment fragment;

    @Override
    protected void onSuccess(UserInfo responseEntity) {
        // A missing user or an empty id counts as no result.
        if (responseEntity == null || TextUtils.isEmpty(responseEntity.getId()))
            Toaster.show(fragment.getActivity(), R.string.common_data_null);
        else
            UserDetailFragment.start(fragment.getActivity(), fragment.headerView, responseEntity.getId());
    }

    @Override
    protected void onFailure(ApiResponse<UserInfo> responseBody) {
        // Uses the application context so the message does not depend on the fragment's activity.
        ResponseMessage.showResponseMessage(AppContext.getContext(), responseBody);
    }
}
