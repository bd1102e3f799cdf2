/*
 * Abstract FragmentPagerAdapter base that only passes on the FragmentManager; subclasses supply
 * the pages and their count.
 */
package de.selririx.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class HolderPagerAdapter extends FragmentPagerAdapter {

	protected HolderPagerAdapter(FragmentManager fm){
		super(fm);
	}
}
