/*
 * Posts a report about a comment to report/comment/v2 and returns the text at data. reportComment
 * adds the comment and the report type as params and then restarts the loader. The loader id
 * R.id.loader_id_report is the same one ReportPhotoRequest uses.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public class ReportCommentRequest extends AbstractRequest {

    public ReportCommentRequest(Context context, LoaderManager loaderManager,
            AbstractApiCallbacks<String> callback) {
        super(context, loaderManager, R.id.loader_id_report, callback);
    }

    @Override
    protected String getPath() {
        return "report/comment/v2";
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
     * A null response gives null instead of throwing.
     */
    public String parseResult(ApiResponse<String> response) {
        if (response != null) {
            return response.readValue("data",
                    String.class);
        } else {
            return null;
        }
    }

    public void reportComment(String comment, int type) {
        RequestParams params = getParams();
        params.addParam("comment", comment);
        // The numeric type is sent as decimal text; for example, type 2 becomes "2".
        params.addParam("type", String.valueOf(type));
        super.restartLoader();
    }

}
