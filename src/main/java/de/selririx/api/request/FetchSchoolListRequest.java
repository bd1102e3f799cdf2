/*
 * Loads schools page by page for a popup window. The fragment only provides the activity and
 * loader manager; the paging cursor and cache file name come from the window. buildUrl is
 * overridden to put together path, page size and cursor. getPath, getPageSize and getListKey are
 * separate overridable hooks, so subclasses can change endpoint, page size or list key
 * independently.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.widget.BasePopupWindow;

import java.io.File;
import java.io.IOException;

/**
 * Pages of schools for a popup window: GET path?count=<page size>[&cursor], list under
 * data.<getListKey()>, cached in the window's cache file.
 */
public class FetchSchoolListRequest extends AbstractStreamingRequest<BaseResponse<SchoolInfo>> {

	/**
	 * Source of the paging state and the cache file name; the fragment itself is not kept after
	 * construction.
	 */
	private final BasePopupWindow<SchoolInfo> window;

	public FetchSchoolListRequest(BaseListFragment fragment, BasePopupWindow<SchoolInfo> window, int loaderId,
			AbstractApiCallbacks<BaseResponse<SchoolInfo>> callbacks) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId, callbacks);
		this.window = window;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		// Returns only the bare path because buildUrl adds the query; with the defaults the URL
		// path is "school/search?count=20" followed by the cursor part.
		return "school/search";
	}

	/**
	 * Default page size, written into the count parameter by buildUrl.
	 */
	protected int getPageSize() {
		return 20;
	}

	protected String getListKey() {
		return "schools";
	}

	@Override
	protected String buildUrl() {
		// needsSignature is forwarded unchanged, so signing follows the base request's setting.
		return ApiUrlHelper.getApiUrl(getPath() + "?count=" + getPageSize() + cursorParam(window.getPagingState()),
				needsSignature());
	}

	@Override
	public File getCacheFile() {
		return cacheFileOf(window.getCacheFilename());
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<SchoolInfo>> response)
			throws IOException {
		// getListKey picks the array under data; SchoolInfo.parseFromJson reads each element.
		parsePage(jp, getListKey(), response, new ItemParser<SchoolInfo>() {
			@Override
			public SchoolInfo parse(JsonParser jp) throws IOException {
				return SchoolInfo.parseFromJson(jp);
			}
		});
	}
}
