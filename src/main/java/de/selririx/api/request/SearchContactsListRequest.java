/*
 * Searches users by name with a POST to user/search and streams the reply into a
 * BaseResponse<UserInfo>. parseStream reuses or creates that object on the streaming response. It
 * then calls parseUsers, which looks for the wrapper named by getUsersKey. parseUserList fills the
 * list, nextCursor and hasNext.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class SearchContactsListRequest extends
		AbstractStreamingRequest<BaseResponse<UserInfo>> {

	/**
	 * Protected so that subclasses can reach it; in this class only the constructor sets it.
	 */
	protected WyListFragment fragment;

	public SearchContactsListRequest(WyListFragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> callbacks) {
		// The fragment must be non-null, since its activity and loader manager are read here.
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId,
				callbacks);
		this.fragment = fragment;
	}

	@Override
	public void parseStream(String key, JsonParser jp,
			StreamingApiResponse<BaseResponse<UserInfo>> baseResponseStreamingApiResponse)
			throws IOException {

		BaseResponse<UserInfo> baseResponse = baseResponseStreamingApiResponse.getSuccessObject();
		// Storing the new object on the response before parsing keeps the fields already read
		// reachable even if parsing later throws.
		if (baseResponse == null) {
			baseResponse = new BaseResponse<UserInfo>();
			baseResponseStreamingApiResponse.setSuccessObject(baseResponse);
		}

		parseUsers(jp, baseResponse);
	}

	/**
	 * Subclasses override this to read a wrapper under another key; the list parsing stays the
	 * same.
	 */
	protected String getUsersKey() {
		return "users";
	}

	/**
	 * parse user list 最外层的解析
	 *  
	 * {
	 *     
	 *     "users":{ 
	 *         "list":[{
	 *         },
	 *         {
	 *         },
	 *         {
	 *         }
	 *         ]
	 *         ,
	 *         "hasNext":true,
	 *         "nextCursor":"1412751675779"
	 *     }
	 *     
	 * }
	 * 
	 * 
	 */
	private void parseUsers(JsonParser jp, BaseResponse<UserInfo> baseResponse)
			throws IOException {
		// A null value ends parsing with nothing set.
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		// Steps over one token, so the loop's first nextToken starts inside the object holding the
		// users key.
		jp.nextToken();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName != null) {
				if (getUsersKey().equals(fieldName)
						&& jp.getCurrentToken() != JsonToken.VALUE_NULL) {
					jp.nextToken(); // move to object
					parseUserList(jp, baseResponse);
				} else {
					jp.skipChildren();
				}
			}
		}
	}

	/**
	 * parse user list
	 * 
	 * {
	 * 
	 * "list": [ {}, {}, {}, {}, {}, {}, {}, {} ], "nextCursor": 1408861395828,
	 * "hasNext": true
	 * 
	 * }
	 * 
	 */
	private void parseUserList(JsonParser jp, BaseResponse<UserInfo> baseResponse)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName != null) {
				if ("list".equals(fieldName)) {
					jp.nextToken(); // move to [
					// Unlike the package parser, this replaces items on each list instead of
					// appending to them.
					List<UserInfo> userList = new ArrayList<UserInfo>();

					while (jp.nextToken() != JsonToken.END_ARRAY) {
						UserInfo user = UserInfo.parseUserInfo(jp);
						// Whatever parseUserInfo returns is added, null included, with no
						// filtering.
						userList.add(user);
					}
					baseResponse.setItems(userList);
				}
				else if ("nextCursor"
						.equals(fieldName)) {
					// A null cursor keeps any earlier value.
					if (jp.nextToken() != JsonToken.VALUE_NULL) {
						baseResponse.setNextCursor(jp.getText());
					}
				} else if ("hasNext"
						.equals(fieldName)) {
					jp.nextToken();
					// getBooleanValue throws on a value that is not a boolean.
					baseResponse.setIsHasNext(jp.getBooleanValue());
				} else {
					// For an unknown key this skips nothing on the name token; the nested value is
					// skipped on the next turn.
					jp.skipChildren();
				}
			}
		}
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected String getPath() {
		return "user/search";
	}

	public void searchContacts(String text) {
		// Resets the inherited loadMore flag to FALSE before each new search.
		loadMore = Boolean.FALSE;
		RequestParams params = getParams();
		params.addParam("name", text);
		super.restartLoader();
	}

}
