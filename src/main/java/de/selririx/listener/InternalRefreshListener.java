/*
 * Pull-to-refresh callbacks, each receiving the current pull fraction as a float.
 */
package de.selririx.listener;

public interface InternalRefreshListener {
	
	/** 下拉过程回调 */
	public void onPulling(float fraction);

	/** 进入刷新动画之前 */
	public void onReleased(float fraction);

}
