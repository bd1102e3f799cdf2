package de.selririx.fragment;

class SelectSeniorSchoolFragment$1 extends SelectSchoolFragment.FetchSchoolListCallbacks {

	final SelectSeniorSchoolFragment selectseniorschoolfragment;

	SelectSeniorSchoolFragment$1(SelectSeniorSchoolFragment selectseniorschoolfragment1) {
		super(selectseniorschoolfragment1);
		selectseniorschoolfragment = selectseniorschoolfragment1;
	}

	/**
	 * Only clears loading and skips completeRefresh, like SelectSchoolFragment.SearchSchoolListCallbacks.
	 */
	@Override
	public void onFinished()
	{
		selectseniorschoolfragment.setLoading(false);
	}
}
