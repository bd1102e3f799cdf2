/*
 * Base for favorite actions on a photo, sent as POST with the path left to subclasses. favorite
 * puts the photo id in the photo param and restarts the loader. The reply is read as the integer
 * at data.favCount.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public abstract class FavRequest extends AbstractRequest<Integer> {
	@Override
	public Integer parseResponse(ApiResponse<Integer> response) {
		return parseFavCount(response);
	}

	public FavRequest(Context context, LoaderManager loaderManager,
			AbstractApiCallbacks<Integer> callbacks) {
		super(context, loaderManager, R.id.loader_id_fav_post, callbacks);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	public Integer parseFavCount(ApiResponse<Integer> response) {
		return response.getNestedValue("data", "favCount", Integer.class);
	}

	public void favorite(String pid) {
		RequestParams params = getParams();
		params.addParam("photo", pid);
		super.restartLoader();
	}

}
