/*
 * Loads the newest messages of a chat into MessageThreadFragment. The received items are reversed
 * in place and appended, the list scrolls to the end, and the last item becomes the thread's
 * latest message. The paging state then sets load-more and refreshing. The loading flag brackets
 * the request, and on error meta code 40039 opens the upload dialog instead of completing the
 * refresh.
 */
package de.selririx.fragment;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.PrivateMessageResponse;
import de.selririx.utils.CollectionUtils;

class LatestMessagesCallback extends AbstractApiCallbacks<PrivateMessageResponse> {
    /**
     * Set by setFirstLoad. On the next non-empty success, the adapter is cleared before the new
     * items are added, and the flag then drops to false.
     */
    private boolean firstLoad;
    final MessageThreadFragment fragment;

    LatestMessagesCallback(MessageThreadFragment messageThreadFragment) {
        this.fragment = messageThreadFragment;
    }

    @Override
    public void onStart() {
        fragment.setLoading(true);
        super.onStart();
    }

    @Override
    public void onFinish() {
        fragment.setLoading(false);
    }

    @Override
    protected void onSuccess(PrivateMessageResponse response) {
        if (response != null) {
            if (!CollectionUtils.isEmpty(response.getItems())) {
                if (firstLoad) {
                    fragment.getAdapter().clear();
                    firstLoad = false;
                }

                // reverse the order of the items
                int itemSize = response.getItems().size();
                // Each pass moves item i to the front. For example, [a,b,c] becomes [b,a,c] and
                // then [c,b,a], which reverses the list in place. The items list must therefore
                // allow remove and add.
                for (int i = 1; i < itemSize; i++) {
                    response.getItems().add(0, response.getItems().remove(i));
                }

                fragment.getAdapter().addItems(response.getItems());
                fragment.getAdapter().notifyDataSetChanged();

                if (firstLoad) {
                    fragment.scrollToLastItem();
                    firstLoad = false;
                }

                fragment.scrollToLastItem();
                // The last element of the reversed list is passed on as the latest chat message.
                fragment.updateLatestChatMsg(response.getItems().get(response.getItems().size() - 1));
            }

            // The adapter's last time is updated only when the first time id is positive.
            if (response.getFirstTimeId() > 0) {
                fragment.getAdapter().setLastTime(response.getFirstTimeId());
            }

            // The paging state must not be null here, because isHasNext is called on it right
            // after.
            fragment.setPagingState(response.getPagingState());
            fragment.setLoadMoreEnabled(response.getPagingState().isHasNext());
            fragment.setRefreshing(response.getPagingState().isHasNext());
        }
        fragment.completeRefresh();
        fragment.updateEmptyView();
        fragment.postHideHint(false);
    }

    @Override
    protected void onError(ApiResponse<PrivateMessageResponse> response) {
        fragment.setLoadMoreEnabled(false);
        fragment.setRefreshing(false);
        if (response.getMetaCode() == 40039) {
            fragment.showUploadDialog();
        } else {
            fragment.completeRefresh();
            fragment.postHideHint(true);
        }
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }
}
