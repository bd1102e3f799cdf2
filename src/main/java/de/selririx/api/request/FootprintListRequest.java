/*
 * Loads the user's footprint list page by page with GET footprint, 20 per page. The paging cursor
 * and cache file name come from the fragment. Unlike the sibling list requests, the loader manager
 * is passed in separately, so the caller decides which manager owns the loader. parseStream reads
 * the footprints array into FootprintInfo items.
 */
package de.selririx.api.request;

import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FootprintInfo;

import java.io.File;
import java.io.IOException;

/**
 * Pages of the user's footprints, who visited (data.footprints), cached in the fragment's cache
 * file.
 */
public class FootprintListRequest extends AbstractStreamingRequest<BaseResponse<FootprintInfo>> {

	/**
	 * Only read for its activity at construction and for its paging state and cache file name
	 * afterwards.
	 */
	private final BaseListFragment fragment;

	public FootprintListRequest(BaseListFragment fragment, LoaderManager loaderManager, int loaderId,
			AbstractApiCallbacks<BaseResponse<FootprintInfo>> callbacks) {
		// The given loaderManager is used, not fragment.getLoaderManager().
		super(fragment.getActivity(), loaderManager, loaderId, callbacks);
		this.fragment = fragment;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		// The cursor part is recomputed on every call from the fragment's current paging state.
		return "footprint?count=20" + cursorParam(fragment.getPagingState());
	}

	@Override
	public File getCacheFile() {
		return cacheFileOf(fragment.getCacheFilename());
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<FootprintInfo>> response)
			throws IOException {
		// "footprints" must match the array key under data in the response.
		parsePage(jp, "footprints", response, new ItemParser<FootprintInfo>() {
			@Override
			public FootprintInfo parse(JsonParser jp) throws IOException {
				return FootprintInfo.parse(jp);
			}
		});
	}
}
