/*
 * Lets a newly registered user pick and upload an avatar, and only lets them leave for the main
 * screen once an avatar is known. Tapping the avatar opens an image picker through
 * PublisherHelper. That helper's state is saved with the instance state, and it receives the
 * activity results. The chosen image is previewed locally and uploaded at once. On success, the
 * current user gets the new avatar in an auditing state and the header background changes; a later
 * tap on the header then opens the main screen and finishes the activity.
 */
package de.selririx.login.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.UpdateAvatarRequest;
import de.selririx.fragment.HomeActivityUtils;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.model.ImageInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.FileUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.OnSelectImageResultCallback;
import de.selririx.utils.PublisherHelper;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;
import de.selririx.widget.CircleImageView;

public class RegisterGuideUploadAvatarFragment extends WyFragment implements OnBackListener, OnSelectImageResultCallback {
    private CircleImageView avatarView;
    View backgroundView;
    PublisherHelper publisherHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from savedInstanceState and written back in onSaveInstanceState, so its state
        // carries across recreation. It must exist before those callbacks or onActivityResult run.
        publisherHelper = new PublisherHelper(savedInstanceState, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        publisherHelper.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_avatar, null);
        avatarView = (CircleImageView) root.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publisherHelper.showImagePicker(RegisterGuideUploadAvatarFragment.this);
            }
        });
        backgroundView = root.findViewById(R.id.head_bg);
        backgroundView.setBackgroundResource(R.drawable.bg_head);
        backgroundView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = AuthHelper.getInstance().getCurrentUser();
                        // Blocks leaving only when a user is logged in and has no avatar. With no
                        // current user (null), the else branch still opens the main screen.
                        if (userInfo != null && userInfo.getAvatar() == null) {
                            Toaster.showLong(AppContext.getContext(), R.string.upload_avatar_limit);
                        } else {
                            HomeActivityUtils.disableFollowingAndOpenMain(getActivity(), System.currentTimeMillis());
                            // Ends this activity after the main screen is started.
                            getActivity().finish();
                        }
                    }
                }
        );
        return root;
    }

    @Override
    public boolean isInterceptBack() {
        // Always true, so every back press is reported as intercepted on this screen.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the helper call back onImageSelected with the picked image.
        publisherHelper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onImageSelected(Bitmap image, Uri uri) {
        // A result without a uri is ignored, because the uri is needed for both the local preview
        // and the upload.
        if (uri != null) {
            String path = FileUtils.getRealPathFromUri(uri);
            avatarView.setLocalFile(path);
            uploadAvatar(uri);
        }
    }

    @Override
    public boolean shouldCrop() {
        // Picked images are used without cropping.
        return false;
    }

    private void uploadAvatar(Uri uri) {
        String TAG = "RegisterGuideUploadAvatarFragment";
        // The tag lets onFinish dismiss this same dialog, and showIfAbsent keeps repeat picks from
        // stacking dialogs.
        LoadingDialogFragment.newInstanceFromResource(R.string.upload_loading_msg).showIfAbsent(getFragmentManager(), TAG);

        new UpdateAvatarRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<ImageInfo>() {
            @Override
            public void onFinish() {
                LoadingDialogFragment.dismissByTag(getFragmentManager(), TAG);
                super.onFinish();
            }

            @Override
            protected void onSuccess(ImageInfo response) {
                if (response != null) {
                    UserInfo userInfo = AuthHelper.getInstance().getCurrentUser();
                    if (userInfo != null) {
                        userInfo.setAvatar(response);
                        // Storing the user back with a non-null avatar is what lets the header tap
                        // pass the check in onCreateView.
                        userInfo.setAvatarState(UserInfo.State.Auditing.getValue());
                        AuthHelper.getInstance().setCurrentUser(userInfo);
                    }
                    // A null response leaves both the user and the background unchanged.
                    backgroundView.setBackgroundResource(R.drawable.bg_head_white);
                }
            }

            @Override
            protected void onFailure(ApiResponse<ImageInfo> result) {
                // On failure the avatar stays unset, so the header tap keeps showing the limit
                // message.
                ResponseMessage.showResponseMessage(AppContext.getContext(), result);
                StatisticsManager.getIntance().logWithResponse(TAG, result, "  upload background faile");
            }
        }).uploadAvatar(uri);
    }
}
