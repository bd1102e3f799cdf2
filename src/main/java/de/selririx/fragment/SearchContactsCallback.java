/*
 * Shows search results in SearchContactsFragment. Each success clears the adapter and then adds
 * the new items, so results replace earlier ones instead of appending. Start and finish do
 * nothing, and errors go only to the base class.
 */
package de.selririx.fragment;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.utils.CollectionUtils;

class SearchContactsCallback extends AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> {
    final SearchContactsFragment fragment;

    SearchContactsCallback(SearchContactsFragment searchContactsFragment) {
        fragment = searchContactsFragment;
    }

    @Override
    protected void onError(ApiResponse<BaseResponse<UserInfo>> response) {
        super.onError(response);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }

    @Override
    protected void onSuccess(BaseResponse<UserInfo> response) {
        // Clearing comes first, so an empty or null item list leaves the list empty.
        fragment.getContactsAdapter().clearItems();

        if (!CollectionUtils.isEmpty(response.getItems())) {
            fragment.getContactsAdapter().addItems(response.getItems());
        }
        // The adapter and empty view are refreshed only when the fragment has a view.
        if (fragment.getView() != null) {
            fragment.getContactsAdapter().notifyDataSetChanged();
            fragment.updateEmptyView();
        }
    }
}
