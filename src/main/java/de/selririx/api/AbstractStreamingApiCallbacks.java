/*
 * Callbacks that show the response's message through ResponseMessage, using the application
 * context, whenever the loader dispatches a failure.
 */
package de.selririx.api;

import de.selririx.AppContext;
import de.selririx.utils.ResponseMessage;

public abstract class AbstractStreamingApiCallbacks<T> extends AbstractApiCallbacks<T> {
	

	@Override
	protected void onResponseReceived(final ApiResponse<T> response) {
		ResponseMessage.showResponseMessage(AppContext.getContext(), response);
	}
	
}
