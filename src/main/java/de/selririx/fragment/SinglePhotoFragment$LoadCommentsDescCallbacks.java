package de.selririx.fragment;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.CommentInfo;
import de.selririx.model.PagingState;
import de.selririx.utils.CollectionUtils;

import java.util.List;

/**
 * Handles desc pages. Each page goes before the items already shown. Its paging state is stored in
 * descPagingState, which the desc request reads as its cursor.
 */
public class SinglePhotoFragment$LoadCommentsDescCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<CommentInfo>> {
    final SinglePhotoFragment fragment;
    private boolean clearOnAdd;

    protected SinglePhotoFragment$LoadCommentsDescCallbacks(SinglePhotoFragment fromFragment) {
        this.fragment = fromFragment;
    }

    @Override
    public void onStart() {
        this.fragment.setLoading(true);
        super.onStart();
    }

    @Override
    public void onFinish() {
        this.fragment.setLoading(false);
    }

    @Override
    protected void onSuccess(BaseResponse<CommentInfo> data) {
        if (data != null) {
            if (!CollectionUtils.isEmpty(data.getItems())) {
                // As with asc pages, the list is cleared only when the page has items.
                if (this.clearOnAdd) {
                    this.fragment.initRecordDialog().clearItems();
                    this.clearOnAdd = false;
                }
                List<CommentInfo> itemList = data.getItems();
                this.fragment.initRecordDialog().prependItems(itemList);
                this.fragment.initRecordDialog().notifyDataSetChanged();
            }
            this.fragment.descPagingState = data.getPagingState();
            this.fragment.scrollToBottom();
        } else {
            // This resets getPagingState(), which the asc request reads. descPagingState keeps its
            // cursor.
            this.fragment.setPagingState((PagingState) null);
        }
        this.fragment.completeRefresh();
        this.fragment.setRefreshing(false);
        this.fragment.updateEmptyView();
    }

    @Override
    protected void onError(ApiResponse<BaseResponse<CommentInfo>> error) {
        this.fragment.completeRefresh();
    }

    public boolean getClearOnAdd() {
        return this.clearOnAdd;
    }

    public void setClearOnAdd(boolean clearOnAdd) {
        this.clearOnAdd = clearOnAdd;
    }
}
