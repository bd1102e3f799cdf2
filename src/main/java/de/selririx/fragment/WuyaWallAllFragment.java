/*
 * Loads a cursor-paged list of walls and shows them through a plain BaseAdapter over an in-memory
 * list. Each load builds a WallRequest with the user's school id and, for later pages, the saved
 * cursor. The callback then clears or extends the list according to the replace flag, stores the
 * response timestamp for the rows' times, and updates paging and the empty view. A subclass
 * changes only the request path and tap handling, and the nested WallRequest is reused by the
 * detail screen for a single wall.
 */
package de.selririx.fragment;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.row.WuyaWallRowAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.WuyaWallCallBack;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.model.WuyaWallInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.ResponseMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the wall pager: the walls of the user's school (GET act/wall/list, university),
 * paged by cursor. A tap opens the wall's detail, where the user can join its group chat.
 */
public class WuyaWallAllFragment extends WyListFragment implements WuyaWallCallBack {

    /**
     * Backing list for the adapter; it is changed only in onSuccess, which notifies the adapter
     * afterwards.
     */
    private final List<WuyaWallInfo> walls = new ArrayList<WuyaWallInfo>();
    /**
     * Timestamp of the last successful response, passed to every row bind as the reference time.
     */
    private long serverTime;
    /**
     * Set by the load that starts a request and read when its response arrives; a later load
     * overwrites it, so it reflects the most recent call.
     */
    private boolean replace;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return walls.size();
        }

        @Override
        public Object getItem(int position) {
            return walls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are created once and rebound on reuse, so bind must set every field a recycled
            // view may still carry.
            if (convertView == null) {
                convertView = WuyaWallRowAdapter.createView(getActivity());
            }
            WuyaWallRowAdapter.bind(WuyaWallAllFragment.this, convertView, walls.get(position), position, WuyaWallAllFragment.this, serverTime);
            return convertView;
        }
    };

    /**
     * The joined-walls page overrides this to load another list with the same request and parsing.
     */
    protected String getPath() {
        return "act/wall/list";
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    /**
     * The first load and pull-to-refresh both restart from the first page.
     */
    @Override
    protected void loadData() {
        load(true);
    }

    @Override
    protected void refreshData() {
        load(true);
    }

    @Override
    public void loadMore() {
        load(false);
    }

    private void load(boolean fresh) {
        replace = fresh;
        if (fresh) {
            // Clearing the cursor makes the request below omit the cursor parameter, so the first
            // page is requested.
            getPagingState().setNextCursor(null);
        }
        WallRequest request = new WallRequest(getActivity(), getLoaderManager(), R.id.request_id_wall, getPath(),
                new AbstractApiCallbacks<BaseResponse<WuyaWallInfo>>() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onFinished() {
                        setLoading(false);
                        completeRefresh();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<WuyaWallInfo> response) {
                        serverTime = getTimestamp();
                        // A null body leaves the list and paging untouched but still updates the
                        // empty view.
                        if (response != null) {
                            if (replace) {
                                walls.clear();
                            }
                            if (response.getItems() != null) {
                                walls.addAll(response.getItems());
                            }
                            setPagingState(response.getPagingState());
                            setLoadMoreEnabled(response.getPagingState().isHasNext());
                            adapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                    }

                    @Override
                    protected void onFailure(ApiResponse<BaseResponse<WuyaWallInfo>> response) {
                        ResponseMessage.showResponseMessage(AppContext.getContext(), response);
                    }
                });
        UserInfo user = AuthHelper.getInstance().getCurrentUser();
        // The university filter is sent only when the user and their school are known; otherwise
        // the request goes out without it.
        if (user != null && user.getSchool() != null) {
            request.getParams().addParam("university", user.getSchool().getId());
        }
        // On a fresh load the cursor was cleared above, so only load-more requests carry it.
        if (getPagingState().getNextCursor() != null) {
            request.getParams().addParam("cursor", getPagingState().getNextCursor());
        }
        request.restartLoader();
    }

    @Override
    public void onWallItemClick(View view, WuyaWallInfo data) {
        WuyaWallDetailFragment.start(getActivity(), view, data.getId(), false);
    }

    /**
     * GET of a wall list (data.walls: list, nextCursor, hasNext) or of one wall (data.wall, given
     * as a one-item list).
     */
    static class WallRequest extends AbstractStreamingRequest<BaseResponse<WuyaWallInfo>> {
        private final String path;

        WallRequest(Context context, LoaderManager loaderManager, int loaderId, String path,
                    AbstractApiCallbacks<BaseResponse<WuyaWallInfo>> callbacks) {
            super(context, loaderManager, loaderId, callbacks);
            this.path = path;
        }

        @Override
        protected String getPath() {
            return path;
        }

        @Override
        public HttpMethod getMethod() {
            return HttpMethod.GET;
        }

        /**
         * The empty result is registered before parsing, so a body that is not an object, or has
         * no wall fields, still yields a success with an empty list.
         */
        @Override
        public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<WuyaWallInfo>> response) throws IOException {
            BaseResponse<WuyaWallInfo> result = new BaseResponse<WuyaWallInfo>();
            List<WuyaWallInfo> list = new ArrayList<WuyaWallInfo>();
            result.setItems(list);
            response.setSuccessObject(result);
            if (jp.nextToken() != JsonToken.START_OBJECT) {
                return;
            }
            // For each field the parser sits on the name, then nextToken moves to the value;
            // unknown fields are skipped whole with skipChildren so nested objects or arrays do
            // not throw the loop out of step.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken();
                // A single wall becomes the only list item, which is how the detail screen reads
                // it as the first item.
                if ("wall".equals(name)) {
                    WuyaWallInfo wall = WuyaWallInfo.parseWuyaWallInfo(jp);
                    if (wall != null) {
                        list.add(wall);
                    }
                } else if ("walls".equals(name) && jp.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String pageField = jp.getCurrentName();
                        jp.nextToken();
                        if ("list".equals(pageField) && jp.getCurrentToken() == JsonToken.START_ARRAY) {
                            // Each array element goes to parseWuyaWallInfo at its first token; a
                            // null result is dropped rather than added.
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                WuyaWallInfo wall = WuyaWallInfo.parseWuyaWallInfo(jp);
                                if (wall != null) {
                                    list.add(wall);
                                }
                            }
                        } else if ("nextCursor".equals(pageField)) {
                            // A JSON null becomes a Java null cursor; any other token is stored as
                            // its text, e.g. "nextCursor": "abc" stores abc.
                            result.setNextCursor(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText());
                        } else if ("hasNext".equals(pageField)) {
                            result.setIsHasNext(jp.getBooleanValue());
                        } else {
                            jp.skipChildren();
                        }
                    }
                } else {
                    jp.skipChildren();
                }
            }
        }
    }
}
