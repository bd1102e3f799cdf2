/*
 * Two-page ViewPager used as a slide switch, where page 0 counts as selected and page 1, shown
 * first, as not selected. Page scrolls flow through pageChangeListener into updateShaderAlpha,
 * which fades a shared ColorDrawable on the shader layout, and into updateSelection, which swaps
 * backgrounds, labels and tips and notifies sliderChangeListener. Touches are forwarded to an
 * optional background TextView and schedule touchTask. setShaderLayout and setBackgroundView must
 * be called before shading and forwarding take effect, and playIntroAnimation swallows touches
 * until its second step has run.
 */
package de.selririx.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.utils.Utils;

public class SliderSwitchView extends ViewPager {
    private TextView firstPageLabel;
    private View firstPageTip;
    private TextView secondPageLabel;
    private View secondPageTip;
    /**
     * Receives onSliderChanged(true) when page 0 becomes the settled page and false when page 1
     * does.
     */
    OnSliderChangeListener sliderChangeListener;
    private View shaderLayout;
    private ColorDrawable shaderDrawable;
    /**
     * Mirrors whether page 0 is settled; updateSelection compares against it so the UI and
     * listener react only to real changes.
     */
    private boolean selected;
    TextView backgroundText;
    /**
     * When true, ACTION_DOWN does not schedule touchTask.
     */
    private boolean needHideInput;

    public static interface OnSliderChangeListener {

        public void onSliderChanged(boolean changeTo);

        public boolean isInputMethodShowing();

        public void onSliderReset();

    }

    /**
     * Set for the duration of playIntroAnimation; while true onTouchEvent consumes every event
     * without scrolling.
     */
    boolean animating;

    public SliderSwitchView(Context context) {
        super(context);
        initViews();
    }

    public SliderSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    View firstPage;

    View secondPage;

    /**
     * Inflates both pages once and keeps them for the pager's lifetime, so the adapter hands out
     * the same two views every time.
     */
    private void initViews() {
        touchTask = new SliderFocusTask(this);
        firstPage = LayoutInflater.from(getContext()).inflate(
                R.layout.page_register_slider_first, null);
        firstPageTip = firstPage.findViewById(R.id.not_choose_tip);
        firstPageLabel = (TextView) firstPage.findViewById(R.id.register_slider_label);
        secondPage = LayoutInflater.from(getContext()).inflate(
                R.layout.page_register_slider_second, null);
        secondPageTip = secondPage.findViewById(R.id.not_choose_tip);
        secondPageLabel = (TextView) secondPage.findViewById(R.id.register_slider_label);

        shaderDrawable = new ColorDrawable(getResources().getColor(
                R.color.morada_page_dark));
        shaderDrawable.setAlpha(0);

        setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same inflated view is added and returned as the page key, which is why
                // isViewFromObject can compare by identity.
                container.addView(position == 0 ? firstPage : secondPage);
                return position == 0 ? firstPage : secondPage;
            }
        });

        // selected starts false, so this call only reaches the shader step and returns early.
        updateSelection(false);
        // Flipping to true makes the next updateSelection(false) differ from the stored state and
        // apply the page-1 look and callback.
        selected = !selected; // force update,when initialise
        // Runs before the page-change listener is attached, so this jump fires no selection
        // callbacks.
        setCurrentItem(1, false);

        setOnPageChangeListener(pageChangeListener);
    }

    int scrollState = 0;
    /**
     * Holds the position offset in pixels from onPageScrolled; 0 means the pager is resting
     * exactly on a page.
     */
    int scrollPosition = 0; // or offset

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Ignored mid-drag; the settled case is handled again by onPageScrolled when the
            // offset reaches 0.
            if (scrollPosition == 0) {
                updateSelection(getCurrentItem() == 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            scrollState = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            scrollPosition = arg2;
            // Shading follows the drag, fading as the offset grows from 0 to 1.
            updateShaderAlpha(arg1);
            // An offset of 0 means a page has settled, so selection is re-evaluated from the
            // current item.
            if (arg1 == 0) {
                updateSelection(getCurrentItem() == 0);
            } else if (backgroundText != null) {
                // While the pager is really moving, a synthetic ACTION_UP at (0,0) ends any press
                // that forwarded touch events began in backgroundText.
                MotionEvent motionEvent = MotionEvent.obtain(
                        System.currentTimeMillis(),
                        System.currentTimeMillis(), MotionEvent.ACTION_UP,
                        0f, 0f, 0);
                backgroundText.onTouchEvent(motionEvent);
            }
        }
    };

    private void updateShaderAlpha(float alpha) {
        if (shaderLayout != null && shaderDrawable != null) {
            // Offset 0.5 gives (int)(255 * 0.5) = 127 and offset 0.25 gives 191; the value only
            // shows while shaderDrawable is the layout's background.
            shaderDrawable.setAlpha((int) (255 * (1.0f - alpha)));
        }
    }

    /**
     * Always resets the shader layout to a plain color resource, then, only on a change of state,
     * notifies the listener and swaps which page shows its label or its tip.
     */
    final void updateSelection(boolean toSelected) {

        if (shaderLayout != null && shaderDrawable != null) {
            shaderLayout.setBackgroundResource(toSelected ? R.color.morada_page_dark
                    : R.color.transparent_dark);
        }
        if (this.selected == toSelected) {
            return;
        }
        this.selected = toSelected;
        if (sliderChangeListener != null) {
            sliderChangeListener.onSliderChanged(this.selected);
        }
        // Page 0 selected: the second page gets the slider background and label, the first shows
        // its tip.
        if (selected) {
            firstPage.setBackgroundResource(R.color.transparent);
            firstPageLabel.setVisibility(View.GONE);
            firstPageTip.setVisibility(View.VISIBLE);
            secondPage
                    .setBackgroundResource(R.drawable.page_register_slider_left_bg);
            secondPageLabel.setVisibility(View.VISIBLE);
            secondPageTip.setVisibility(View.GONE);
        } else {
            firstPage
                    .setBackgroundResource(R.drawable.page_register_slider_left_bg);
            firstPageLabel.setVisibility(View.VISIBLE);
            firstPageTip.setVisibility(View.GONE);
            secondPage
                    .setBackgroundResource(R.color.transparent);
            secondPageLabel.setVisibility(View.GONE);
            secondPageTip.setVisibility(View.VISIBLE);
        }
    }

    private PointF touchDownPoint = new PointF();

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During the intro animation every touch is consumed so the user cannot interrupt the
        // scripted scrolls.
        if (animating) {
            return true;
        }
        // A horizontal move of more than 10 px from the down point marks the gesture as a swipe
        // for touchTask.
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - touchDownPoint.x) > 10)) {
            touchTask.setHideKeyboard(true);
        }
        // 判断是否是主动滑动，需要调整滑动时的效果
        if ((scrollState == ViewPager.SCROLL_STATE_IDLE || scrollPosition == 0)
                && backgroundText != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchTask.setHideKeyboard(false);
                touchDownPoint.set(ev.getX(), ev.getY());
                // Any pending task is removed first so only the latest down, after 120 ms, runs
                // it.
                if (!isNeedHideInput()) {
                    removeCallbacks(touchTask);
                    postDelayed(touchTask, 120L);
                }
            }
            if (sliderChangeListener != null) {
                // Forwarding requires both a background view and a listener.
                backgroundText.onTouchEvent(ev);
            }
            // On release the shader layout falls back to a solid color matching the current page
            // until the next down re-attaches the drawable.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (shaderLayout != null && shaderDrawable != null) {
                    shaderLayout
                            .setBackgroundResource(getCurrentItem() == 0 ? R.color.morada_page_dark
                                    : R.color.transparent_dark);
                }
            }
        }

        // Each down re-attaches shaderDrawable, replacing any color resource set by
        // updateSelection or ACTION_UP, so the fade in onPageScrolled is visible again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentItem() == 1) {
                // On page 1 the shade starts fully transparent and darkens as the user drags
                // toward page 0.
                shaderDrawable.setAlpha(0);
            }
            // setBackground exists only from Jelly Bean; older versions use setBackgroundDrawable.
            if (!Utils.hasJellyBean()) {
                shaderLayout.setBackgroundDrawable(shaderDrawable);
            } else {
                shaderLayout.setBackground(shaderDrawable);
            }
        }
        return super.onTouchEvent(ev);
    }

    public boolean isNeedHideInput() {
        return needHideInput;
    }

    public void setNeedHideInput(boolean needHideInput) {
        this.needHideInput = needHideInput;
    }

    /**
     * Must be called before setBackViewEnable, which dereferences backgroundText.
     */
    public void setBackgroundView(TextView view) {
        backgroundText = view;
        setBackViewEnable(false);
        backgroundText.setEnabled(false);
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        sliderChangeListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setBackViewEnable(boolean enableTextSelection) {
        if (Utils.hasHoneycomb()) {
            if (backgroundText.isTextSelectable() != enableTextSelection) {
                backgroundText.setTextIsSelectable(enableTextSelection);
            }
        }
    }

    @SuppressLint("NewApi")
    public void setShaderLayout(View view) {
        shaderLayout = view;
        if (!Utils.hasJellyBean()) {
            shaderLayout.setBackgroundDrawable(shaderDrawable);
        } else {
            shaderLayout.setBackground(shaderDrawable);
        }
    }

    private SliderFocusTask touchTask;

    public void scrollToFirst(boolean smoothScroll) {
        setCurrentItem(0, smoothScroll);
    }

    /**
     * Slides to the other page, as a swipe would.
     */
    public void switchOnTouch() {
        setCurrentItem(getCurrentItem() == 0 ? 1 : 0, true);
    }

    public void playIntroAnimation() {
        // Scrolls to page 0 after 300 ms and back to page 1 at 800 ms; the page-change listener
        // reacts to these scrolls as to a swipe, and touches stay blocked until the second step
        // clears the flag.
        animating = true;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setCurrentItem(0, true);
            }
        }, 300L);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setCurrentItem(1, true);
                animating = false;
            }
        }, 800L);
    }

}
