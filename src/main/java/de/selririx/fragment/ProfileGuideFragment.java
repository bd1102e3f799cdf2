/*
 * Overlay guide for the profile screen, with an author mode and a take-photo mode chosen by the
 * arguments. Author mode shows a cover-change icon with an album icon centered near the top.
 * Take-photo mode shows a photo-album tile at a given top offset, with a camera icon and a close
 * button beside it. The static show methods start it as a translucent fragment, and the
 * BaseGuideFragment layout hooks place the first image, second image and close button according to
 * isAuthor. Closing writes false to the mode's account preference key, and in author mode with a
 * top offset it switches to the take-photo layout in place.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.selririx.R;
import de.selririx.adapter.row.ProfilePhotoRowAdapter;
import de.selririx.listener.OnBackListener;
import de.selririx.prefs.Preferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;

/**
 * 拍照按钮引导
 */
public class ProfileGuideFragment extends BaseGuideFragment implements OnBackListener {

    /**
     * Argument keys for the launch bundle and account preference keys for the two guides.
     */
    private static final String ARGUMENT_IS_AUTHOR = "argument_is_author";
    private static final String ARGUMENT_TOP = "argument_top";
    private static final String KEY_AUTHOR_GUIDE_SHOWN = "guide_profile_author";
    private static final String KEY_TAKE_PHOTO_GUIDE_SHOWN = "guide_profile_take_photo";

    /**
     * 是否是引导作者逻辑
     */
    private boolean isAuthor = false;
    /**
     * 拍照引导topmargin
     */
    private int top;
    /**
     * Positions derived in onCreate, from the photo tile size or from fixed dp values.
     */
    private int topMargin;
    private int leftMargin;
    private int textTopMargin;
    private int bottomMargin;
    private int largeSize;
    private int paddingLeft;
    private int photoSize;

    /**
     * Reads the account-scoped boolean stored under the author key.
     */
    public static boolean isAuthorGuideShown(Context context) {
        return Preferences.get(context).getAccountBoolean(KEY_AUTHOR_GUIDE_SHOWN);
    }

    /**
     * Writes false under the author key; onCloseClick calls this when the author guide closes.
     */
    public static void clearAuthorGuide(Context context) {
        Preferences.get(context).setAccountBoolean(KEY_AUTHOR_GUIDE_SHOWN, false);
    }

    /**
     * Requests a fade animation and passes the top offset with author mode on; showTakePhotoGuide
     * differs only in author mode off.
     */
    public static void showAuthorGuide(Activity activity, int top) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ANIMATION_FADE", true);
        arguments.putInt(ProfileGuideFragment.ARGUMENT_TOP, top);
        arguments.putBoolean(ProfileGuideFragment.ARGUMENT_IS_AUTHOR, true);
        FragmentUtils.startTranslucentFragmentClass(activity, ProfileGuideFragment.class, arguments);
    }

    public static boolean isTakePhotoGuideShown(Context context) {
        return Preferences.get(context).getAccountBoolean(KEY_TAKE_PHOTO_GUIDE_SHOWN);
    }

    public static void clearTakePhotoGuide(Context context) {
        Preferences.get(context).setAccountBoolean(KEY_TAKE_PHOTO_GUIDE_SHOWN, false);
    }

    public static void showTakePhotoGuide(Activity activity, int top) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ANIMATION_FADE", true);
        arguments.putInt(ProfileGuideFragment.ARGUMENT_TOP, top);
        arguments.putBoolean(ProfileGuideFragment.ARGUMENT_IS_AUTHOR, false);
        FragmentUtils.startTranslucentFragmentClass(activity, ProfileGuideFragment.class, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, top stays 0 and the take-photo mode is used. A top of 0 also
            // makes the author guide finish on close instead of switching.
            top = getArguments().getInt(ARGUMENT_TOP, 0);
            isAuthor = getArguments().getBoolean(ARGUMENT_IS_AUTHOR, false);
        }
        photoSize = ProfilePhotoRowAdapter.getItemWidth(getActivity(), 3);
        // The offsets come from the photo tile size by integer division. For example, a 360 px
        // tile gives a bottom margin of -90, a left margin of 120 and a left padding of 180.
        bottomMargin = - photoSize / 4;
        leftMargin = photoSize / 3;
        paddingLeft = photoSize / 2;
        topMargin = (int) ViewUtils.dpToPxFloat(getActivity(), 50);
        largeSize = (int) ViewUtils.dpToPxFloat(getActivity(), 91);
        // The negative margin pulls the second image 12 dp up over the image above it.
        textTopMargin = (int) ViewUtils.dpToPxFloat(getActivity(), -12);
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void layoutFirstImage(ImageView firstImage, RelativeLayout.LayoutParams layoutParams) {
        // Take-photo mode draws the album tile as an exact photoSize square, placed at the top
        // offset given by the caller.
        if (!isAuthor) {
            firstImage.setScaleType(ImageView.ScaleType.CENTER);
            firstImage.setBackgroundColor(getActivity().getResources().getColor(R.color.guide_photo_album_bg));
            firstImage.setImageResource(R.drawable.new_feature_photo_album);
            layoutParams.setMargins(0, top, 0, 0);
            layoutParams.width = photoSize;
            layoutParams.height = photoSize;
        } else {
            firstImage.setImageResource(R.drawable.new_feature_change_cover_icon);
            firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams.width = largeSize;
            layoutParams.height = largeSize;
            layoutParams.setMargins(0, topMargin, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void layoutSecondImage(ImageView secondImage, RelativeLayout.LayoutParams layoutParams) {
        if (!isAuthor) {
            secondImage.setImageResource(R.drawable.new_feature_camera_icon);
            // The camera icon sits above the close button, and its negative bottom margin pulls it
            // a quarter tile down toward the button.
            layoutParams.addRule(RelativeLayout.ABOVE, closeButton.getId());
            layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
        } else {
            secondImage.setImageResource(R.drawable.new_feature_album_icon);
            layoutParams.addRule(RelativeLayout.BELOW, firstImage.getId());
            layoutParams.setMargins(0, textTopMargin, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    @Override
    protected void layoutCloseButton(ImageView closeButton, RelativeLayout.LayoutParams layoutParams) {
        if (!isAuthor) {
            // The close button sits right of the tile and is aligned with its top; the left
            // padding widens it by half a tile.
            closeButton.setPadding(paddingLeft, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, firstImage.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, firstImage.getId());
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, secondImage.getId());
        }
    }

    @Override
    protected void onCloseClick() {
        if (isAuthor) {
            clearAuthorGuide(getActivity());
            if (top != 0) {
                // isAuthor is set false before the layout hooks run, so each hook takes the
                // take-photo branch. Fresh LayoutParams are needed because addRule adds to
                // existing params, so author rules such as CENTER_HORIZONTAL would otherwise
                // remain.
                isAuthor = false;
                // 修改第一个imageview
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutFirstImage(firstImage, layoutParams);
                firstImage.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams secondImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutSecondImage(secondImage, secondImageParams);
                secondImage.setLayoutParams(secondImageParams);

                RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The params are attached before the rules are filled in; the same object is then
                // changed by layoutCloseButton.
                closeButton.setLayoutParams(closeButtonParams);
                layoutCloseButton(closeButton, closeButtonParams);
            } else {
                getActivity().finish();
            }
        } else {
            // Closing the take-photo guide clears its flag and finishes the host activity.
            clearTakePhotoGuide(getActivity());
            getActivity().finish();
        }
    }

    @Override
    public boolean isInterceptBack() {
        return true;
    }
}
