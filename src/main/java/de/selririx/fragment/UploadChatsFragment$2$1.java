package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.Meta;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

/**
 * Handles the report result.
 */
class UploadChatsFragment$2$1 extends AbstractApiCallbacks<Meta> {
    final UploadChatsFragment$2 owner;

    UploadChatsFragment$2$1(UploadChatsFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Meta result) {
        Toaster.show(AppContext.getContext(), R.string.report_excute);
        // Success shows a toast and closes the screen; failure shows the server message and stays.
        owner.fragment.getActivity().finish();
    }

    @Override
    protected void onFailure(ApiResponse<Meta> response) {
        ResponseMessage.showResponseMessage(AppContext.getContext(), response);
    }
}
