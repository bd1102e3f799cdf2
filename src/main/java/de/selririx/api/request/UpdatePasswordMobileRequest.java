/*
 * Changes the account password by POST and parses the reply's "data" field as a string. The old
 * and new passwords pass through Utils.encodePassword before they are sent. The loader id comes
 * from ViewUtils.generateViewId at construction rather than from a fixed resource id.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;

/**
 * /password/mobile/update
 */
public class UpdatePasswordMobileRequest extends AbstractRequest {

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseString(response);
    }

    public UpdatePasswordMobileRequest(Context context, LoaderManager lm, AbstractApiCallbacks<String> callbacks) {
        super(context, lm, ViewUtils.generateViewId(),callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }


    @Override
    public String getPath() {
        return "password/mobile/update";
    }

    public String parseString(ApiResponse<String> reponse) {
        return reponse.parseObject("data", String.class);
    }

    public void updatePassword(String oldPassword, String newPassword) {
        RequestParams params = getParams();
        // Both values get the same encoding before they are added, so the raw passwords never go
        // into the request parameters.
        params.addParam("oldpassword", Utils.encodePassword(oldPassword));
        params.addParam("newpassword", Utils.encodePassword(newPassword));
        // Goes through the base restartLoader, which starts the loader with both parameters in
        // place.
        super.restartLoader();
    }
}
