/*
 * Streams comment pages through the loader. fetch fills the params and restarts the loader,
 * buildUrl assembles the address from the string hooks below, and parseStream fills the response
 * from each comments array.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.CommentInfo;

import java.io.IOException;

/**
 * Pages of a photo's comments (data.comments). The URL is path + query + cursor; fetch adds the
 * order ("asc"/"desc") and page size.
 */
public class FetchCommentListRequest extends AbstractStreamingRequest<BaseResponse<CommentInfo>> {

	public FetchCommentListRequest(Context context, LoaderManager loaderManager, int loaderId,
			AbstractApiCallbacks<BaseResponse<CommentInfo>> callbacks) {
		super(context, loaderManager, loaderId, callbacks);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "comment/v2";
	}

	/**
	 * Both hooks return empty here, so the URL is built from comment/v2 alone. Overriding either
	 * one appends its text directly after the path, with no separator added.
	 */
	protected String getQueryParams() {
		return "";
	}

	public String getNextCursorIdString() {
		return "";
	}

	@Override
	protected String buildUrl() {
		return ApiUrlHelper.getApiUrl(getPath() + getQueryParams() + getNextCursorIdString(), needsSignature());
	}

	public void fetch(String order, int count) {
		// These go into the request params, not into the string that buildUrl assembles.
		getParams().addParam("order", order);
		getParams().addParam("count", String.valueOf(count));
		restartLoader();
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<CommentInfo>> response)
			throws IOException {
		parsePage(jp, "comments", response, new ItemParser<CommentInfo>() {
			@Override
			public CommentInfo parse(JsonParser jp) throws IOException {
				// Each element of the comments array is read by CommentInfo.fromParser.
				return CommentInfo.fromParser(jp);
			}
		});
	}
}
