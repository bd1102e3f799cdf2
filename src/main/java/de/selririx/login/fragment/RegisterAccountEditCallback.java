/*
 * Handles the account-edit step's API request. It shows a loading dialog tagged
 * "RegisterAccountEditFragment" when the request starts and dismisses it when the request
 * finishes. On failure it toasts the message mapped from the response's meta code. On success it
 * records the current time as the countdown timestamp and then tells the fragment its data was
 * saved.
 */
package de.selririx.login.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;

class RegisterAccountEditCallback extends AbstractApiCallbacks<String>{
	
	final RegisterAccountEditFragment  fragment;
	
	
	RegisterAccountEditCallback(RegisterAccountEditFragment fragment)  {
		this.fragment = fragment;
	}
	
	

	@Override
	public void onRequestStart() {
		super.onRequestStart();
		LoadingDialogFragment.newInstanceFromResource(R.string.common_message).showIfAbsent(
				fragment.getFragmentManager(), "RegisterAccountEditFragment");
		
	}

	@Override
	public void onRequestFinished() {
		super.onRequestFinished();
		// The dismissal is posted to the fragment's handler instead of running inline, so it runs
		// on that handler's looper.
		fragment.handler.post(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialogFragment.dismissByTag(fragment.getFragmentManager(), "RegisterAccountEditFragment");
				
			}
		});
	}


	@Override
	protected void onRequestFail(ApiResponse<String> errorResponse) {
		super.onRequestFail(errorResponse);
		String message = SystemMessageHelper.messageFor(errorResponse.getMetaCode());
		Toaster.show(AppContext.getContext(), message);
	}

	@Override
	protected void onSuccess(String data) {
		// RegisterVerifyFragment.startCountDown reads this timestamp and shortens its first
		// countdown by the time elapsed since this moment.
		Variables.setCountDownTimeStamp(System.currentTimeMillis());
		fragment.onDataSaved();
	}

}
