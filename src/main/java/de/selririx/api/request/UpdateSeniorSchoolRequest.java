/*
 * Reuses the school-update request, its reply parsing and its POST method, but sends to the
 * senior-school endpoint. updateSeniorSchool sends only the "school" parameter, with no year, and
 * then restarts the loader.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.model.UserInfo;

public class UpdateSeniorSchoolRequest extends UpdateSchoolRequest {

    public UpdateSeniorSchoolRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<UserInfo> callbacks) {
        super(context, loaderManager, callbacks);
    }

    @Override
    public String getPath() {
        return "user/info/update/seniorSchool";
    }

    public void updateSeniorSchool(String school) {
        getParams().addParam("school", school);
        super.restartLoader();
    }

}
