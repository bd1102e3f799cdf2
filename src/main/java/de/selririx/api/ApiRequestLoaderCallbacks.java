/*
 * Runs an AbstractRequest once as a loader. onCreateLoader fires the start hooks. The background
 * load builds an offline response when there is no network; otherwise it performs the HTTP request
 * and parses plain OK responses. Delivery goes through the base class and then destroys the
 * loader.
 */
package de.selririx.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import de.selririx.api.request.AbstractRequest;
import de.selririx.loader.AsyncTaskDataLoader;

public class ApiRequestLoaderCallbacks<T> extends BaseApiLoaderCallbacks<T> {
	final AbstractRequest<T> request;

	public ApiRequestLoaderCallbacks(Context context, AbstractRequest<T> request,
			AbstractApiCallbacks<T> callbacks) {
		super(callbacks, context, request);
		this.request = request;
	}

	protected void onResponseReceived(final ApiResponse<T> response){
		
	}

	@Override
	public Loader<ApiResponse<T>> onCreateLoader(int id, Bundle args) {
		// Start hooks run when the loader is created, before any background work begins.
		if(getApiCallbacks()!=null){
			getApiCallbacks().dispatchStart();
		}
		return new AsyncTaskDataLoader<ApiResponse<T>>(context){
			
			@Override
			public ApiResponse<T> loadInBackground() {
				ApiResponse<T> response;
				if(!request.isNetworkAvailable(context)){
					response = request.makeOfflineResponse();
				}else{
					response = request.performHttpRequest(getContext());
				}
				// Streaming responses are filled while streaming, so only plain OK responses are
				// parsed here. Null and error responses pass through unparsed.
				if(response!=null&&response.isOk()&&!(response instanceof StreamingApiResponse<?>)){
					T obj = request.parseResponse(response);
					response.setSuccessObject(obj);
				}
				return response;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<ApiResponse<T>> loader, ApiResponse<T> data) {
		deliverResponse(loader, data);
	}

	@Override
	public void deliverResponse(Loader loader, ApiResponse data) {
		super.deliverResponse(loader, data);
		// Destroying the loader after delivery means a later load under this id gets a new loader
		// rather than the finished one.
		request.getLoaderManager().destroyLoader(request.getLoaderId());
	}
	
}
