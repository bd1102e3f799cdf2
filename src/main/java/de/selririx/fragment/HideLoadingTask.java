/*
 * Dismisses the loading dialog that SendCodeCallback showed under ForgetPasswordFragment.TAG.
 * SendCodeCallback posts this task to the fragment's handler when the request finishes.
 */
package de.selririx.fragment;

import de.selririx.utils.LoadingDialogFragment;

class HideLoadingTask implements Runnable {
    final SendCodeCallback owner;

    HideLoadingTask(SendCodeCallback sendCodeCallback) {
        this.owner = sendCodeCallback;
    }

    @Override
    public void run() {
        LoadingDialogFragment.dismissByTag(owner.fragment.getFragmentManager(), ForgetPasswordFragment.TAG);
    }
}
