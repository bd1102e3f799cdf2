/*
 * List scroll callbacks: raw scroll positions from an AbsListView, notices when the top or bottom
 * is reached, and refresh-state changes together with header visibility.
 */
package de.selririx.listener;

import android.widget.AbsListView;

public interface InternalScrollListener {

	/** 滚动回调 */
	public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	/** 顶部回调 */
	public void onTopReached();

	/** 底部回调 */
	public void onBottomReached();

	/** 滚动时程状态变化时回调 */
	public void onRefreshStateChanged(boolean headerVisible, int state);

}
