/*
 * Receives the new width and height together with the previous width and height.
 */
package de.selririx.listener;

/**
 *
 * 窗口发生变换
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
