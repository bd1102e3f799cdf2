/*
 * Handles the request that sends a verification code to the mobile number. A loading dialog tagged
 * "RegisterVerifyFragment" is shown at start and dismissed through the fragment's handler when the
 * request finishes. On failure it toasts the mapped message, cancels the running countdown and
 * restores the send button. On success it disables the button, starts a fresh countdown and stamps
 * the time in Variables.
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

class RegisterSendCodeCallback extends AbstractApiCallbacks<String>{
	
	final RegisterVerifyFragment fragment;

	RegisterSendCodeCallback(RegisterVerifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
		LoadingDialogFragment.newInstanceFromResource(R.string.common_message).showIfAbsent(
				fragment.getFragmentManager(), "RegisterVerifyFragment");
		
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
	protected void onRequestFail(ApiResponse<String> errorResponse) {
		super.onRequestFail(errorResponse);
		String message = SystemMessageHelper.messageFor(errorResponse.getMetaCode());
		Toaster.show(AppContext.getContext(), message);
		
		// Cancelling first stops later ticks from overwriting the label that the next lines
		// restore.
		fragment.countDownTimer.cancel();
		fragment.sendCodeButton.setEnabled(Boolean.TRUE);
		fragment.sendCodeButton.setText(
				AppContext.getContext().getResources()
						.getString(R.string.title_send_verify_code));
		
	}

	@Override
	protected void onSuccess(String data) {
		// restart the countdown after a new code was sent
		fragment.handler.post(new Runnable() {
			
			@Override
			public void run() {
				fragment.sendCodeButton.setEnabled(Boolean.FALSE);
				// The duration is countDownSeconds times 1000 with one tick per second; with the
				// default of 60 this gives 60000 ms.
				fragment.countDownTimer = new RegisterVerifyTimer(fragment,
						fragment.countDownSeconds * 1000, 1000);
				fragment.countDownTimer.start();
				// A later startCountDown subtracts the time elapsed since this stamp.
				Variables.setCountDownTimeStamp(System.currentTimeMillis());
			}
		});
	}

	
}
