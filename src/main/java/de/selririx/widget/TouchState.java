/*
 * Lists two touch states, settled and scrolling.
 */
package de.selririx.widget;

enum TouchState {
    TOUCH_STATE_SETTLED/*touch状态，松手了*/,
    TOUCH_STATE_SCROLLING/*滚屏状态，touch滚动，松手了*/
}
