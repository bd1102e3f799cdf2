/*
 * Deletes a photo by POSTing its id as the photo param to photo/delete, and reads the result from
 * meta.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.Meta;
import de.selririx.utils.ViewUtils;

public class DeletePhotoRequest extends AbstractRequest<Meta> {

    @Override
    public Meta parseResponse(ApiResponse<Meta> response) {
        return parseMeta(response);
    }

    public DeletePhotoRequest(Context context, LoaderManager loaderManager,
                              AbstractApiCallbacks<Meta> callbacks) {
        // The loader id is taken from ViewUtils.generateViewId for each instance rather than from
        // a fixed resource id.
        super(context, loaderManager, ViewUtils.generateViewId(),callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "photo/delete";
    }

    public void deletePhoto(String pid) {
        RequestParams params = getParams();
        params.addParam("photo", pid);
        super.restartLoader();
    }

    public Meta parseMeta(ApiResponse<Meta> response) {
        return response.getValue("meta",Meta.class);
    }


}
