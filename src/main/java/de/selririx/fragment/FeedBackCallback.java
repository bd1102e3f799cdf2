/*
 * Tracks a feedback submission for FeedBackFragment. The submit button stays disabled from start
 * until finish, so no second submission can begin while one is running. An error shows a long
 * toast, and success posts ToastAndExitTask to the fragment's handler.
 */
package de.selririx.fragment;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.Meta;
import de.selririx.utils.Toaster;

class FeedBackCallback extends AbstractApiCallbacks<Meta> {
    final FeedBackFragment fragment;

    FeedBackCallback(FeedBackFragment feedback) {
        super();
        fragment = feedback;
    }

    @Override
    public void onStart() {
        super.onStart();
        fragment.submitButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.submitButton.setEnabled(true);
    }

    @Override
    protected void onError(ApiResponse<Meta> response) {
        super.onError(response);
        Toaster.showLong(fragment.getActivity(), fragment.getResources().
                getString(R.string.feedback_err_tips));
    }

    @Override
    protected void onSuccess(Meta meta) {
        // Posting instead of running inline means the toast and the back navigation run on the
        // handler's thread.
        fragment.handler.post(new ToastAndExitTask(this));
    }
}
