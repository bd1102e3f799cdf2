/*
 * A Runnable that re-enables a SliderSwitchView's background text and back view. Unless it is told
 * to hide the keyboard, it also tells the slider listener about the reset, focuses the text, and
 * opens the soft keyboard.
 */
package de.selririx.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import de.selririx.AppContext;

class SliderFocusTask implements Runnable{
    /**
     * Defaults to false, so the keyboard is shown unless setHideKeyboard(true) is called before
     * the task runs.
     */
    private boolean hideKeyboard;
    final SliderSwitchView sliderSwitchView;

    SliderFocusTask(SliderSwitchView sliderSwitchView) {
        this.sliderSwitchView = sliderSwitchView;
    }

    public void setHideKeyboard(
            boolean hideKeyboard) {
        this.hideKeyboard = hideKeyboard;
    }

    @Override
    public void run() {
        sliderSwitchView.backgroundText.setEnabled(true);
        sliderSwitchView.setBackViewEnable(true);
        if (!hideKeyboard) {
            if (sliderSwitchView.sliderChangeListener != null) {
                sliderSwitchView.sliderChangeListener.onSliderReset();
            }
            if (sliderSwitchView.backgroundText != null) {
                sliderSwitchView.backgroundText.requestFocus();
                InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open even though focus was requested from code
                // rather than from a touch.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
