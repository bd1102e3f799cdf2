/*
 * Updates the user's school and year by POST and parses the updated UserInfo from data.user.
 * updateSchool puts both parameters and restarts the loader. getPath is public and can be
 * overridden, and UpdateSeniorSchoolRequest overrides it to reuse this flow against another
 * endpoint.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.UserInfo;

/**
 * /user/info/updateSchool
 */
public class UpdateSchoolRequest extends AbstractRequest {

    public UpdateSchoolRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<UserInfo> callbacks) {
        super(context, loaderManager, R.id.UPDATE_SCHOOL_REQUEST, callbacks);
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
    public String getPath() {
        return "user/info/updateSchool";
    }
    public UserInfo parseUserInfo(ApiResponse<UserInfo> response){
        return response.parseNestedObject("data","user",UserInfo.class);
    }

    public void updateSchool(String school, String year) {
        RequestParams params = getParams();
        params.addParam("school", school);
        // The year is sent as the caller's string, with no parsing or checking here.
        params.addParam("year", year);
        super.restartLoader();
    }
}
