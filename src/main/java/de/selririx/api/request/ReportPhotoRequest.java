/*
 * Posts a report about a photo to report/photo and returns the text found at data. reportPhoto
 * sends the photo id as "photo" and the type as decimal text, then restarts the loader. The loader
 * id R.id.loader_id_report is shared with ReportCommentRequest.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public class ReportPhotoRequest extends AbstractRequest {

    public ReportPhotoRequest(Context context, LoaderManager loaderManager,
            AbstractApiCallbacks<String> callback) {
        super(context, loaderManager, R.id.loader_id_report, callback);
    }

    @Override
    protected String getPath() {
        return "report/photo";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseResult(response);
    }

    /**
     * Returns null for a null response rather than throwing.
     */
    public String parseResult(ApiResponse<String> response) {
        if (response != null) {
            return response.readValue("data",
                    String.class);
        } else {
            return null;
        }
    }

    public void reportPhoto(String id, int type) {
        RequestParams params = getParams();
        params.addParam("photo", id);
        params.addParam("type", String.valueOf(type));
        super.restartLoader();
    }

}
