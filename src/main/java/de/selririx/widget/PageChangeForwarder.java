/*
 * Passes ViewPager page events on to a PagerSlidingTabStrip, keeping its position fields up to
 * date, scrolling its tab row, and then calling the strip's delegate listener if it has one.
 */
package de.selririx.widget;

import android.support.v4.view.ViewPager;

class PageChangeForwarder implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;

    PageChangeForwarder(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position and offset are stored on the strip so that the redraw triggered by
        // invalidate uses them.
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;

        // The pixel offset is the fraction times the current tab's width. For example, an offset
        // of 0.5 on a 200 px tab scrolls 100 px past that tab.
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

        strip.invalidate();

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When scrolling stops, the strip snaps to the pager's current item with no offset.
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }

        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip does not react to page selection itself; the event is only forwarded.
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }

    }
}
