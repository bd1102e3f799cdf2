package de.selririx.widget.pulltorefresh;

import de.selririx.widget.pulltorefresh.internal.LoadingLayout;

import java.util.HashSet;

/**
 * Passes label changes on to every loading layout added to it.
 */
public class LoadingLayoutProxy {
	private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

	public void addLayout(LoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	public void setRefreshingLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setRefreshingLabel(label);
		}
	}
}
