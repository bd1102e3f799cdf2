/*
 * An abstract POST request that unfollows one user. unfollowUser puts the id into the "user"
 * parameter and restarts the loader under the FOLLOW_REQUEST id. The reply's "meta" object is
 * parsed into Meta for the callbacks.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.Meta;

public abstract class UnFollowRequest extends AbstractRequest {


    public UnFollowRequest(Context context, LoaderManager lm, AbstractApiCallbacks<Meta> callbacks) {
        super(context, lm, R.id.FOLLOW_REQUEST,callbacks);
    }

    @Override
    public Object parseResponse(ApiResponse apiResponse) {
        return parseMeta(apiResponse);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }


    public Meta parseMeta(ApiResponse<Meta> respnse) {
        return respnse.parseObject("meta" ,Meta.class);
    }

    public void unfollowUser(String uid) {
        getParams().addParam("user", uid);
        // This calls the base restartLoader directly, so a subclass override of restartLoader is
        // bypassed here.
        super.restartLoader();
    }

}
