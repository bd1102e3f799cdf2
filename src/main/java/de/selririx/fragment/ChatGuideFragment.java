/*
 * Shows a one-time translucent guide over the chat screen: a white tip text with an arrow image
 * placed to its right, and a close button centred below that image. onCreate converts the dp sizes
 * to pixels once, onViewCreated adds the tip text before the base class lays out its images, and
 * the layout hooks position those images relative to the text. Closing the guide clears the
 * per-account flag so isGuidePending reports false afterwards, then finishes the host activity.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.listener.OnBackListener;
import de.selririx.prefs.Preferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;

/**
 * 会话引导页
 */
public class ChatGuideFragment extends BaseGuideFragment implements OnBackListener {

    /**
     * Reads the per-account "guide_chat" flag. markGuideShown writes false to the same key, and
     * onCloseClick calls markGuideShown.
     */
    public static boolean isGuidePending(Context context) {
        return Preferences.get(context).getAccountBoolean("guide_chat");
    }

    public static void markGuideShown(Context context) {
        Preferences.get(context).setAccountBoolean("guide_chat", false);
    }

    /**
     * Opens the guide as a translucent fragment, with the "ANIMATION_FADE" argument set to true.
     */
    public static void show(Activity activity) {
        Bundle args = new Bundle();
        args.putBoolean("ANIMATION_FADE", true);
        FragmentUtils.startTranslucentFragmentClass(activity, ChatGuideFragment.class, args);
    }

    private TextView tipText;

    /**
     * Pixel sizes, all computed in onCreate from dp values so the layout hooks can use them
     * directly.
     */
    private int textTopPadding;
    private int textLeftPadding;
    private int iconTopPadding;
    private int iconLeftMargin;
    @Override
    public boolean isInterceptBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Top padding is half the difference between a 50dp height and the value ViewUtils.b gives
        // for 16, less a further 2dp.
        textTopPadding = (int) ((ViewUtils.dpToPxFloat(getActivity(), 50) - ViewUtils.b(getActivity(), 16)) / 2.0F - ViewUtils
                .dpToPxFloat(getActivity(), 2));
        textLeftPadding = (int) ViewUtils.dpToPxFloat(getActivity(), 14);
        iconTopPadding = (int) ViewUtils.dpToPxFloat(getActivity(), 16);
        // The negative margin pulls the arrow image 14dp left, so it overlaps the right edge of
        // the tip text.
        iconLeftMargin = (int) ViewUtils.dpToPxFloat(getActivity(), -14);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The text must be created and given its id before super.onViewCreated runs, because
        // layoutSecondImage reads tipText.getId() to place the arrow to its right.
        tipText = new TextView(getActivity());
        tipText.setText(R.string.guide_chat);
        tipText.setId(R.id.guide_text);
        tipText.setTextColor(0xffffffff);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipText.setPadding(textLeftPadding, textTopPadding, 0, 0);
        rootLayout.addView(tipText);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void layoutFirstImage(ImageView imageView, RelativeLayout.LayoutParams params) {
        // This guide uses only the second image, so the first one is hidden.
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void layoutSecondImage(ImageView imageView, RelativeLayout.LayoutParams params) {
        imageView.setImageResource(R.drawable.guide_chat2);
        imageView.setPadding(0, iconTopPadding, 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, tipText.getId());
        params.setMargins(iconLeftMargin, 0, 0, 0);
    }

    @Override
    protected void layoutCloseButton(ImageView imageView, RelativeLayout.LayoutParams params) {
        // Centres the close button horizontally and places it directly below the arrow image.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, secondImage.getId());
    }

    @Override
    protected void onCloseClick() {
        // The flag is cleared before the activity finishes, so the guide is not reported as
        // pending again for this account.
        markGuideShown(getActivity());
        getActivity().finish();
    }
}
