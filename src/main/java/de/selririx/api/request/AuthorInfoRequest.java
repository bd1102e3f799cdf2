/*
 * Loads an author's info with a GET to post/author, sending the user id as the user param and
 * reading the AuthorInfo from the response's data.user value.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.AuthorInfo;

public class AuthorInfoRequest extends AbstractRequest<AuthorInfo> {
    @Override
    public AuthorInfo parseResponse(ApiResponse<AuthorInfo> response) {
        return parseAuthorInfo(response);
    }

    public AuthorInfoRequest(Context context, LoaderManager loaderManager,
                             AbstractApiCallbacks<AuthorInfo> callbacks) {
        super(context, loaderManager, R.id.loader_id_post_info, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "post/author";
    }

    public AuthorInfo parseAuthorInfo(ApiResponse<AuthorInfo> response) {
        return response.getNestedValue("data","user",AuthorInfo.class);
    }

    public void loadAuthor(String userId) {
        RequestParams params = getParams();
        // The params object persists between calls, so each loadAuthor adds to whatever earlier
        // calls put there.
        params.addParam("user", userId);
        super.restartLoader();
    }
}
