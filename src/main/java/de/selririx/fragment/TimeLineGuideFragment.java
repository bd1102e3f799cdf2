/*
 * Translucent one-time guide that points at the school filter button on the timeline. Static
 * helpers read and clear the per-account "guide_timeline" flag, and show() launches the fragment
 * with a fade flag. onCreate converts fixed dp sizes to pixels, choosing the top margin by whether
 * the user config shows the school filter. The overridden layout hooks place the filter icon at
 * the top right, the arrow to its left, and the close button centred below the arrow. Closing
 * clears the flag and finishes the activity.
 */
package de.selririx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.selririx.R;
import de.selririx.listener.OnBackListener;
import de.selririx.model.UserConfigInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;

public class TimeLineGuideFragment extends BaseGuideFragment implements OnBackListener {
  private int buttonHeight;
  private int buttonWidth;
  private int padding;
  private int topMargin;
  private int rightMargin;
  private int arrowPaddingTop;

  /**
   * True while the guide has not been closed for this account; markGuideShown sets it to false.
   */
  public static boolean isGuidePending(Context context) {
    return Preferences.get(context).getAccountBoolean("guide_timeline");
  }

  public static void markGuideShown(Context context) {
    Preferences.get(context).setAccountBoolean("guide_timeline", false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout hooks read these pixel fields, so they must be computed before layout happens.
    buttonHeight = ViewUtils.dpToPx(getActivity(), 46.0F);
    buttonWidth = ViewUtils.dpToPx(getActivity(), 42.0F);
    padding = ViewUtils.dpToPx(getActivity(), 6.0F);
    UserConfigInfo userConfigInfo = AuthHelper.getInstance().getCurrentUserConfig();
    // Showing the school filter adds 50dp to the top margin (65 instead of 15); a null config
    // takes the 15dp branch.
    if (userConfigInfo != null && userConfigInfo.isShowSchoolFilter()) {
      topMargin = ViewUtils.dipToPixel(getActivity(), 65);
    } else {
      topMargin = ViewUtils.dipToPixel(getActivity(), 15);
    }
    rightMargin = ViewUtils.dipToPixel(getActivity(), 8);
    arrowPaddingTop = ViewUtils.dipToPixel(getActivity(), 16);
  }

  public static void show(Context context) {

    Bundle bundle = new Bundle();
    bundle.putBoolean("ANIMATION_FADE", true);

    FragmentUtils.startTranslucentFragmentClass(context,
      TimeLineGuideFragment.class, bundle);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  protected void layoutFirstImage(ImageView imageView, RelativeLayout.LayoutParams params) {
    imageView.setImageResource(R.drawable.wuya_icon_guide_filter_school);
    imageView.setPadding(padding, padding, padding, padding);
    imageView.setScaleType(ImageView.ScaleType.CENTER);

    params.height = buttonHeight;
    params.width = buttonWidth;
    params.setMargins(0, topMargin, rightMargin, 0);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  }

  @Override
  protected void layoutSecondImage(ImageView imageView, RelativeLayout.LayoutParams params) {
    imageView.setImageResource(R.drawable.wuya_icon_guide_arrow);
    imageView.setPadding(0, arrowPaddingTop, 0, 0);
    // Relies on firstImage already carrying an id, so the first image must be placed before the
    // arrow.
    params.addRule(RelativeLayout.LEFT_OF, firstImage.getId());
  }

  @Override
  protected void layoutCloseButton(ImageView imageView, RelativeLayout.LayoutParams params) {
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Likewise depends on secondImage's id to sit under the arrow.
    params.addRule(RelativeLayout.BELOW, secondImage.getId());
  }

  @Override
  protected void onCloseClick() {
    // The flag is cleared before the activity finishes, so isGuidePending reports false
    // afterwards.
    markGuideShown(getActivity());
    getActivity().finish();
  }

  @Override
  public boolean isInterceptBack() {
    // Reports back as intercepted; in this class only onCloseClick clears the guide flag.
    return true;
  }
}
