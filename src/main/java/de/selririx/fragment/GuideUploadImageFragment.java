/*
 * Shows a button that opens the image picker through PublisherHelper; picker results come back
 * through onActivityResult, and the helper reports the chosen image to onImageSelected. That
 * method shows a loading dialog and uploads the image's uri with UpdateAvatarRequest; on success
 * the current user gets the returned avatar with the Auditing state, and the activity finishes.
 * interceptBack, read from the arguments, hides the action bar back button and is reported through
 * isInterceptBack.
 */
package de.selririx.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.UpdateAvatarRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.model.ImageInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.OnSelectImageResultCallback;
import de.selririx.utils.PublisherHelper;
import de.selririx.utils.ResponseMessage;

/**
 * Asks the user for a photo of themselves and uploads it as the avatar. With the
 * "argument_intercept_back" argument, Back cannot leave the screen before an upload.
 */
public class GuideUploadImageFragment extends WyFragment implements OnBackListener,
        OnSelectImageResultCallback {

    /**
     * Tag of the loading dialog; showing and dismissing both look it up by this tag.
     */
    private static final String TAG = "GuideUploadImageFragment";

    private PublisherHelper publisherHelper;

    private boolean interceptBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the saved state here and writes it back in onSaveInstanceState, so
        // picker state outlives recreation.
        publisherHelper = new PublisherHelper(savedInstanceState, this);
        // False when no arguments were given.
        interceptBack = getArguments() != null
                && getArguments().getBoolean("argument_intercept_back");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        publisherHelper.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide_upload_image, container, false);
        root.findViewById(R.id.guide_upload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publisherHelper.showImagePicker(GuideUploadImageFragment.this);
            }
        });
        return root;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                // While Back is intercepted the action bar offers no back button.
                return !interceptBack;
            }

            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.register_guide_tip_upload_avatar);
            }
        };
    }

    @Override
    public boolean isInterceptBack() {
        return interceptBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the helper, with this fragment as the callback for the chosen image.
        publisherHelper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public boolean shouldCrop() {
        return true;
    }

    @Override
    public void onImageSelected(Bitmap image, Uri uri) {
        // Without a uri nothing is uploaded and no dialog is shown.
        if (uri == null) {
            return;
        }
        // showIfAbsent with the tag keeps a second selection from adding a second dialog.
        LoadingDialogFragment.newInstanceFromResource(R.string.upload_loading_msg)
                .showIfAbsent(getFragmentManager(), TAG);
        new UpdateAvatarRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<ImageInfo>() {
            @Override
            public void onFinished() {
                // Dismissed under the same tag it was shown with.
                LoadingDialogFragment.dismissByTag(getFragmentManager(), TAG);
            }

            @Override
            protected void onSuccess(ImageInfo image) {
                UserInfo userInfo = AuthHelper.getInstance().getCurrentUser();
                // The user is updated and stored back only when both the image and the current
                // user exist; the screen finishes either way.
                if (image != null && userInfo != null) {
                    userInfo.setAvatar(image);
                    userInfo.setAvatarState(UserInfo.State.Auditing.getValue());
                    AuthHelper.getInstance().setCurrentUser(userInfo);
                }
                // getActivity is null once the fragment is detached, so finish is skipped then.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            protected void onResponseReceived(ApiResponse<ImageInfo> response) {
                // Shows the server's message for the received response.
                ResponseMessage.showResponseMessage(AppContext.getContext(), response);
            }
        }).uploadAvatar(uri);
    }
}
