/*
 * Searches schools by keyword with a GET and reads the data.schools block from the parsed tree
 * into a BaseResponse<SchoolInfo>. getPath is final and is built from getBasePath, a fixed count
 * of 20 and the paging cursor held by the fragment. Subclasses therefore change only the base
 * path.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.AppContext;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.service.CustomObjectMapper;

public class SearchSchoolRequest extends AbstractRequest {
	private WyListFragment fragment;

	public SearchSchoolRequest(WyListFragment fragment, int loaderId,
			AbstractApiCallbacks<BaseResponse<SchoolInfo>> callback) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId,
				callback);
		this.fragment = fragment;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	public void search(String query) {
		RequestParams params = getParams();
		params.addParam("keyword", query);
		super.restartLoader();
	}

	@Override
	public Object parseResponse(ApiResponse response) {
		return parseSchools(response);
	}

	/**
	 * Reads data.schools:
	 * { "list": [], "hasNext": false, "nextCursor": ... }
	 */
	public BaseResponse<SchoolInfo> parseSchools(
			ApiResponse<BaseResponse<SchoolInfo>> response) {
		// An empty result is placed first and then replaced once parsing succeeds.
		response.setSuccessObject(new BaseResponse<SchoolInfo>());
		// JsonNode.get returns null for a missing field, so a reply without data or schools throws
		// NullPointerException.
		JsonNode root = response.getRootNode().get("data").get("schools");
		BaseResponse<SchoolInfo> baseResponse = new BaseResponse<SchoolInfo>();

		// Fields absent from the node leave the defaults of the new BaseResponse.
		if (root.has("hasNext")) {
			baseResponse.setIsHasNext(root.get("hasNext").asBoolean());
		}

		if (root.has("nextCursor")) {
			// asText gives a numeric cursor as its decimal text, so 1412751675779 becomes
			// "1412751675779".
			baseResponse.setNextCursor(root.get("nextCursor").asText());
		}

		if (root.has("list")) {
			baseResponse.setItems(CustomObjectMapper
					.getInstance(AppContext.getContext()).readList(
							root.get("list"), SchoolInfo.class));
		}

		response.setSuccessObject(baseResponse);
		return response.getSuccessObject();
	}

	@Override
	final protected String getPath() {
		// With no cursor this gives "school/search?count=20". With cursor "1412751675779" it gives
		// "school/search?count=20&cursor=1412751675779".
		return String.format("%s%s%s", getBasePath(), getCountParam(),
				this.getNextCursorIdString());
	}

	public String getBasePath() {
		return "school/search";
	}

	protected String getCountParam() {
		return String.format("?%s=%s", "count",
				Integer.valueOf(20));
	}

	public String getNextCursorIdString() {
		// Gives an empty string when the fragment, its paging state or its cursor is null, or when
		// the cursor is empty, so the first page has no cursor.
		return fragment != null
				&& fragment.getPagingState() != null
				&& !TextUtils.isEmpty(fragment.getPagingState().getNextCursor()) ? String
				.format("&%s=%s", "cursor", fragment.getPagingState()
						.getNextCursor()) : "";
	}

}
