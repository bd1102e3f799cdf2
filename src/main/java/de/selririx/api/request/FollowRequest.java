/*
 * Sends a POST under the fixed loader id R.id.FOLLOW_REQUEST. followUser puts the user id into the
 * "user" param and restarts the loader; the reply's nested user object becomes the callbacks'
 * result.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.UserInfo;

/**
 * Abstract; the path comes from a subclass. The result is the followed user, data.user.
 */
public abstract class FollowRequest extends AbstractRequest<UserInfo> {

    public FollowRequest(Context context, LoaderManager lm, AbstractApiCallbacks<UserInfo> callbacks) {
        super(context, lm, R.id.FOLLOW_REQUEST, callbacks);
    }

    @Override
    public UserInfo parseResponse(ApiResponse<UserInfo> response) {
        return response.getNestedObject("data", "user", UserInfo.class);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public void followUser(String uid) {
        // The id is added to the params this request already holds before the loader restarts.
        getParams().addParam("user", uid);
        super.restartLoader();
    }
}
