package de.selririx.fragment;

import de.selririx.fragment.base.WyListFragment;

/**
 * Action bar with a back button. Its title is the fragment's argument title, which may be null.
 */
class SearchContactsFragment$1 extends WyListFragment.StandardActionBar {

	final SearchContactsFragment searchcontactsfragment;

	SearchContactsFragment$1(SearchContactsFragment searchcontactsfragment1) {
		super(searchcontactsfragment1);
		searchcontactsfragment = searchcontactsfragment1;
	}

	@Override
	public boolean shouldShowBackButton()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		return searchcontactsfragment.title;
	}
}
