package de.selririx.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.request.AbstractRequest;

import java.io.File;

/**
 * Request whose body is consumed incrementally through parseStream instead of parseResponse.
 */
public abstract class AbstractStreamingRequest <T> extends AbstractRequest<T>{
	
	protected boolean streaming = false;
	
	public AbstractStreamingRequest(Context context, LoaderManager loaderManager, int loaderId,
			AbstractApiCallbacks<T> callbacks) {
		super(context, loaderManager, loaderId, callbacks);
	}

	public abstract void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<T> response) throws JsonParseException;
	
	@Override
	protected ApiRequestLoaderCallbacks<T> createLoaderCallbacks() {
		return new StreamingApiRequestLoaderCallbacks<T>(context, this, callbacks);
	}

	public void onStreamStart(StreamingApiResponse<T> response){
	}
	
	public void onStreamEnd(StreamingApiResponse<T> response){
	}
	
	/**
	 * Returns null. The loader skips parseResponse for StreamingApiResponse, so results arrive
	 * through parseStream.
	 */
	@Override
	public T parseResponse(ApiResponse<T> response) {
		return null;
	}

	/**
	 * Null unless a subclass overrides it.
	 */
	public File getOutputFile() {
		return null;
	}
	
}
