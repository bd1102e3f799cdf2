/*
 * Drives a paged list with one lazily created request and one shared callback. load() creates the
 * request through the subclass hook on first use, resets the paging state on refresh, records
 * whether the result should replace the items, and restarts the request. The callback stores the
 * new paging state, toggles load-more and hands the page to appendItems, which subclasses may
 * extend. Hooks such as onPrepareView, onViewInflated, onRequestStart and onLoadFinished let
 * subclasses join in at fixed points.
 */
package de.selririx.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.AbstractRequest;
import de.selririx.model.BaseResponse;
import de.selririx.model.PagingState;
import de.selririx.utils.ResponseMessage;

/**
 * List fragment that pages items of type T through one request. A refresh starts again from the
 * first page and replaces the items; later pages follow the paging state's cursor and are appended.
 */
public abstract class BaseListFragment<T> extends WyListFragment {

    protected View rootView;

    protected AbstractRequest<BaseResponse<T>> request;

    private ApiCallBack apiCallbacks;

    /** Whether the page being loaded replaces the items. */
    private boolean replacing;

    protected abstract AbstractAdapter getAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Returning null, the default, makes every load end at once with completeRefresh.
     */
    protected AbstractRequest<BaseResponse<T>> createRequest(
            AbstractApiCallbacks<BaseResponse<T>> callbacks) {
        return null;
    }

    public AbstractApiCallbacks<BaseResponse<T>> getApiCallbacks() {
        // A single callback instance is kept, so the request created with it keeps reporting to
        // the same object.
        if (apiCallbacks == null) {
            apiCallbacks = new ApiCallBack();
        }
        return apiCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView keeps its value when the view is recreated, so onViewInflated runs only for the
        // first view this fragment creates.
        boolean inflated = rootView == null;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (inflated) {
            onViewInflated(rootView);
        }
        return rootView;
    }

    @Override
    protected void initHeaderView(LayoutInflater inflater) {
        onPrepareView(inflater);
    }

    /** Adds list headers; runs before the adapter is set. */
    protected void onPrepareView(LayoutInflater inflater) {
    }

    /** Runs once after the root view was inflated. */
    protected void onViewInflated(View view) {
    }

    /** Runs right before each request is sent. */
    public void onRequestStart() {
    }

    /** Runs after each load, successful or not. */
    protected void onLoadFinished() {
    }

    @Override
    protected void loadData() {
        load(true, true);
    }

    @Override
    protected void refreshData() {
        refresh();
    }

    public void refresh() {
        load(true, false);
    }

    @Override
    public void loadMore() {
        load(false, false);
    }

    protected void load(boolean isRefresh, boolean showSpinner) {
        // The request is built once and reused for every page, refreshes included.
        if (request == null) {
            request = createRequest(getApiCallbacks());
        }
        if (request == null) {
            completeRefresh();
            return;
        }
        if (isRefresh) {
            // Resetting the paging state on refresh is what starts paging over from the first
            // page.
            setPagingState(PagingState.getInstance());
        }
        // Kept in a field because the callback reads it when the response arrives; a later load
        // overwrites it.
        replacing = isRefresh;
        setLoading(true);
        onRequestStart();
        request.restartLoader();
    }

    @Override
    public boolean hasNextPage() {
        // Guards the parent's check before any paging state has been set.
        return getPagingState() != null && super.hasNextPage();
    }

    protected void appendItems(ApiCallBack callback, BaseResponse<T> page, boolean replace) {
        if (replace) {
            getAdapter().clearItems();
        }
        if (page != null && page.getItems() != null) {
            getAdapter().addItems(page.getItems());
        }
        getAdapter().notifyDataSetChanged();
    }

    protected void showUploadGuideDialog() {
        showUploadDialog();
    }

    public class ApiCallBack extends AbstractApiCallbacks<BaseResponse<T>> {

        @Override
        public void onFinished() {
            setLoading(false);
            completeRefresh();
        }

        @Override
        protected void onResponseReceived(ApiResponse<BaseResponse<T>> response) {
            // Shows the response's message only while attached, because getActivity() returns null
            // after detaching.
            if (response != null && getActivity() != null) {
                ResponseMessage.showResponseMessage(getActivity(), response);
            }
            onLoadFinished();
            updateEmptyView();
        }

        @Override
        protected void onSuccess(BaseResponse<T> page) {
            if (page != null) {
                setPagingState(page.getPagingState());
                // A null page turns off load-more but still reaches appendItems, which then only
                // clears the items on a refresh.
                setLoadMoreEnabled(page.getPagingState().isHasNext());
            } else {
                setLoadMoreEnabled(false);
            }
            appendItems(this, page, replacing);
            onLoadFinished();
            updateEmptyView();
        }
    }
}
