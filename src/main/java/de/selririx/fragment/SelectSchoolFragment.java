/*
 * Lets the user pick a school and returns the choice to the calling activity. Text entered in the
 * views set up by bindSearchViews goes to onSearch, which builds a new SearchSchoolRequest with
 * fresh callbacks for every search. The callbacks toggle the loading state, store the response's
 * paging state in the fragment, fill or clear the adapter and update the empty view. A row click
 * puts the school's id and name into a RESULT_OK intent and finishes the activity.
 * SelectSeniorSchoolFragment extends the fragment and FetchSchoolListCallbacks with its own
 * request.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.SchoolListAdapter;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.SearchSchoolRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.widget.SearchEditText;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;

public class SelectSchoolFragment extends AbstractSearchFragment implements OnRowAdapterClickListener {
	private SchoolListAdapter schoolAdapter;

	@Override
	protected void loadData() {

	}

	@Override
	protected void refreshData() {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onRowClick(View v, Object o, int position) {
		// The cast assumes the adapter delivers SchoolInfo rows; any other type throws
		// ClassCastException.
		onSchoolSelected(v, (SchoolInfo) o, position);
	}

	@Override
	public void onRowLongClick(View v, Object o, int position) {
		// A long click goes to onSchoolClicked, which is empty here and can be overridden.
		onSchoolClicked(v, (SchoolInfo) o, position);

	}

	public void onSchoolClicked(View view, SchoolInfo schoolInfo, int position) {

	}

	public void onSchoolSelected(View view, SchoolInfo schoolInfo, int position) {
		// The result intent carries the school under the keys "bundle_id" and "bundle_name". The
		// activity is finished before the keyboard is hidden, and getActivity must not be null
		// here.
		Intent intent = new Intent();
		intent.putExtra("bundle_id", schoolInfo.getId());
		intent.putExtra("bundle_name", schoolInfo.getName());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
		hideSoftInput();
	}

	@Override
	protected BaseAdapter getAdapter() {
		return getSchoolAdapter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLoadMoreEnabled(Boolean.FALSE);
		setRefreshing(Boolean.FALSE);
		// Pull-to-refresh is disabled after load-more and refreshing are switched off, so the list
		// is filled only by searches.
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	protected void bindSearchViews(SearchEditText searchEditText, TextView searchButton) {
		searchEditText.setHint(R.string.search_school_hint);
		searchButton.setText(R.string.school_search);
	}

	@Override
	protected void onSearch(String text) {
		// When the fragment is detached, no request is built.
		if (getActivity() != null) {
			createSchoolRequest().search(text);
		}

	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new SelectSchoolActionBar(this);
	}

	protected SchoolListAdapter getSchoolAdapter() {
		if (schoolAdapter == null) {
			// This fragment is passed as the adapter's OnRowAdapterClickListener, which is how row
			// clicks reach onRowClick and onRowLongClick.
			schoolAdapter = new SchoolListAdapter(getActivity(), this);
		}
		return schoolAdapter;
	}

	protected SearchSchoolRequest createSchoolRequest() {
		// Every search gets new callbacks. The SearchSchoolListCallbacks subclass ends with
		// setLoading(false) only and skips completeRefresh.
		FetchSchoolListCallbacks callbacks = new SearchSchoolListCallbacks(this);

		// Makes the first successful response of this request replace the old results instead of
		// being appended to them.
		callbacks.setClearOnAdd(Boolean.TRUE);
		// Every search uses the same loader id, R.id.request_id_select_school.
		return new SearchSchoolRequest(this, R.id.request_id_select_school, callbacks);
	}

	static class SelectSchoolActionBar extends WyListFragment.StandardActionBar {

		final SelectSchoolFragment fragment;

		SelectSchoolActionBar(SelectSchoolFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public String getTitle()
		{
			return AppContext.getContext().getString(R.string.search_school_title);
		}
	}

	/**
	 * Callbacks used by this fragment's own searches; unlike the base class, onFinished does not
	 * call completeRefresh.
	 */
	static class SearchSchoolListCallbacks extends FetchSchoolListCallbacks {

		final SelectSchoolFragment schoolFragment;

		SearchSchoolListCallbacks(SelectSchoolFragment schoolFragment) {
			super(schoolFragment);
			this.schoolFragment = schoolFragment;
		}

		@Override
		public void onFinished()
		{
			schoolFragment.setLoading(false);
		}
	}

	/**
	 * Shared response handling for school searches: onStart sets loading, onSuccess fills the
	 * adapter, and onFinished clears loading and completes the refresh.
	 */
	public static class FetchSchoolListCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>> {

		final SelectSchoolFragment fragment;

		/**
		 * One-shot flag: the first non-null onSuccess clears the adapter and then resets the flag,
		 * so later responses on the same callbacks append.
		 */
		protected boolean clearOnAdd;

		protected FetchSchoolListCallbacks(SelectSchoolFragment fragment) {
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
			// The adapter is notified before the base class handles the result.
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
			// A null response changes nothing: the paging state, the list and the empty view all
			// stay as they were.
			if (schools != null) {
				fragment.setPagingState(schools.getPagingState());
				if (clearOnAdd == true) {
					fragment.getSchoolAdapter().clearItems();
					clearOnAdd = false;
				}
				// Non-empty items are appended, and load-more follows the hasNext value of the
				// paging state just stored. An empty result clears the whole list even when
				// clearOnAdd is already false, and leaves load-more as it was.
				if (!CollectionUtils.isEmpty(schools.getItems())) {
					fragment.getSchoolAdapter().addItems(schools.getItems());
					fragment.getSchoolAdapter().notifyDataSetChanged();
					fragment.setLoadMoreEnabled(fragment.getPagingState().isHasNext());
				} else {
					fragment.getSchoolAdapter().clearItems();
					fragment.getSchoolAdapter().notifyDataSetChanged();
				}

				fragment.updateEmptyView();
				// Refreshing mirrors load-more: true while more pages are available, false
				// otherwise.
				fragment.setRefreshing(fragment.isLoadMoreEnabled());
			}
		}

	}
}
