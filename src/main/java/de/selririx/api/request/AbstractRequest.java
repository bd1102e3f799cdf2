/*
 * Runs API calls through an Android LoaderManager, where each instance holds a loader id, a
 * callbacks object and one parameter set, and the constructor already registers a loader with
 * BaseApiLoaderCallbacks. Subclasses supply the path, the HTTP method and the response parsing.
 * Their trigger methods add params and then call restartLoader, which drops the cached
 * HttpUriRequest, runs prepareParams and restarts the loader with fresh ApiRequestLoaderCallbacks.
 * On the loader thread performHttpRequest runs preProcess, builds the request lazily through
 * getRequest and wraps the HTTP response. If preProcess fails it returns the no-network error
 * response instead.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiRequestLoaderCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.BaseApiLoaderCallbacks;
import de.selririx.api.HttpMethod;
import de.selririx.api.ObjectMappedApiResponse;
import de.selririx.api.RequestParams;
import de.selririx.utils.NetworkUtil;

public abstract class AbstractRequest<T> {
    private final LoaderManager loaderManager;
    private final int loaderId;
    protected Context context;
    protected HttpUriRequest request;
    protected final AbstractApiCallbacks<T> callbacks;
    /**
     * Lives as long as the request object: trigger methods add to this same instance on every
     * call, and restartLoader does not reset it.
     */
    private final RequestParams params = new RequestParams();
    private boolean readCache;

    public AbstractRequest(final Context context,
                           final LoaderManager loaderManager, final int loaderId,
                           final AbstractApiCallbacks<T> callbacks) {
        // The application context is kept rather than the one passed in; when null is passed, the
        // app-wide AppContext is used instead.
        this.context = context != null ? context.getApplicationContext()
                : AppContext.getContext();
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
        this.callbacks = callbacks;
        // initLoader runs inside the base constructor, before any subclass constructor body, so
        // subclass fields are still unassigned when these loader callbacks are created.
        initLoader();
    }

    public boolean isReadCache() {
        return readCache;
    }

    public void setReadCache(boolean readCache) {
        this.readCache = readCache;
    }

    protected ApiRequestLoaderCallbacks<T> createLoaderCallbacks() {
        return new ApiRequestLoaderCallbacks<T>(context, this, callbacks);
    }

    public Context getContext() {
        return context;
    }

    public int getLoaderId() {
        return loaderId;
    }

    public LoaderManager getLoaderManager() {
        return loaderManager;
    }

    public final HttpUriRequest getRequest() {
        // Built once and reused until restartLoader sets it back to null; every method other than
        // POST, GET included, goes through createGetRequest.
        if (request == null) {
            if (getMethod() != HttpMethod.POST) {
                request = ApiHttpClient.createGetRequest(buildUrl(), getParams());
            } else {
                request = ApiHttpClient.createPostRequest(buildUrl(), getParams());
            }
        }
        return request;
    }

    protected String buildUrl() {
        return ApiUrlHelper.getApiUrl(getPath(), needsSignature());
    }

    protected abstract String getPath();

    public abstract HttpMethod getMethod();

    public RequestParams getParams() {
        return params;
    }

    public abstract T parseResponse(final ApiResponse<T> response);

    public void onResponseReceived(final ApiResponse<T> response) {
        // do nothing here
    }

    protected boolean needsSignature() {
        // Returning false makes buildUrl pass false to ApiUrlHelper.getApiUrl; subclasses override
        // this to get the signed form of the URL.
        return Boolean.FALSE;
    }

    public void restartLoader() {
        // Clearing the cached request makes getRequest rebuild it from the current path and params
        // on the next load, so values added since the last run are sent.
        request = null;
        prepareParams();
        loaderManager.restartLoader(loaderId, null, createLoaderCallbacks());
    }

    /**
     * Hook run by restartLoader before the request is built, for params that must be current.
     */
    public void prepareParams() {
    }

    /**
     * Starts the request.
     */
    public void execute() {
        restartLoader();
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public ApiResponse<T> makeOfflineResponse() {
        return ObjectMappedApiResponse.ofErrorMessage(context.getString(R.string.message_no_network));
    }

    /**
     * Runs on the loader thread: preProcess, then the HTTP call. Never returns null.
     */
    public ApiResponse<T> performHttpRequest(Context context) {
        // When preProcess throws, no HTTP call is made and the caller gets the same error response
        // as when there is no network.
        try {
            preProcess();
        } catch (PreProcessException e) {
            e.printStackTrace();
            return makeOfflineResponse();
        }
        return ObjectMappedApiResponse.fromHttpResponse(context, ApiHttpClient.getInstance(context).execute(getRequest()));
    }

    public static class PreProcessException extends Exception {
    }

    public void preProcess() throws PreProcessException {

    }

    protected void initLoader() {
        loaderManager.initLoader(loaderId, null, new BaseApiLoaderCallbacks<T>(
                callbacks, context, this));
    }

    /**
     * Override this method to handle custom errors
     *
     * @return whether the error has been handled by the request itself
     */
    public boolean shouldHandleError(final ApiResponse<T> response) {
        return Boolean.FALSE;
    }
}
