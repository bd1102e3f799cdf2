package de.selririx.api.request;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiException;
import de.selririx.api.ApiResponse;

/**
 * Callbacks in listener form, usable for a request of any result type: onStart(0) when the
 * request starts, onResult with the result, onError with the failed response.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RequestResultListener extends AbstractApiCallbacks {

	public abstract void onStart(int requestId);

	public abstract void onError(ApiException error, int requestId);

	public abstract void onResult(Object result);

	@Override
	public void onStart() {
		onStart(0);
	}

	@Override
	protected void onSuccess(Object object) {
		onResult(object);
	}

	@Override
	protected void onResponseReceived(ApiResponse response) {
		onError(new ApiException(response), 0);
	}
}
