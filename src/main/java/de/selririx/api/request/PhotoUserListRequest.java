/*
 * Loads one page of a user list with a GET on fav/v4, taking paging state and a cache file name
 * from the owning BaseListFragment. getPath puts the whole query into the path. parseStream
 * streams the reply into a BaseResponse of FollowerInfo. The items, next cursor and hasNext flag
 * come from the object under the reply's usertime field, and every other root field is skipped.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FollowerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class PhotoUserListRequest extends AbstractStreamingRequest<BaseResponse<FollowerInfo>>{

	protected BaseListFragment fragment;
	private File cacheFile;

	public PhotoUserListRequest(BaseListFragment fragment, int loaderId,
			AbstractApiCallbacks<BaseResponse<FollowerInfo>> callback) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId,
				callback);
		this.fragment = fragment;
	}

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<BaseResponse<FollowerInfo>> response)
			throws IOException {
		BaseResponse<FollowerInfo> theResponse = response.getSuccessObject();
		if (theResponse == null) {
			theResponse = new BaseResponse<FollowerInfo>();
			response.setSuccessObject(theResponse);
		}
		parseRoot(jp, theResponse);
	}


	@Override
	public File getCacheFile() {
		// Created lazily on the first call that finds a cache filename on the fragment. While the
		// fragment has none this returns null, and the next call tries again.
		if (cacheFile == null) {
			if (fragment != null
					&& !TextUtils.isEmpty(fragment.getCacheFilename())) {
				cacheFile = new File(getContext().getCacheDir(),
						fragment.getCacheFilename());
			}
		}
		return cacheFile;
	}

	private static final String CURSOR_KEY = "cursor";
	private static final String COUNT_KEY = "count";
	private static final int DEFAULT_COUNT = 20;
	

	/**
	 * After one nextToken call, reads root fields until END_OBJECT and hands only the usertime
	 * object to parseItems.
	 */
	private void parseRoot(JsonParser jp,
			BaseResponse<FollowerInfo> response) throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		jp.nextToken();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			if ("usertime".equals(fieldName)
					&& jp.getCurrentToken() != JsonToken.VALUE_NULL) {
				jp.nextToken();
				parseItems(jp, response);
			} else {
				jp.skipChildren();
			}
		}
	}

	/**
	 * Called while positioned on the usertime object; reads its fields up to the matching
	 * END_OBJECT.
	 */
	private void parseItems(JsonParser jp, BaseResponse<FollowerInfo> response)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			if ("list".equals(fieldName)) {
				jp.nextToken();
				List<FollowerInfo> items = new ArrayList<FollowerInfo>();
				// Each element is parsed by FollowerInfo.parse and added as returned, in reply
				// order.
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					items.add(FollowerInfo.parse(jp));
				}
				response.setItems(items);
			} else if ("nextCursor".equals(fieldName)) {
				// A null nextCursor leaves the response's cursor unchanged.
				if (jp.nextToken() != JsonToken.VALUE_NULL) {
					response.setNextCursor(jp.getText());
				}
			} else if ("hasNext".equals(fieldName)) {
				jp.nextToken();
				response.setIsHasNext(jp.getBooleanValue());
			} else {
				jp.skipChildren();
			}
		}
	}
	
	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	/**
	 * With paging cursor abc the path is fav/v4?count=20&cursor=abc. On a first page with no
	 * cursor it is fav/v4?count=20.
	 */
	@Override
	protected String getPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(getPathPrefix()).append(getPathQuery())
				.append(getNextCursorIdString());
		return sb.toString();
	}
	
	protected String getPathPrefix() {
		return "fav/v4";
	}

	protected String getPathQuery() {
		return String.format("?%s=%s", COUNT_KEY, DEFAULT_COUNT);
	}

	/**
	 * Returns an empty string unless the fragment and its paging state both exist and the next
	 * cursor is non-empty.
	 */
	public String getNextCursorIdString() {
		String nextCursor = (fragment != null
				&& fragment.getPagingState() != null && !TextUtils
					.isEmpty(fragment.getPagingState().getNextCursor())) ? String
					.format("&%s=%s", CURSOR_KEY, fragment.getPagingState()
							.getNextCursor()) : "";
		return nextCursor;
	}

}
