/*
 * Edits one profile field per call by POST and returns the updated UserInfo from data.user. Each
 * update method puts one parameter and calls restartLoader. This class overrides restartLoader to
 * add the last known location first, so every update carries "location" when a location is known.
 * The LoaderManager loader id is always UPDATE_USER_INFO_REQUEST.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.location.LocationService;
import de.selririx.model.Gender;
import de.selririx.model.LocationInfo;
import de.selririx.model.UserInfo;

/**
 * /user/info/updateInfo
 */
public class UpdateUserInfoRequest extends AbstractRequest {

    public UpdateUserInfoRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<UserInfo> callbacks) {
        super(context, loaderManager, R.id.UPDATE_USER_INFO_REQUEST, callbacks);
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
        return "user/info/updateInfo";
    }

    public UserInfo parseUserInfo(ApiResponse<UserInfo> response){
        return response.parseNestedObject("data","user",UserInfo.class);
    }

    public void updateBirth(long birth) {
        // Sends the number as its decimal string; for example, 1000 becomes "1000".
        getParams().addParam("birth", birth + "");
        restartLoader();
    }

    public void updateSignature(String signature) {
        getParams().addParam("signature", signature);
        restartLoader();
    }

    public void updateName(String name) {
        getParams().addParam("name", name);
        restartLoader();
    }
    public void updateGender(Gender gender) {
        // Sends the gender's numeric value as text. A null gender throws NullPointerException
        // before anything is added.
        getParams().addParam("gender", "" + gender.getValue());
        restartLoader();
    }

    public void updateHobby(String hobby) {
        getParams().addParam("hobby", hobby);
        restartLoader();
    }

    public void updateHome(String home) {
        getParams().addParam("home", home);
        restartLoader();
    }

    @Override
    public void restartLoader() {
        // Adds "lat,lng" only when a location is known and then restarts the base loader, so the
        // update methods do not need to handle location themselves.
        LocationInfo info = LocationService.getInstance().getLastLocation();
        if (info != null) {
            String location = String.format("%s,%s", info.getLatitude(), info.getLongitude());
            getParams().addParam("location", location);
        }
        super.restartLoader();
    }
}
