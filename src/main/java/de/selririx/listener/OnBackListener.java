/*
 * Lets a fragment report, through a boolean, whether it intercepts a back press.
 */
package de.selririx.listener;

/**
 * fragment回退监听器
 *
 */
public interface OnBackListener {
    public boolean isInterceptBack();
}
