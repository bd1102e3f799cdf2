package de.selririx.fragment;

class SelectSchoolFragment$2 extends SelectSchoolFragment$FetchSchoolListCallbacks {

	final SelectSchoolFragment selectschoolfragment;

	SelectSchoolFragment$2(SelectSchoolFragment selectschoolfragment1) {
		super(selectschoolfragment1);
		selectschoolfragment = selectschoolfragment1;
	}

	/**
	 * Only clears loading. Unlike the base callbacks, it does not call completeRefresh.
	 */
	@Override
	public void onFinished()
	{
		selectschoolfragment.setLoading(false);
	}
}
