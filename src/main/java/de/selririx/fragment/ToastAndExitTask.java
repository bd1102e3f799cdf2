/*
 * Shows the feedback success toast, then leaves the screen through the activity's back handling.
 * FeedBackCallback posts this task after a successful submission.
 */
package de.selririx.fragment;

import de.selririx.R;
import de.selririx.utils.Toaster;

class ToastAndExitTask implements Runnable {
    final FeedBackCallback owner;

    ToastAndExitTask(FeedBackCallback feedBackCallback) {
        this.owner = feedBackCallback;
    }

    @Override
    public void run() {
        Toaster.showLong(owner.fragment.getActivity(), owner.fragment.getResources().
                getString(R.string.feedback_success_tips));
        owner.fragment.getActivity().onBackPressed();
    }
}
