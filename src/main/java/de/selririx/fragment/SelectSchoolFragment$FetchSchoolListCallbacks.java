package de.selririx.fragment;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.utils.CollectionUtils;

/**
 * Fills the fragment's school adapter from search responses.
 */
public class SelectSchoolFragment$FetchSchoolListCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>> {

	final SelectSchoolFragment fragment;

	/**
	 * When set, the next successful response clears the old items first, and the flag then resets.
	 */
	protected boolean clearOnAdd;

	protected SelectSchoolFragment$FetchSchoolListCallbacks(SelectSchoolFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void setClearOnAdd(boolean clearOnAdd)
	{
		this.clearOnAdd = clearOnAdd;
	}

	@Override
	protected void onResponseReceived(
			ApiResponse<BaseResponse<SchoolInfo>> result)
	{
		// The adapter is notified before the base handler runs.
		fragment.getSchoolAdapter().notifyDataSetChanged();
		super.onResponseReceived(result);
	}

	@Override
	public void onFinished()
	{
		fragment.setLoading(false);
		fragment.completeRefresh();
	}

	@Override
	public void onStart()
	{
		fragment.setLoading(true);
	}

	@Override
	protected void onSuccess(BaseResponse<SchoolInfo> schools) {
		// A null response leaves the list, paging state and empty view unchanged.
		if (schools != null) {
			fragment.setPagingState(schools.getPagingState());
			if (clearOnAdd == true) {
				fragment.getSchoolAdapter().clearItems();
				clearOnAdd = false;
			}
			if (!CollectionUtils.isEmpty(schools.getItems())) {
				fragment.getSchoolAdapter().addItems(schools.getItems());
				fragment.getSchoolAdapter().notifyDataSetChanged();
				fragment.setLoadMoreEnabled(fragment.getPagingState().isHasNext());
			} else {
				fragment.getSchoolAdapter().clearItems();
				fragment.getSchoolAdapter().notifyDataSetChanged();
			}

			fragment.updateEmptyView();
			// Refreshing stays on only while further pages are available.
			fragment.setRefreshing(fragment.isLoadMoreEnabled());
		}
	}

}
