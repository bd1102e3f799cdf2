/*
 * Applies pages of the following list to ContactsFollowingFragment. The loading flag brackets the
 * request. On success, the refreshing flag decides whether the adapter and cursor are cleared
 * before the new items are added. The paging state then sets load-more, and the list is redrawn
 * when a view exists. A consumed refresh flag triggers another refresh.
 */
package de.selririx.fragment;

import de.selririx.Variables;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.utils.CollectionUtils;

class FollowingCallback extends AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> {
    final ContactsFollowingFragment fragment;

    FollowingCallback(ContactsFollowingFragment following) {
        this.fragment = following;
    }

    /**
     * Set through setRefreshing before a request. While it is true, the next success clears the
     * existing items and the cursor first.
     */
    protected boolean refreshing = false;

    @Override
    protected void onError(ApiResponse<BaseResponse<UserInfo>> response) {
        fragment.getContactsAdapter().notifyDataSetChanged();
        super.onError(response);
    }

    protected void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onFinish() {
        fragment.setLoading(Boolean.FALSE);
        fragment.completeRefresh();
    }

    @Override
    public void onStart() {
        fragment.setLoading(Boolean.TRUE);
    }

    @Override
    protected void onSuccess(BaseResponse<UserInfo> response) {
        if (refreshing) {
            fragment.getContactsAdapter().clearItems();
            fragment.getPagingState().setNextCursor(null);
        }
        fragment.setPagingState(response.getPagingState());
        if (!CollectionUtils.isEmpty(response.getItems())) {
            fragment.getContactsAdapter().addItems(response.getItems());
            if (refreshing) {
                // The flag is cleared only when items arrived, so an empty refresh keeps clearing
                // on the next success.
                refreshing = Boolean.FALSE;
            }
            fragment.setLoadMoreEnabled(fragment.getPagingState().isHasNext());
        } else {
            // An empty page turns refreshEnabled on and load-more off.
            fragment.refreshEnabled = Boolean.TRUE;
            fragment.setLoadMoreEnabled(Boolean.FALSE);
        }
        // Redrawing needs an attached view. The data itself is stored either way.
        if (fragment.getView() != null) {
            fragment.getContactsAdapter().notifyDataSetChanged();
            fragment.updateEmptyView();
            fragment.setRefreshing(fragment.isLoadMoreEnabled());
        }
        // When the fragment's refreshKey flag is consumed, a forced refresh starts right after
        // this page is applied.
        if (Variables.consumeFlag(fragment.refreshKey)) {
            fragment.refreshContacts(Boolean.TRUE);
        }
    }
}
