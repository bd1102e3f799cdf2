package de.selririx.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Guide click handler: fades the guide out, then opens the upload screen.
 */
class TimeLineFragment$1 implements View.OnClickListener {
    final TimeLineFragment fragment;

    TimeLineFragment$1(TimeLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_out);
        // The clicked view is passed on so it can be hidden when the fade ends.
        animation.setAnimationListener(new TimeLineFragment$1$1(this, v));
        v.startAnimation(animation);
    }
}
