/*
 * Feeds a pull-to-refresh list of FloatPostInfo rows in one of two modes chosen by filterType.
 * Without a filter, a refresh requests a list of user ids, stores them in pendingUserIds and sends
 * them through the reused preview request; later pages are requested only while ids remain. With a
 * school or academy filter, loadFiltered builds a new request for each page, passing the cursor
 * from the last paging state. Both modes report to PageCallbacks, and the shared replaceOnNextPage
 * flag decides whether the next page replaces the rows and whether the preview request uses the
 * cache file.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.row.TimeLineRowAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.AbstractRequest;
import de.selririx.api.request.TimelineAllUserListRequest;
import de.selririx.api.request.TimelineFilterListRequest;
import de.selririx.api.request.TimelinePreviewListRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FeedUserInfo;
import de.selririx.model.FloatPostInfo;
import de.selririx.model.SchoolInfo;
import de.selririx.model.TimelineAllUsersReponse;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of users with their photos. The unfiltered list first fetches the ids of nearby users
 * (nearby/user/v3), then their previews 20 at a time (entity/user/preview); the first page is
 * cached in getCacheFilename(). A filtered list (school or academy) pages by the filter request's
 * cursor. A row opens its user's profile.
 */
public abstract class BaseTimeLineFragment extends BaseListFragment<FloatPostInfo> {

    /**
     * The value goes to the server as the filter request's "type" parameter.
     */
    public enum Type {
        School(1), Academy(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for a value that matches no constant.
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    protected View guideView;
    /**
     * Last id list response, kept for subclasses.
     */
    protected TimelineAllUsersReponse timelineResponse;
    /**
     * Null means the unfiltered timeline; refreshData, load and PageCallbacks branch on it.
     */
    protected Type filterType;
    /**
     * The school or academy being filtered by; filterSchool always holds the school, sent as
     * "school".
     */
    protected SchoolInfo filterInfo;
    private SchoolInfo filterSchool;

    private TimeLineAdapter adapter;
    private TimelinePreviewListRequest previewRequest;
    /**
     * Ids still to preview; it starts empty, so loadMore before the first id response requests
     * nothing.
     */
    private List<String> pendingUserIds = new ArrayList<String>();
    /**
     * True from the start of a refresh until its first page arrives.
     */
    private boolean replaceOnNextPage;
    /**
     * Limits the cache read to once per fragment instance.
     */
    private boolean cacheRead;

    /** Called on every refresh so a subclass can re-check what it shows over the list. */
    protected void markNeedsRefresh() {
    }

    /** Called after each page is shown. */
    protected void updateGuideVisibility() {
    }

    protected abstract void saveFilter(TimelineAllUsersReponse response);

    protected abstract int getFilterIndex();

    /** A layout added as list header, or 0 for none. */
    protected abstract int getExtraLayoutId();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        guideView = view.findViewById(R.id.timeline_guide);
        return view;
    }

    @Override
    protected void onPrepareView(LayoutInflater inflater) {
        if (getExtraLayoutId() != 0) {
            // A header row shifts list positions, so the click listener asks the list for the item
            // rather than indexing the adapter.
            getPullToRefreshListView().getRefreshableView().addHeaderView(inflater.inflate(getExtraLayoutId(), null));
        }
    }

    @Override
    protected void initExtra() {
        getPullToRefreshListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows hold no user.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FloatPostInfo) {
                    // showUserDetail takes a FeedUserInfo, so the row's user is wrapped in one.
                    FeedUserInfo feedUser = new FeedUserInfo();
                    feedUser.setUser(((FloatPostInfo) item).getUser());
                    showUserDetail(view, feedUser);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Variables.consumeTimelineRefresh()) {
            refreshData();
        }
    }

    @Override
    protected AbstractAdapter getAdapter() {
        // Created once and kept; loadNextPreviewPage and PageCallbacks use the field directly, so
        // getAdapter must have run before any page arrives.
        if (adapter == null) {
            adapter = new TimeLineAdapter(this);
        }
        return adapter;
    }

    @Override
    protected AbstractRequest<BaseResponse<FloatPostInfo>> createRequest(AbstractApiCallbacks<BaseResponse<FloatPostInfo>> callbacks) {
        // No single request serves this list; load and loadFiltered build their own.
        return null;
    }

    @Override
    protected void loadData() {
        load(true, false);
    }

    @Override
    protected void refreshData() {
        // In filter mode a refresh restarts the filter from its first page instead of reloading
        // ids.
        if (filterType != null) {
            loadFiltered(null);
        } else {
            load(true, true);
        }
    }

    @Override
    public void loadMore() {
        load(false, false);
    }

    @Override
    protected void load(boolean isRefresh, boolean showSpinner) {
        // A filtered timeline is loaded by filterBySchool/filterByAcademy and by pull to refresh; its
        // next pages from the cursor here.
        if (filterType != null) {
            if (isRefresh) {
                // In filter mode a refresh through load only ends the refresh indicator, so
                // loadData fetches nothing for a filtered list.
                completeRefresh();
            } else {
                loadFiltered(getPagingState().getNextCursor());
            }
            return;
        }
        if (isRefresh) {
            markNeedsRefresh();
            // The cached first page is shown once while the ids are fetched.
            if (!cacheRead && getCacheFile() != null && getCacheFile().exists()) {
                // Setting replaceOnNextPage lets the cached page replace the rows and makes the
                // preview request's cache file available.
                cacheRead = true;
                replaceOnNextPage = true;
                getPreviewRequest().setReadCache(true);
                getPreviewRequest().execute();
            }
            TimelineAllUserListRequest request = new TimelineAllUserListRequest(getActivity(), getLoaderManager(), R.id.request_timeline_all_users,
                    new AbstractApiCallbacks<TimelineAllUsersReponse>() {
                        @Override
                        public void onStart() {
                            setLoading(true);
                        }

                        @Override
                        public void onFinished() {
                            setLoading(false);
                        }

                        @Override
                        protected void onSuccess(TimelineAllUsersReponse response) {
                            // A null response ends the refresh and leaves the rows as they were.
                            if (response == null) {
                                completeRefresh();
                                return;
                            }
                            timelineResponse = response;
                            saveFilter(response);
                            // A copy of the server's list; a null list becomes empty, and
                            // loadNextPreviewPage then empties the rows.
                            pendingUserIds = response.getList() == null ? new ArrayList<String>() : new ArrayList<String>(response.getList());
                            // Set again so the first fresh page replaces any cached rows and goes
                            // through the cache file.
                            replaceOnNextPage = true;
                            loadNextPreviewPage();
                        }

                        @Override
                        protected void onFailure(ApiResponse<TimelineAllUsersReponse> response) {
                            completeRefresh();
                            ResponseMessage.showResponseMessage(AppContext.getContext(), response);
                        }
                    });
            request.getParams().addParam("index", String.valueOf(getFilterIndex()));
            request.restartLoader();
        } else if (!CollectionUtils.isEmpty(pendingUserIds)) {
            loadNextPreviewPage();
        }
    }

    private void loadNextPreviewPage() {
        if (CollectionUtils.isEmpty(pendingUserIds)) {
            // No user around: the list is emptied.
            if (replaceOnNextPage) {
                // Rows are cleared only for a refresh, so an empty id list empties the list, while
                // more-loading keeps them.
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            completeRefresh();
            updateEmptyView();
            return;
        }
        // The request object is reused, so old parameters are cleared before this page's ids are
        // set.
        getPreviewRequest().getParams().clear();
        getPreviewRequest().setUserList(pendingUserIds);
        getPreviewRequest().execute();
    }

    private File getCacheFile() {
        String name = getCacheFilename();
        // A null or empty name from the subclass means no cache.
        return name == null || name.length() == 0 ? null : new File(AppContext.getContext().getCacheDir(), name);
    }

    private TimelinePreviewListRequest getPreviewRequest() {
        if (previewRequest == null) {
            // Built lazily once and reused for every page, with a single PageCallbacks.
            previewRequest = new TimelinePreviewListRequest(getActivity(), getLoaderManager(), R.id.request_timeline_preview, new PageCallbacks()) {
                @Override
                public File getCacheFile() {
                    // Only the first page is written to (and read from) the cache.
                    return replaceOnNextPage ? BaseTimeLineFragment.this.getCacheFile() : null;
                }
            };
        }
        return previewRequest;
    }

    public void filterBySchool(SchoolInfo school) {
        // The filter fields are set before loadFiltered, which reads them.
        filterType = Type.School;
        filterInfo = school;
        filterSchool = school;
        loadFiltered(null);
    }

    public void filterByAcademy(SchoolInfo school, SchoolInfo academy) {
        filterType = Type.Academy;
        filterInfo = academy;
        filterSchool = school;
        loadFiltered(null);
    }

    /** The first page without a cursor, the next ones from it. */
    private void loadFiltered(String cursor) {
        // Only the first page, with no cursor, replaces the rows.
        replaceOnNextPage = cursor == null;
        TimelineFilterListRequest request = new TimelineFilterListRequest(getActivity(), getLoaderManager(), R.id.request_timeline_filter, new PageCallbacks()) {
            @Override
            protected String getPath() {
                return "nearby/user/filter";
            }
        };
        request.getParams().addParam("type", String.valueOf(filterType.getValue()));
        // The school goes with both filter types; only the academy filter also adds the academy id
        // from filterInfo.
        if (filterSchool != null) {
            request.getParams().addParam("school", filterSchool.getId());
        }
        if (filterType == Type.Academy) {
            request.getParams().addParam("academy", filterInfo.getId());
        }
        request.getParams().addParam("index", String.valueOf(getFilterIndex()));
        // The cursor comes from the last page's paging state.
        if (cursor != null) {
            request.getParams().addParam("cursor", cursor);
        }
        request.restartLoader();
    }

    /** Shows one page of users; the first page after a refresh replaces the rows. */
    private class PageCallbacks extends AbstractApiCallbacks<BaseResponse<FloatPostInfo>> {
        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onFinished() {
            setLoading(false);
        }

        @Override
        protected void onSuccess(BaseResponse<FloatPostInfo> response) {
            // A null or item-less response keeps the rows but still recomputes load-more below.
            if (response != null && response.getItems() != null) {
                if (replaceOnNextPage) {
                    adapter.clearItems();
                    // Clearing the flag also makes the preview request stop using the cache file
                    // for later pages.
                    replaceOnNextPage = false;
                }
                adapter.addItems(response.getItems());
                adapter.notifyDataSetChanged();
                if (filterType != null) {
                    // Paging state is kept only in filter mode, where the next cursor is read from
                    // it.
                    setPagingState(response.getPagingState());
                }
            }
            // Without a filter, more pages exist while ids remain; with one, the server's hasNext
            // decides.
            setLoadMoreEnabled(filterType == null ? !CollectionUtils.isEmpty(pendingUserIds) : getPagingState().isHasNext());
            getPagingState().setIsHasNext(isLoadMoreEnabled());
            completeRefresh();
            updateEmptyView();
            updateGuideVisibility();
        }

        @Override
        protected void onFailure(ApiResponse<BaseResponse<FloatPostInfo>> response) {
            // replaceOnNextPage keeps its value, so after a failed first page the next successful
            // page still replaces the rows.
            completeRefresh();
            ResponseMessage.showResponseMessage(AppContext.getContext(), response);
        }
    }

    /**
     * Owns its row list; addItems appends with no check for duplicates.
     */
    static class TimeLineAdapter extends AbstractAdapter<FloatPostInfo> {
        private final Fragment fragment;

        TimeLineAdapter(Fragment fragment) {
            this.fragment = fragment;
            this.items = new ArrayList<FloatPostInfo>();
        }

        @Override
        public void clearItems() {
            items.clear();
        }

        @Override
        public void addItems(List<FloatPostInfo> list) {
            items.addAll(list);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new one is created only when none is passed; bind
            // fills it either way.
            if (convertView == null) {
                convertView = TimeLineRowAdapter.createView(fragment.getActivity());
            }
            TimeLineRowAdapter.bind(fragment, convertView, items.get(position), position);
            return convertView;
        }
    }
}
