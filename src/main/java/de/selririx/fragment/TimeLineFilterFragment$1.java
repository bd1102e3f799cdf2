package de.selririx.fragment;

import de.selririx.fragment.base.WyFragment;

/**
 * Action bar for the filter timeline: it shows the fragment's title and a back button.
 */
class TimeLineFilterFragment$1 extends WyFragment.StandardActionBar {
    final TimeLineFilterFragment fragment;

    TimeLineFilterFragment$1(TimeLineFilterFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public String getTitle() {
        return fragment.title;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
