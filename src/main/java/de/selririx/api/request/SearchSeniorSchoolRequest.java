/*
 * Runs the same keyword search, with count-and-cursor paging and data.schools parsing, against
 * seniorSchool/search. It does this by overriding getBasePath, because getPath is final in the
 * parent.
 */
package de.selririx.api.request;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;

public class SearchSeniorSchoolRequest extends SearchSchoolRequest {

	public SearchSeniorSchoolRequest(WyListFragment fragment, int loaderId,
			AbstractApiCallbacks<BaseResponse<SchoolInfo>> callback) {
		super(fragment, loaderId, callback);
	}

	@Override
	public String getBasePath() {
		return "seniorSchool/search";
	}

}
