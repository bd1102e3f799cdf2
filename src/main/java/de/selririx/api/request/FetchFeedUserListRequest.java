/*
 * Abstract base for GET requests that page through FeedUserInfo lists: a subclass gives only the
 * endpoint path and the JSON key of the list, and this class supplies the rest. getPath adds a
 * fixed page size of 20 and the part cursorParam derives from the fragment's paging state. The
 * fragment also names the cache file. parseStream hands each list element to FeedUserInfo.parse
 * through parsePage.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FeedUserInfo;

import java.io.File;
import java.io.IOException;

/**
 * Pages of FeedUserInfo read from data.<getListName()> of GET <getListPath()>, cached in the
 * fragment's cache file.
 */
public abstract class FetchFeedUserListRequest extends AbstractStreamingRequest<BaseResponse<FeedUserInfo>> {

    /**
     * Read again on each getPath and getCacheFile call, so the URL and cache file follow the
     * fragment's state at that moment, not at construction.
     */
    protected WyListFragment fragment;

    public FetchFeedUserListRequest(WyListFragment fragment, int loaderId,
                                    AbstractApiCallbacks<BaseResponse<FeedUserInfo>> callbacks) {
        super(fragment.getActivity(), fragment.getLoaderManager(), loaderId, callbacks);
        this.fragment = fragment;
    }

    /**
     * Bare endpoint path: getPath appends "?count=20" directly, so the returned path must not
     * already carry a query string.
     */
    protected abstract String getListPath();

    /**
     * Key of the list array inside the response's data object, handed to parsePage.
     */
    protected abstract String getListName();

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return getListPath() + "?count=20" + cursorParam(fragment.getPagingState());
    }

    @Override
    public File getCacheFile() {
        return cacheFileOf(fragment.getCacheFilename());
    }

    @Override
    public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<FeedUserInfo>> response)
            throws IOException {
        // fieldName is not consulted here, so getListName alone selects which array is read.
        parsePage(jp, getListName(), response, new ItemParser<FeedUserInfo>() {
            @Override
            public FeedUserInfo parse(JsonParser jp) throws IOException {
                return FeedUserInfo.parse(jp);
            }
        });
    }
}
