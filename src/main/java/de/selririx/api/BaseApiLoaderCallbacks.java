/*
 * Turns a finished ApiResponse into calls on AbstractApiCallbacks. The finish hooks run first,
 * then the failure hooks for a null or non-success response, then onSuccess when the response is
 * OK. An unauthorized meta code shows a toast and starts a logout in place of the failure hooks.
 * Error dialogs are posted through the ClickManager handler onto the current fragment manager.
 */
package de.selririx.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.request.AbstractRequest;
import de.selririx.fragment.AlertDialogFragment;
import de.selririx.loader.AsyncTaskDataLoader;
import de.selririx.service.ClickManager;
import de.selririx.task.LogoutTask;
import de.selririx.utils.Toaster;

public class BaseApiLoaderCallbacks<T> implements LoaderCallbacks<ApiResponse<T>> {
	private final AbstractApiCallbacks<T> callbacks;
	protected final Context context;
	private AbstractRequest<T> request;


	@Override
	public void onLoadFinished(Loader<ApiResponse<T>> loader, ApiResponse<T> data) {
		deliverResponse(loader, data);
	}

	public BaseApiLoaderCallbacks(AbstractApiCallbacks<T> apiCallbacks, Context context, AbstractRequest<T> request) {
		// Only the application context is kept, so these callbacks do not hold on to an Activity.
		this.context = context.getApplicationContext();
		this.callbacks = apiCallbacks;
		this.request = request;
	}

	public static void showAlertDialog(final String title , final String message){
		Handler handler = ClickManager.getInstance().getHandler();
		final FragmentManager fm = ClickManager.getInstance().getCurrentFragmentManager();
		// With no handler or fragment manager, no dialog is shown.
		if(handler != null && fm != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialogFragment.newInstance(title, message).show(fm, "alertDialog");
				}
			});
	}

	public AbstractApiCallbacks<T> getApiCallbacks() {
		return callbacks;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Loader<ApiResponse<T>> onCreateLoader(int id, Bundle args) {
		// Never loads by itself: requests load through the loader that restartLoader creates.
		return new AsyncTaskDataLoader<ApiResponse<T>>(context) {
			@Override
			protected void onStartLoading() {
			}
		};
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse<T>> loader) {
	}

	public void deliverResponse(Loader<ApiResponse<T>> loader, ApiResponse<T> response) {
		// The finish hooks run for every response, null included, before its outcome is checked.
		callbacks.dispatchFinish();
		boolean isOk = false;
		if(response==null){
			// A null response is passed to the failure hooks as null, so those hooks must accept a
			// null argument.
			callbacks.dispatchFailure(response);
			return;
		}
		// The streaming path sets the timestamp while parsing; here it is read from the tree.
		if (response instanceof ObjectMappedApiResponse) {
			callbacks.setTimestamp(((ObjectMappedApiResponse<T>) response).getTimestamp());
		}
		// Example: meta code 500 with shouldHandleError true shows a dialog, refreshes loading and
		// fires the failure hooks. isOk is then false, so onSuccess is skipped.
		if(response.getMetaCode()!=ApiResponseCode.CODE_SUCCESS){
			if(response.getMetaCode()== ApiResponseCode.CODE_UNAUTHORIZED){
				Toaster.show(AppContext.getContext(),R.string.err_account_expired);
				new LogoutTask().execute(true);
				// Returning here skips both the failure hooks and onSuccess.
				return;
			}
			if(request.shouldHandleError(response)){
				showAlertDialog(response.getErrorTitle() , response.getErrorMessage());
			}
			response.refreshLoading();
			callbacks.dispatchFailure(response);
		}
		// With meta code 1 but isOk false, as when an error message is set, no success or failure
		// hook runs.
		if(response.isOk()) {
			isOk = true;
		}
		if(isOk){
			callbacks.onSuccess(response.getSuccessObject());
		}
	}
}
