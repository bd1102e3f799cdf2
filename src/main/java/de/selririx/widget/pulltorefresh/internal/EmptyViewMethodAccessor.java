package de.selririx.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Implemented by refreshable views whose setEmptyView is routed to the wrapper;
 * setEmptyViewInternal sets it on the view itself.
 */
public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
