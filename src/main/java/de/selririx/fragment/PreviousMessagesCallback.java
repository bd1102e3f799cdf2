/*
 * Loads older chat history above the messages already shown in MessageThreadFragment. Items are
 * reversed in place and inserted at the top. The latest message is taken from the adapter's last
 * row, and the history paging state records when no history is left. The first load may show the
 * unread hint, appends cached messages and scrolls to the end, while later loads keep the previous
 * top row in view. Both success and error call loadMore when no load request is pending.
 */
package de.selririx.fragment;


import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.PrivateMessageResponse;
import de.selririx.utils.CollectionUtils;

class PreviousMessagesCallback extends AbstractApiCallbacks<PrivateMessageResponse> {
    final MessageThreadFragment fragment;

    PreviousMessagesCallback(MessageThreadFragment messageThreadFragment) {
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
    protected void onSuccess(PrivateMessageResponse data) {
        int itemSize = 0;
        if (data != null) {
            // When flag 256 is consumed, the response is dropped and none of the later steps run,
            // including completeRefresh.
            if(Variables.consumeFlag(256)){
                return;
            }

            fragment.emojiEnabled = data.isIgnored();
            if (!CollectionUtils.isEmpty(data.getItems())) {

                // reverse the order of the items
                int size = data.getItems().size();
                // Each pass moves item i to the front, so [a,b,c] ends as [c,b,a].
                for (int i = 1; i < size; i++) {
                    data.getItems().add(0, data.getItems().remove(i));
                }

                // Inserting at index 0 places the older messages above the current ones.
                fragment.getAdapter().addItems(0, data.getItems());
                fragment.getAdapter().notifyDataSetChanged();
                itemSize += data.getItems().size();
            }
            // The latest message comes from the adapter's last row, not from this response, so a
            // page of older history does not replace it. An empty adapter passes null.
            if (fragment.getAdapter() != null && fragment.getAdapter().getCount() > 0) {
                fragment.updateLatestChatMsg(fragment.getAdapter().getMessageAt(fragment.getAdapter()
                        .getCount() - 1));
            } else {
                fragment.updateLatestChatMsg(null);
            }

            fragment.historyPagingState = data.getPagingState();
            // noMoreHistory is only ever set to true here, never reset.
            if (!fragment.historyPagingState.isHasNext()) {
                fragment.noMoreHistory = true;
            }
        }

        fragment.setLoadMoreEnabled(false);
        fragment.setRefreshing(false);
        fragment.completeRefresh();

        if (fragment.initialLoadPending) {
            if (data != null && data.isFollower()) {
                fragment.showUnreadHint();
            }
            fragment.initialLoadPending = false;

            // Cached messages are appended after the fetched history, at the bottom of the list.
            if (!CollectionUtils.isEmpty(fragment.cachedMessages)) {
                fragment.getAdapter().addItems(fragment.cachedMessages);
                fragment.getAdapter().notifyDataSetChanged();
            }

            fragment.scrollToLastItem();
        } else {
            // For example, 20 inserted rows and 1 header view give position 21, which is the row
            // that was on top before the insert.
            int scrollIndex = itemSize + fragment.getPullToRefreshListView().
                            getRefreshableView().getHeaderViewsCount();
            // The scroll is posted with zero delay so that it runs after the current UI work,
            // which includes the data change.
            fragment.getPullToRefreshListView().postDelayed(new ScrollToPositionTask(this, scrollIndex), 0);
        }
        fragment.updateEmptyView();
        if(fragment.loadMessagesRequest==null){
            fragment.loadMore();
        }
    }

    @Override
    protected void onError(ApiResponse<PrivateMessageResponse> response) {
        fragment.setLoadMoreEnabled(false);
        fragment.setRefreshing(false);
        if (response.getMetaCode() == 40039) {
            fragment.showUploadDialog();
        } else {
            fragment.completeRefresh();
            // Any error other than 40039 completes the refresh and clears the chat store before
            // possibly calling loadMore.
            fragment.clearChatStore();
            if(fragment.loadMessagesRequest==null){
                fragment.loadMore();
            }
        }
    }
}
