package de.selririx.adapter;

import android.support.v4.app.FragmentPagerAdapter;

public abstract class HolderPagerAdapter extends FragmentPagerAdapter {

	protected HolderPagerAdapter(){
		// The superclass gets a null FragmentManager, so subclasses need no constructor arguments.
		super(null);
	}
}
