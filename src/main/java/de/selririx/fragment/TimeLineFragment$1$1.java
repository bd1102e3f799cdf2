package de.selririx.fragment;

import android.view.View;
import android.view.animation.Animation;

import de.selririx.utils.FragmentUtils;

/**
 * Runs after the guide's fade-out animation.
 */
class TimeLineFragment$1$1 implements Animation.AnimationListener {
    final TimeLineFragment$1 owner;
    final View view;

    TimeLineFragment$1$1(TimeLineFragment$1 owner, View view) {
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
        // The fade does not change visibility by itself, so without this the guide would reappear.
        view.setVisibility(View.GONE);
        // The upload screen starts only after the fade has played.
        FragmentUtils.startFragmentFromView(owner.fragment.getActivity(), GuideUploadImageFragment.class, null, null);
    }
}
