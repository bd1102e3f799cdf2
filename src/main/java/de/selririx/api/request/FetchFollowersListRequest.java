/*
 * Loads the user's followers page by page with GET relation/follower at 20 items per page. The
 * paging cursor and the cache file name both come from the fragment. parseStream reads the
 * followers array through parsePage, turning each element into a FollowerInfo.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FollowerInfo;

import java.io.File;
import java.io.IOException;

/**
 * Pages of the user's followers (data.followers), cached in the fragment's cache file.
 */
public class FetchFollowersListRequest extends AbstractStreamingRequest<BaseResponse<FollowerInfo>> {

	/**
	 * Consulted on every getPath and getCacheFile call, so its current paging state decides which
	 * page is requested.
	 */
	protected WyListFragment fragment;

	public FetchFollowersListRequest(WyListFragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<BaseResponse<FollowerInfo>> callbacks) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId, callbacks);
		this.fragment = fragment;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		// Only the cursor part changes between pages; the count stays fixed at 20.
		return "relation/follower?count=20" + cursorParam(fragment.getPagingState());
	}

	@Override
	public File getCacheFile() {
		return cacheFileOf(fragment.getCacheFilename());
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<FollowerInfo>> response)
			throws IOException {
		// The key "followers" must match the array name under data in the server response, or no
		// items are read.
		parsePage(jp, "followers", response, new ItemParser<FollowerInfo>() {
			@Override
			public FollowerInfo parse(JsonParser jp) throws IOException {
				return FollowerInfo.parse(jp);
			}
		});
	}
}
