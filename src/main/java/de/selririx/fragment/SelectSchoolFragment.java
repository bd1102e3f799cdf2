package de.selririx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.adapter.SchoolListAdapter;
import de.selririx.api.request.SearchSchoolRequest;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.SchoolInfo;
import de.selririx.widget.SearchEditText;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;

/**
 * School picker. Tapping a row returns that school's id and name to the calling activity as
 * RESULT_OK and finishes it.
 */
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
		onSchoolSelected(v, (SchoolInfo) o, position);
	}

	@Override
	public void onRowLongClick(View v, Object o, int position) {
		onSchoolClicked(v, (SchoolInfo) o, position);

	}

	public void onSchoolClicked(View view, SchoolInfo schoolInfo, int position) {

	}

	/**
	 * Needs an attached activity and a non-null schoolInfo, because both are dereferenced.
	 */
	public void onSchoolSelected(View view, SchoolInfo schoolInfo, int position) {
		Intent intent = new Intent();
		intent.putExtra("bundle_id", schoolInfo.getId());
		intent.putExtra("bundle_name", schoolInfo.getName());
		// The caller must read the extras under the keys "bundle_id" and "bundle_name".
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
		getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	protected void bindSearchViews(SearchEditText searchEditText, TextView searchButton) {
		searchEditText.setHint(R.string.search_school_hint);
		searchButton.setText(R.string.school_search);
	}

	@Override
	protected void onSearch(String text) {
		// Skipped when detached, because the request is built from this fragment.
		if (getActivity() != null) {
			createSchoolRequest().search(text);
		}

	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new SelectSchoolFragment$1(this);
	}

	protected SchoolListAdapter getSchoolAdapter() {
		if (schoolAdapter == null) {
			schoolAdapter = new SchoolListAdapter(getActivity(), this);
		}
		return schoolAdapter;
	}

	protected SearchSchoolRequest createSchoolRequest() {
		// Each search gets new callbacks. clearOnAdd makes the first successful response replace
		// the previous results.
		SelectSchoolFragment$FetchSchoolListCallbacks callbacks = new SelectSchoolFragment$2(this);

		callbacks.setClearOnAdd(Boolean.TRUE);
		return new SearchSchoolRequest(this, R.id.request_id_select_school, callbacks);
	}
}
