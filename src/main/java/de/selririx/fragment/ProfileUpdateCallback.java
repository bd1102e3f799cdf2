/*
 * Completes a profile-field update from ProfileEditFragment. On success it stores any returned
 * user as the current user, calls finishAfterUpdate and logs the field name. On error it logs the
 * response and shows its message. onFinish dismisses the child loading dialog tagged
 * "ProfileEditFragment" after either outcome.
 */
package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.ResponseMessage;

class ProfileUpdateCallback extends AbstractApiCallbacks<UserInfo> {
    final ProfileEditFragment fragment;
    /**
     * The field name is joined into the statistics text with no space. For example, "nickname"
     * gives "ProfileEditFragmentnickname update success,UpdateUserInfoCallback".
     */
    private String fieldName;
    public ProfileUpdateCallback(ProfileEditFragment profileEditFragment,String name) {
        this.fragment = profileEditFragment;
        this.fieldName=name;
    }

    @Override
    protected void onSuccess(UserInfo data) {
        if (data != null) {
            // A null user leaves the current user unchanged, but finishAfterUpdate still runs.
            AuthHelper.getInstance().setCurrentUser(data);
        }
        fragment.finishAfterUpdate();

        StatisticsManager.getIntance().addLog("ProfileEditFragment" + fieldName + " update success,UpdateUserInfoCallback");
    }

    @Override
    protected void onError(ApiResponse<UserInfo> response) {
        StatisticsManager.getIntance().logWithResponse("ProfileEditFragment"+fieldName+" update fail,UpdateUserInfoCallback",response);
        ResponseMessage.showResponseMessage(AppContext.getContext(), response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LoadingDialogFragment.dismissByTag(fragment.getChildFragmentManager(), "ProfileEditFragment");
    }
}
