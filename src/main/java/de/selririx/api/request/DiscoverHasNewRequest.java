/*
 * Asks whether the discover wall has new items for a university with a GET to act/wall/hasNew, and
 * returns the data.hasNew value as a Boolean.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public class DiscoverHasNewRequest extends AbstractRequest<Boolean> {
    @Override
    public Boolean parseResponse(ApiResponse<Boolean> response) {
        return parseHasNew(response);
    }

    public DiscoverHasNewRequest(final Context context, final LoaderManager loaderManager,
                                 final AbstractApiCallbacks<Boolean> callbacks) {
        super(context, loaderManager, R.id.loader_id_discover_has_new, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "act/wall/hasNew";
    }

    public Boolean parseHasNew(ApiResponse<Boolean> response) {
        // getNestedValue reads the hasNew key inside data and returns it as a boxed Boolean.
        return response.getNestedValue("data", "hasNew", Boolean.class);
    }

    public void checkHasNew(String university) {
        RequestParams params = getParams();
        // Added to the shared params object, which restartLoader does not reset, so repeated
        // checks add to what earlier ones put there.
        params.addParam("university",university);
        super.restartLoader();
    }
}
