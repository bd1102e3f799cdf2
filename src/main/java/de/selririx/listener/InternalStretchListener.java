/*
 * Touch-down and touch-up hooks for stretching a view, each returning a boolean, plus a
 * stretch-mode check.
 */
package de.selririx.listener;

import android.view.MotionEvent;

/**
 * 视图拉伸监听事件
 *
 */
public interface InternalStretchListener {

    public boolean onStretchTouchDown(MotionEvent event);

    public boolean onStretchTouchUp(MotionEvent event);

    public boolean isStretchModeEnable();
}
