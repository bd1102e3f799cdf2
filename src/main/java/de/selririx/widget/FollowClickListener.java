/*
 * Flips the follow state of one user as soon as the icon is tapped, then confirms the change with
 * the server. The flag on userInfo and the icon image change before any request is sent. If the
 * user was followed, an unfollow request goes out; otherwise a follow request goes out. On
 * success, both contact lists are marked dirty, and a follow also shows a toast. On failure, the
 * flag and icon are flipped back and the failure is reported.
 */
package de.selririx.widget;

import android.support.v4.app.Fragment;
import android.view.View;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.FollowRequest;
import de.selririx.api.request.UnFollowRequest;
import de.selririx.fragment.ContactsFollowingFragment;
import de.selririx.fragment.ContactsFragment;
import de.selririx.model.Meta;
import de.selririx.model.UserInfo;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;

/**
 * Each instance is bound to one icon, one hosting fragment and one user, and acts on that user on
 * every click.
 */
class FollowClickListener implements View.OnClickListener {
    final UserInfo userInfo;
    final FavIconView favIcon;
    private final Fragment fragment;

    public FollowClickListener(FavIconView favIcon, Fragment fragment, UserInfo userInfo) {
        this.favIcon = favIcon;
        this.userInfo = userInfo;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The old value is captured before the flip because the branch below depends on it: true
        // means the tap was an unfollow.
        boolean isFollowing = userInfo.isFollowing();
        userInfo.setFollowing(!isFollowing);
        // The icon is updated before the request, so the user sees the change at once even though
        // the server has not answered.
        favIcon.setImageResource(userInfo.isFollowing() ? R.drawable.icon_fan_select : R.drawable.icon_fan_unselect);
        if (isFollowing) {
            new UnFollowRequest(fragment.getActivity(), fragment.getLoaderManager(), new AbstractApiCallbacks<Meta>() {

                @Override
                protected void onSuccess(Meta data) {
                    // Both the following list and the followers list are marked dirty, so each
                    // reloads after the relation changes.
                    ContactsFollowingFragment.markDirtyFollowing();
                    ContactsFragment.markDirtyFollowers();
                }

                @Override
                protected void onFailure(ApiResponse<Meta> response) {
                    ResponseMessage.showResponseMessage(AppContext.getContext(), response);
                    // The rollback inverts the current flag instead of restoring the value
                    // captured earlier, then redraws the icon to match.
                    userInfo.setFollowing(!userInfo.isFollowing());
                    favIcon.setImageResource(userInfo.isFollowing() ? R.drawable.icon_fan_select : R.drawable.icon_fan_unselect);
                }
            }) {
                @Override
                protected String getPath() {
                    // The subclass supplies the endpoint path for this request.
                    return "relation/following/undo";
                }
            }.unfollowUser(userInfo.getId());
        } else {
            new FollowRequest(fragment.getActivity(), fragment.getLoaderManager(), new AbstractApiCallbacks<UserInfo>() {
                @Override
                protected void onSuccess(UserInfo data) {
                    ContactsFollowingFragment.markDirtyFollowing();
                    ContactsFragment.markDirtyFollowers();
                    // A null response is handled the same as a user who does not follow back, so
                    // the plain success toast is shown.
                    if (data != null && data.isFollower()) {
                        Toaster.show(AppContext.getContext(), R.string.mutual_follow);
                    } else {
                        Toaster.show(AppContext.getContext(), R.string.follow_success);
                    }
                }

                @Override
                protected void onFailure(ApiResponse<UserInfo> response) {
                    userInfo.setFollowing(!userInfo.isFollowing());
                    favIcon.setImageResource(userInfo.isFollowing() ? R.drawable.icon_fan_select : R.drawable.icon_fan_unselect);
                    // A meta code of 40039 goes to favIcon.onFollowRefused instead of the generic
                    // response message. In both cases the state has already been rolled back.
                    if (response.getMetaCode() == 40039) {
                        favIcon.onFollowRefused();
                    } else {
                        ResponseMessage.showResponseMessage(AppContext.getContext(), response);
                    }
                }
            }) {
                @Override
                protected String getPath() {
                    return "relation/following";
                }
            }.followUser(userInfo.getId());
        }
    }
}
