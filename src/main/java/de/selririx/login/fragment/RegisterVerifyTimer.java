/*
 * Drives the send button's countdown. Each tick shows the remaining whole seconds, for example
 * "42s" for 42500 ms, and on finish the button is re-enabled with the default send label. Both
 * callbacks do nothing while the fragment's button is null.
 */
package de.selririx.login.fragment;

import android.os.CountDownTimer;

import de.selririx.AppContext;
import de.selririx.R;

class RegisterVerifyTimer extends CountDownTimer {
	
	final RegisterVerifyFragment fragment;
	

	public RegisterVerifyTimer(RegisterVerifyFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}
	
	@Override
	public void onFinish() {
		if (fragment.sendCodeButton != null) {
			fragment.sendCodeButton.setEnabled(Boolean.TRUE);
			fragment.sendCodeButton.setText(
					AppContext.getContext().getResources()
							.getString(R.string.title_send_verify_code));
		}
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (fragment.sendCodeButton != null) {
			fragment.sendCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
