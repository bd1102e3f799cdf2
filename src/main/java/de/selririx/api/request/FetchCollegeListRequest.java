/*
 * Loads the colleges of one school. fetch puts the school id and a count into the request params
 * and restarts the loader, which issues a GET to school/academy and passes the stream to
 * parseStream.
 */
package de.selririx.api.request;

import android.support.v4.app.Fragment;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.SchoolInfo;

import java.io.IOException;

/**
 * The colleges (academies) of one school, from data.schools of school/academy.
 */
public class FetchCollegeListRequest extends AbstractStreamingRequest<BaseResponse<SchoolInfo>> {

	public FetchCollegeListRequest(Fragment fragment, int loaderId,
			AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>> callbacks) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId, callbacks);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "school/academy";
	}

	public void fetch(String schoolId) {
		getParams().addParam("school", schoolId);
		// A count of 1000 asks for the whole list in one page.
		getParams().addParam("count", "1000");
		restartLoader();
	}

	public void fetchColleges(String schoolId) {
		fetch(schoolId);
	}

	@Override
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<BaseResponse<SchoolInfo>> response)
			throws IOException {
		// Each element of the schools page is parsed by SchoolInfo.parseFromJson into the
		// response.
		parsePage(jp, "schools", response, new ItemParser<SchoolInfo>() {
			@Override
			public SchoolInfo parse(JsonParser jp) throws IOException {
				return SchoolInfo.parseFromJson(jp);
			}
		});
	}
}
