package de.selririx.api.request;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.HttpMethod;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;

import java.io.File;

/**
 * Pages of the user's contacts (data.users), read like a user search but with GET, cached in the
 * fragment's cache file.
 */
public class FetchContactsListRequest extends SearchContactsListRequest {

	public FetchContactsListRequest(WyListFragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> callbacks) {
		super(fragment, loaderId, callbacks);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "relation/contacts?count=20" + cursorParam(fragment.getPagingState());
	}

	@Override
	public File getCacheFile() {
		return cacheFileOf(fragment.getCacheFilename());
	}
}
