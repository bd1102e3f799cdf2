/*
 * Fetches unread information with a GET and parses the reply's "data" object into UnreadInfo.
 * Before each loader restart it attaches the last known location when one exists, so every refresh
 * can carry the current position.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.location.LocationService;
import de.selririx.model.LocationInfo;
import de.selririx.model.UnreadInfo;

public class UnreadInfoRequest extends AbstractRequest {

    public UnreadInfoRequest(Context context, LoaderManager loaderManger, AbstractApiCallbacks<UnreadInfo> callbacks) {
        super(context, loaderManger, R.id.FRIEND_COUNT_REQUEST, callbacks);
    }

    @Override
    public Object parseResponse(ApiResponse apiResponse) {

        return parseUnreadInfo(apiResponse);
    }

    public UnreadInfo parseUnreadInfo(ApiResponse<UnreadInfo> response) {
        return response.parseObject("data", UnreadInfo.class);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "unread/info/v2";
    }

    @Override
    public void restartLoader() {
        // When no location is known, no "location" parameter is added and the request goes out
        // without it.
        LocationInfo info = LocationService.getInstance().getLastLocation();
        if (info != null) {
            // Joins latitude and longitude with a comma, latitude first, in the form "lat,lng".
            String location = String.format("%s,%s", info.getLatitude(), info.getLongitude());
            getParams().addParam("location", location);
        }
        super.restartLoader();
    }
}
