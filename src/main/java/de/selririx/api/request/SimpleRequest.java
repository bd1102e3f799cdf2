/*
 * Abstract base for requests whose only result is the meta block of the reply. Subclasses supply
 * the path and method and add their params through getParams, then restart the loader. Each
 * instance takes its loader id from ViewUtils.generateId() when it is constructed.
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

public abstract class SimpleRequest extends AbstractRequest {

	public SimpleRequest(Context context, LoaderManager loaderManager,
			AbstractApiCallbacks<Meta> callback) {
		super(context, loaderManager, ViewUtils.generateId(), callback);
	}

	@Override
    protected abstract String getPath();

	@Override
	public abstract HttpMethod getMethod();

	@Override
	public Object parseResponse(ApiResponse response) {
		return parseMeta(response);
	}

	@Override
	public RequestParams getParams() {
		// Declared public here so code outside the request hierarchy can add params before the
		// loader restarts.
		return super.getParams();
	}

	public Meta parseMeta(ApiResponse<Meta> response) {
		return response.readValue("meta",
				Meta.class);
	}

}
