/*
 * Handles the request that sends a verification code for ForgetPasswordFragment. A loading dialog
 * tagged with the fragment's TAG is shown on start and dismissed through HideLoadingTask on
 * finish. Success replaces any running CodeCountDownTimer with a new one that ticks each second
 * and records the send time. Error toasts the message for the meta code and re-enables the button,
 * and meta code 40037 also opens the register dialog.
 */
package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;

class SendCodeCallback extends AbstractApiCallbacks<String> {
    final ForgetPasswordFragment fragment;

    SendCodeCallback(ForgetPasswordFragment wuyaResetPwdFragment) {
        super();
        this.fragment = wuyaResetPwdFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // showIfAbsent uses the same tag that HideLoadingTask dismisses, so the two must stay in
        // step.
        LoadingDialogFragment.newInstanceFromResource(R.string.wuya_login_activity_loading_title).
                showIfAbsent(fragment.getFragmentManager(), ForgetPasswordFragment.TAG);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.handler.post(new HideLoadingTask(this));
    }

    @Override
    protected void onError(ApiResponse<String> response) {
        super.onError(response);
        Toaster.show(AppContext.getContext(), SystemMessageHelper.messageFor(response.getMetaCode()));
        fragment.sendCodeButton.setEnabled(true);
        if (response != null && response.getMetaCode() == 40037) {
            fragment.showRegisterDialog();
        }
    }

    @Override
    protected void onSuccess(String data) {
        // Cancelling the old timer first keeps two timers from writing to the same button.
        if (fragment.countDownTimer != null) {
            fragment.countDownTimer.cancel();
            fragment.countDownTimer = null;
        }
        // codeCountDownMillis sets the length, and 1000 ms makes each tick one second.
        fragment.countDownTimer = new CodeCountDownTimer(fragment, fragment.codeCountDownMillis, 1000);
        fragment.countDownTimer.start();
        // The current wall-clock time is stored in Variables as the moment this countdown began.
        Variables.setResetPasswordTimeCount(System.currentTimeMillis());
    }
}
