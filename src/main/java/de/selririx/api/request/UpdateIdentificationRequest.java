/*
 * Sends an identification value by POST and returns the updated UserInfo from data.user.
 * updateIdentification sets the "identification" parameter and restarts the loader under the
 * UPDATE_IDENTIFICATION_REQUEST id, so a later call runs the request again with the new value.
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
 * /user/info/update/identification
 */
public class UpdateIdentificationRequest extends AbstractRequest {

    public UpdateIdentificationRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<UserInfo> callbacks) {
        super(context, loaderManager, R.id.UPDATE_IDENTIFICATION_REQUEST, callbacks);
    }

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseUserInfo(response);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }


    @Override
    protected String getPath() {
        return "user/info/update/identification";
    }

    public UserInfo parseUserInfo(ApiResponse<UserInfo> response){
        return response.parseNestedObject("data","user",UserInfo.class);
    }

    public void updateIdentification(String identification) {
        getParams().addParam("identification", identification);
        // Calls the base restartLoader directly, so any override of restartLoader in a subclass is
        // skipped here.
        super.restartLoader();
    }
}
