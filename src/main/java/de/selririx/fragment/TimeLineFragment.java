/*
 * Main timeline list, which can also show an upload guide overlay. onCreateView reuses an existing
 * rootView after detaching it from its old parent. On the first build it sets needRefresh when the
 * JSON cache file is missing from the app cache directory. updateGuideVisibility shows or hides
 * guideView from the current user's avatar and name state once a refresh is pending and the list
 * has rows, then clears the flag so the check runs once per refresh. Tapping the guide fades it
 * out and then opens GuideUploadImageFragment.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.selririx.AppContext;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.TimelineAllUsersReponse;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.utils.FragmentUtils;

import java.io.File;

public class TimeLineFragment extends BaseTimeLineFragment {
  /**
   * TAG comes from BaseListFragment, not from this class, so the cache file is named
   * "BaseListFragment.json".
   */
  private static final String TAG = BaseListFragment.class.getSimpleName();
  private static final String CACHE_FILENAME = TAG + ".json";

  /**
   * Set when no cache file existed at view creation or when markNeedsRefresh is called; cleared
   * after the guide check runs.
   */
  private boolean needRefresh = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A View can have only one parent, so a kept rootView is removed from its previous parent
    // before it is returned again.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
      return rootView;
    }
    // The base call is relied on to set rootView and guideView, which are used below; its return
    // value is ignored.
    super.onCreateView(inflater, container, savedInstanceState);
    File cacheFile = new File(AppContext.getContext().getCacheDir(), getCacheFilename());
    // With no cache file there is no earlier data, so the guide check waits for the first
    // non-empty load.
    if (cacheFile.exists()) {
      needRefresh = false;
    } else {
      needRefresh = true;
    }
    guideView.setOnClickListener(new GuideClickListener(this));
    return rootView;
  }

  @Override
  protected void markNeedsRefresh() {
    needRefresh = true;
  }

  @Override
  public String getCacheFilename() {
    return CACHE_FILENAME;
  }

  @Override
  protected void updateGuideVisibility() {
    super.updateGuideVisibility();
    // An empty adapter leaves needRefresh set, so the check is retried on a later call.
    if (needRefresh && getAdapter().getCount() > 0) {
      needRefresh = false;

      // The upload guide is shown when there is no user or the avatar or name was denied
      UserInfo userInfo = AuthHelper.getInstance().getCurrentUser();
      if (userInfo == null
        || userInfo.getAvatarState() == UserInfo.State.Denied.getValue()
        || userInfo.getNameState() == UserInfo.State.Denied.getValue()) {
        guideView.setVisibility(View.VISIBLE);
      } else {
        guideView.setVisibility(View.GONE);
      }

    }
  }

  @Override
  protected void saveFilter(TimelineAllUsersReponse response) {
    if (response != null) {
      int index = response.getIndex();
      // Same pattern as TimeLineFilterFragment, but it uses the unfiltered index preference.
      if (index != Preferences.get(getActivity()).getTimelineAllUserIndex()) {

        Preferences.get(getActivity()).setTimelineAllUserIndex(index);
      }
    }
  }

  @Override
  protected int getFilterIndex() {
    return
      timelineResponse != null ? timelineResponse.getIndex() : Preferences.get(getActivity()).getTimelineAllUserIndex();
  }

  @Override
  protected int getExtraLayoutId() {
    return 0;
  }

  /**
   * Keeps the fragment so that the fade-out listener can reach its activity when the animation
   * ends.
   */
  static class GuideClickListener implements View.OnClickListener {
    final TimeLineFragment fragment;

    GuideClickListener(TimeLineFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
      Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_out);
      animation.setAnimationListener(new GuideFadeOutListener(this, v));
      // Opening the upload fragment is deferred until the fade ends, through GuideFadeOutListener.
      v.startAnimation(animation);
    }
  }

  static class GuideFadeOutListener implements Animation.AnimationListener {
    final GuideClickListener owner;
    final View view;

    GuideFadeOutListener(GuideClickListener owner, View view) {
      this.owner = owner;
      this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // A view animation does not change visibility by itself, so the guide is hidden explicitly
      // once the fade completes.
      view.setVisibility(View.GONE);
      FragmentUtils.startFragmentFromView(owner.fragment.getActivity(), GuideUploadImageFragment.class, null, null);
    }
  }
}
