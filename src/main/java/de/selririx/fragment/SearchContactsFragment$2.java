package de.selririx.fragment;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.SearchContactsListRequest;
import de.selririx.fragment.base.WyListFragment;

/**
 * Search request whose path is the fragment's url argument. It is read each time the request asks
 * for it and may be null.
 */
class SearchContactsFragment$2 extends SearchContactsListRequest {

	final SearchContactsFragment searchcontactsfragment;

	SearchContactsFragment$2(SearchContactsFragment searchcontactsfragment1, WyListFragment wylistfragment, int i, AbstractStreamingApiCallbacks abstractstreamingapicallbacks) {
		super(wylistfragment, i, abstractstreamingapicallbacks);
		searchcontactsfragment = searchcontactsfragment1;
	}

	@Override
	protected String getPath()
	{
		return searchcontactsfragment.url;
	}
}
