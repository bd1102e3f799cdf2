package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

/**
 * Callbacks for the password update. A loading dialog is shown from onStart until onFinish.
 */
class UpdatePasswordFragment$7 extends AbstractApiCallbacks<String> {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$7(UpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // showIfAbsent under TAG keeps repeated submits from stacking a second dialog.
        LoadingDialogFragment.newInstanceFromResource(R.string.password_updating).showIfAbsent(fragment.getFragmentManager(), UpdatePasswordFragment.TAG);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Dismissal is posted to the fragment's handler, so it runs after onFinish returns.
        fragment.handler.post(new UpdatePasswordFragment$7$1(this));
    }

    @Override
    protected void onSuccess(String message) {
        Toaster.showLong(AppContext.getContext(), R.string.password_update_success);
        // Success closes the screen; on failure the form stays open for another try.
        fragment.getActivity().finish();
    }

    @Override
    protected void onFailure(ApiResponse<String> response) {
        ResponseMessage.showResponseMessage(AppContext.getContext(), response);
    }
}
