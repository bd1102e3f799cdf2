package de.selririx.fragment;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.CommentInfo;
import de.selririx.model.PagingState;
import de.selririx.utils.CollectionUtils;

/**
 * Handles asc pages. Later pages are inserted before the adapter's "more" row, and hasNext
 * controls paging and load-more. On the first load with more pages, the desc request runs next.
 */
public class SinglePhotoFragment$LoadCommentsAscCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<CommentInfo>> {

    final SinglePhotoFragment fragment;
    private boolean clearOnAdd;
    private boolean firstLoad;

    protected SinglePhotoFragment$LoadCommentsAscCallbacks(SinglePhotoFragment fromFragment) {
        fragment = fromFragment;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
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
    protected void onSuccess(BaseResponse<CommentInfo> data) {
        if (data != null) {
            if (!CollectionUtils.isEmpty(data.getItems())) {
                // The list is cleared only when items arrive. An empty page leaves both the list
                // and the flag unchanged.
                if (clearOnAdd) {
                    fragment.initRecordDialog().clearItems();
                    clearOnAdd = false;
                }
                if (firstLoad) {
                    fragment.initRecordDialog().addItems(data.getItems());
                } else {
                    int position = fragment.initRecordDialog().getViewTypeMorePosition();
                    // A position of 0 or less means there is no "more" row, so the page is
                    // appended.
                    if (position > 0) {
                        fragment.initRecordDialog().insertItems(position, data.getItems());
                    } else {
                        fragment.initRecordDialog().addItems(data.getItems());
                    }
                }
                fragment.initRecordDialog().notifyDataSetChanged();
            }
            // When data is non-null, getPagingState() must not be null here.
            boolean hasNext = data.getPagingState().isHasNext();
            // Setting stopPaging hides the "more" row even if the server reports more pages.
            if (!hasNext || fragment.stopPaging) {
                fragment.initRecordDialog().setHasNext(false);
                fragment.initRecordDialog().notifyDataSetChanged();
            }
            fragment.setPagingState(data.getPagingState());
            fragment.setLoadMoreEnabled(hasNext);
            if (firstLoad && hasNext) {
                fragment.loadDescComments(false, 1000);
            } else {
                fragment.scrollToBottom();
            }
        } else {
            // A null response clears the paging state and turns off load-more.
            fragment.setPagingState((PagingState) null);
            fragment.setLoadMoreEnabled(false);
        }
        fragment.setRefreshing(false);
        fragment.completeRefresh();
        fragment.updateEmptyView();
    }

    @Override
    protected void onError(ApiResponse<BaseResponse<CommentInfo>> response) {
        fragment.setLoadMoreEnabled(false);
        fragment.completeRefresh();
    }

    public boolean getClearOnAdd() {
        return clearOnAdd;
    }

    public void setClearOnAdd(boolean clearOnAdd) {
        this.clearOnAdd = clearOnAdd;
    }
}
