package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.Meta;

public class FeedbackRequest extends AbstractRequest<Meta> {

    @Override
    public Meta parseResponse(ApiResponse<Meta> response) {
        return parseMeta(response);
    }

    public FeedbackRequest(Context context, LoaderManager loaderManager,
                           AbstractApiCallbacks<Meta> callbacks) {
        // Loader id 0; within one LoaderManager, requests with the same id replace each other's
        // loader on restart.
        super(context, loaderManager, 0, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "feedback/android";
    }

    public Meta parseMeta(ApiResponse<Meta> response) {
        return response.getValue("meta", Meta.class);
    }

    public void sendFeedback(String content) {
        RequestParams params = getParams();
        // Added to the same params object each call, so earlier values remain.
        params.addParam("content", content);
        super.restartLoader();
    }
}
