/*
 * Shows the timeline narrowed to one school, or to an academy within a school, based on fragment
 * arguments. onCreate fills the inherited filterType and filterInfo before calling super.onCreate.
 * For an academy it also builds a separate school record. onViewCreated applies the filter once,
 * through filterBySchool or filterByAcademy. The filter index is stored through a different
 * preference getter and setter than the ones TimeLineFragment uses, and the action bar shows the
 * school name with a back button.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.View;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.SchoolInfo;
import de.selririx.model.TimelineAllUsersReponse;
import de.selririx.prefs.Preferences;

public class TimeLineFilterFragment extends BaseTimeLineFragment {
	/**
	 * Stays true until the first onViewCreated has applied the filter, so a view rebuilt on the
	 * same instance does not filter again.
	 */
	private boolean firstLoad = true;
	/**
	 * Set only for the Academy type; it is passed together with the academy to filterByAcademy and
	 * supplies the title.
	 */
	private SchoolInfo schoolInfo;
	/**
	 * Action bar title: the "argument_school_name" value in both branches, or null when there are
	 * no arguments or the type is unknown.
	 */
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			filterType = BaseTimeLineFragment.Type.fromValue(bundle.getInt("argument_school_type"));
			// If fromValue yields null, nothing else is set and onViewCreated applies no filter.
			if (filterType != null) {
				if (filterType == BaseTimeLineFragment.Type.School) {
					filterInfo = new SchoolInfo();
					filterInfo.setId(bundle.getString("argument_school_id"));
					filterInfo.setName(bundle.getString("argument_school_name"));
					title = filterInfo.getName();
				} else if (filterType == BaseTimeLineFragment.Type.Academy) {
					filterInfo = new SchoolInfo();
					filterInfo.setId(bundle.getString("argument_acadmy_id"));
					filterInfo.setName(bundle.getString("argument_acadmy_name"));

					schoolInfo = new SchoolInfo();
					schoolInfo.setId(bundle.getString("argument_school_id"));
					schoolInfo.setName(bundle.getString("argument_school_name"));
					title = schoolInfo.getName();
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (firstLoad) {
			if (filterType == BaseTimeLineFragment.Type.School) {
				filterBySchool(filterInfo);
			} else if (filterType == BaseTimeLineFragment.Type.Academy) {
				filterByAcademy(schoolInfo, filterInfo);
			}
			firstLoad = false;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	protected int getExtraLayoutId() {
		return 0;
	}

	@Override
	public String getCacheFilename() {
		// Gives no cache filename, whereas TimeLineFragment names a JSON file.
		return null;
	}

	@Override
	protected void saveFilter(TimelineAllUsersReponse response) {
		// A null response leaves the stored index alone, and an equal index is not written again.
		if (response != null) {
			int index = response.getIndex();
			if (index != Preferences.get(getActivity())
					.getTimelineAllUserFilterIndex()) {
				Preferences.get(getActivity())
						.setTimelineAllUserFilterIndex(index);
			}
		}
	}

	@Override
	protected int getFilterIndex() {
		// Uses the loaded response's index when there is one; otherwise it falls back to the saved
		// value, so a stored 3 is used until timelineResponse arrives.
		return timelineResponse != null ? timelineResponse.getIndex() : Preferences.get(getActivity())
				.getTimelineAllUserFilterIndex();
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new TimeLineFilterActionBar(this);
	}

	/**
	 * Reads the fragment's title each time getTitle is called, so it shows whatever onCreate
	 * stored.
	 */
	static class TimeLineFilterActionBar extends WyFragment.StandardActionBar {
		final TimeLineFilterFragment fragment;

		TimeLineFilterActionBar(TimeLineFilterFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public String getTitle() {
			return fragment.title;
		}

		@Override
		public boolean shouldShowBackButton() {
			return true;
		}
	}
}
