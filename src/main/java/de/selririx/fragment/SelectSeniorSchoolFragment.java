/*
 * Variant of the school picker for senior schools. It keeps the parent's list, adapter and
 * row-click result, and swaps in its own hint and button text. Each search uses a
 * SearchSeniorSchoolRequest with fresh callbacks that replace earlier results on the first
 * response.
 */
package de.selririx.fragment;

import android.widget.TextView;

import de.selririx.R;
import de.selririx.api.request.SearchSeniorSchoolRequest;
import de.selririx.widget.SearchEditText;

public class SelectSeniorSchoolFragment extends SelectSchoolFragment {

	@Override
	protected void bindSearchViews(SearchEditText searchEditText, TextView searchButton) {
		searchEditText.setHint(R.string.search_senior_school_hint);
		searchButton.setText(R.string.search_senior_school_title);
	}

	@Override
	protected void onSearch(String text) {

		// When the fragment is detached, no request is built.
		if (getActivity() != null) {
			createSeniorSchoolRequest().search(text);
		}
	}

	private SearchSeniorSchoolRequest createSeniorSchoolRequest() {
		SelectSchoolFragment.FetchSchoolListCallbacks callbacks = new SearchSeniorSchoolListCallbacks(this);

		// Clears the old results on the first successful response. The request uses the same
		// loader id as the parent's school search.
		callbacks.setClearOnAdd(Boolean.TRUE);

		return new SearchSeniorSchoolRequest(this, R.id.request_id_select_school, callbacks);
	}

	static class SearchSeniorSchoolListCallbacks extends SelectSchoolFragment.FetchSchoolListCallbacks {

		final SelectSeniorSchoolFragment seniorSchoolFragment;

		SearchSeniorSchoolListCallbacks(SelectSeniorSchoolFragment seniorSchoolFragment) {
			super(seniorSchoolFragment);
			this.seniorSchoolFragment = seniorSchoolFragment;
		}

		/**
		 * Only clears loading and skips completeRefresh, like SelectSchoolFragment.SearchSchoolListCallbacks.
		 */
		@Override
		public void onFinished()
		{
			seniorSchoolFragment.setLoading(false);
		}
	}
}
