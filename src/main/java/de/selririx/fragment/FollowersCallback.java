/*
 * Applies pages of the followers list to the adapter and paging state of
 * ContactsFollowersFragment. onStart and onFinish bracket the request with the fragment's loading
 * flag. onSuccess replaces or appends items depending on the refreshing flag, then updates
 * load-more and redraws when a view exists. It also stores the response timestamp as the latest
 * follower in FollowerPreferences.
 */
package de.selririx.fragment;

import de.selririx.Variables;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.FollowerInfo;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.utils.CollectionUtils;

class FollowersCallback extends AbstractStreamingApiCallbacks<BaseResponse<FollowerInfo>> {

    final ContactsFollowersFragment fragment;

    FollowersCallback(ContactsFollowersFragment follower) {
        this.fragment = follower;
    }

    /**
     * Set through setRefreshing before a request. While it is true, the next success clears the
     * adapter and the cursor before adding items.
     */
    protected boolean refreshing;

    @Override
    protected void onError(ApiResponse<BaseResponse<FollowerInfo>> response) {
        fragment.getFollowersAdapter().notifyDataSetChanged();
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
    protected void onSuccess(BaseResponse<FollowerInfo> response) {
        fragment.getFollowersAdapter().setTimeStamp(getTimestamp());
        if (refreshing) {
            fragment.getFollowersAdapter().clearItems();
            fragment.getPagingState().setNextCursor(null);
        }
        fragment.setPagingState(response.getPagingState());
        if (!CollectionUtils.isEmpty(response.getItems())) {
            fragment.getFollowersAdapter().addItems(response.getItems());
            if (refreshing) {
                // The flag is cleared only when items arrived, so a refresh that returns an empty
                // page still clears on the next success.
                refreshing = Boolean.FALSE;
            }
            fragment.setLoadMoreEnabled(fragment.getPagingState().isHasNext());
        } else {
            // An empty page turns refreshEnabled on and load-more off.
            fragment.refreshEnabled = Boolean.TRUE;
            fragment.setLoadMoreEnabled(Boolean.FALSE);
        }
        // Adapter and empty-view updates need an attached view. Without one, the items and paging
        // state are still stored.
        if (fragment.getView() != null) {
            fragment.getFollowersAdapter().notifyDataSetChanged();
            fragment.updateEmptyView();
            fragment.setRefreshing(fragment.isLoadMoreEnabled());
        }
        FollowerPreferences.getInstance(fragment.getActivity()).setLatestFollower(getTimestamp());
        // A second load runs only when flag 128 is consumed and the cache was not missing.
        // cacheMissing is reset to false in every case.
        if (Variables.consumeFlag(128) && !fragment.cacheMissing) {
            fragment.loadFollowers(true);
        }
        fragment.cacheMissing = false;
    }
}
