/*
 * An abstract POST request whose reply's "meta" object is parsed into Meta for the callbacks.
 * requestWithSession puts the given value into the "session" parameter and restarts the loader
 * through the base class. It uses the WUYA_WALL_REQUEST loader id.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.Meta;

public abstract class WuyaWallRequest extends AbstractRequest {
    @Override
    public Object parseResponse(ApiResponse apiResponse) {
        return parseMeta(apiResponse);
    }

    public WuyaWallRequest(Context context, LoaderManager loaderManger, AbstractApiCallbacks<Meta> callbacks) {
        super(context, loaderManger, R.id.WUYA_WALL_REQUEST, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public Meta parseMeta(ApiResponse<Meta> apiResponse) {
        return apiResponse.parseObject("meta", Meta.class);
    }


    public void requestWithSession(String session) {
        getParams().addParam("session", session);
        // Calls the base restartLoader directly, so a subclass override of restartLoader is
        // bypassed.
        super.restartLoader();
    }

}
