/*
 * Loads like and comment messages page by page with GET, 20 per page. The cursor comes from the
 * fragment's paging state. getApiPath is split out from getPath, so a subclass can point at
 * another endpoint and still get the same query, caching and parsing. Callers page forward with
 * loadNextPage.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.MessageInfo;

import java.io.File;
import java.io.IOException;

/**
 * Pages of likes and comments on the user's photos (data.messages), cached in the fragment's
 * cache file.
 */
public class FetchMessageListRequest extends AbstractStreamingRequest<BaseResponse<MessageInfo>> {

	protected WyListFragment fragment;

	public FetchMessageListRequest(WyListFragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<BaseResponse<MessageInfo>> callbacks) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId, callbacks);
		this.fragment = fragment;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return getApiPath() + "?count=20" + cursorParam(fragment.getPagingState());
	}

	/**
	 * Overridable base path; getPath appends the query string to whatever this returns.
	 */
	protected String getApiPath() {
		return "message/v2";
	}

	@Override
	public File getCacheFile() {
		return cacheFileOf(fragment.getCacheFilename());
	}

	/**
	 * Loads the page after the fragment's paging cursor (the first page while it has none).
	 */
	public void loadNextPage() {
		// getPath reads the fragment's paging state each time it is called, so the fragment's
		// cursor must already hold the wanted position when this runs.
		restartLoader();
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<MessageInfo>> response)
			throws IOException {
		// Each element of data.messages becomes a MessageInfo; fieldName is ignored.
		parsePage(jp, "messages", response, new ItemParser<MessageInfo>() {
			@Override
			public MessageInfo parse(JsonParser jp) throws IOException {
				return MessageInfo.parse(jp);
			}
		});
	}
}
