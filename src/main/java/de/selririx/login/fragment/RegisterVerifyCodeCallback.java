/*
 * Handles the request that checks the entered code. On success it tells the fragment its data was
 * saved, and on failure it toasts the mapped server message. No dialog is shown at start. Any
 * dialog tagged "RegisterVerifyFragment" is dismissed through the fragment's handler both on
 * failure and when the request finishes.
 */
package de.selririx.login.fragment;

import de.selririx.AppContext;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;

class RegisterVerifyCodeCallback extends AbstractApiCallbacks<Boolean>{
	
	
	final RegisterVerifyFragment fragment;
	
	
	RegisterVerifyCodeCallback(RegisterVerifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
	}

	@Override
	public void onRequestFinished() {
		super.onRequestFinished();
		
		fragment.handler.post(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialogFragment.dismissByTag(fragment.getFragmentManager(), "RegisterVerifyFragment");
			}
		});
	}

	@Override
	protected void onRequestFail(ApiResponse<Boolean> errorResponse) {
		super.onRequestFail(errorResponse);
		fragment.handler.post(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialogFragment.dismissByTag(fragment.getFragmentManager(), "RegisterVerifyFragment");
			}
		});
		
		
		String message = SystemMessageHelper.messageFor(errorResponse.getMetaCode());
		Toaster.show(AppContext.getContext(), message);
	}

	@Override
	protected void onSuccess(Boolean data) {
		// The pager's anonymous verify page overrides onDataSaved to move the pager to position 2.
		fragment.onDataSaved();
		
	}

}
