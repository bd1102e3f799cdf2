package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.base.WyListFragment;

/**
 * Action bar whose title is the fixed search-school string, read through the application context.
 */
class SelectSchoolFragment$1 extends WyListFragment.StandardActionBar {

	final SelectSchoolFragment selectschoolfragment;

	SelectSchoolFragment$1(SelectSchoolFragment selectschoolfragment1) {
		super(selectschoolfragment1);
		selectschoolfragment = selectschoolfragment1;
	}

	@Override
	public String getTitle()
	{
		return AppContext.getContext().getString(R.string.search_school_title);
	}
}
