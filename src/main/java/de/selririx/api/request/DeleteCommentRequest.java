/*
 * Deletes a comment by POSTing its id to comment/v2/delete and returns the reply's data field as a
 * string.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public class DeleteCommentRequest extends AbstractRequest<String> {
	@Override
	public String parseResponse(ApiResponse<String> response) {
		return parseDeleteResult(response);
	}

	public DeleteCommentRequest(Context context, LoaderManager loaderManager,
			AbstractApiCallbacks<String> callbacks) {
		super(context, loaderManager, R.id.loader_id_delete_comment, callbacks);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected String getPath() {
		return "comment/v2/delete";
	}

	public String parseDeleteResult(ApiResponse<String> response) {
        // A null response gives null instead of reaching getValue.
        if(response != null){
            return response.getValue("data", String.class);
        }
        return null;
	}

	public void deleteComment(String commentId) {
		// A null or empty id is ignored: no param is added and the loader is not restarted, so the
		// callbacks get nothing for that call.
		if (!TextUtils.isEmpty(commentId)) {
			RequestParams params = getParams();
			params.addParam("comment", commentId);
			super.restartLoader();
		}

	}
}
