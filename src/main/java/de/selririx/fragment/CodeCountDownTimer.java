/*
 * Drives the send-code button of a ForgetPasswordFragment during a countdown. Each tick relabels
 * the button with the remaining whole seconds, and the finish restores the send label.
 */
package de.selririx.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;

class CodeCountDownTimer extends CountDownTimer {
    final ForgetPasswordFragment fragment;

    public CodeCountDownTimer(ForgetPasswordFragment wuyaResetPwdFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = wuyaResetPwdFragment;
    }

    @Override
    public void onFinish() {
        if (fragment.sendCodeButton != null) {
            // The button is re-enabled only when a phone number is present, but the send label is
            // restored either way.
            if (!TextUtils.isEmpty(fragment.getPhone())) {
                fragment.sendCodeButton.setEnabled(Boolean.TRUE);
            }
            fragment.sendCodeButton.setText(AppContext.getContext().getResources().getString(R.string.code_rule_send));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.sendCodeButton != null) {
            // Integer division floors the value, so 4999 ms left shows 4 seconds.
            fragment.sendCodeButton.setText(String.format(AppContext.getContext().getResources()
                    .getString(R.string.safety_resend), (millisUntilFinished / 1000)));
        }
    }
}
