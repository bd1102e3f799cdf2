/*
 * Loads a user's profile with a GET on user/info/profile/v2 under loader id user_info_my_id, the
 * same path and id as ProfileMyUserInfoRequest. It streams the reply into a ProfileReporse.
 * loadUser sets the user and location parameters and restarts the loader. parseBody reads the
 * known fields into a fresh result object and sets it as the success object.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.location.LocationService;
import de.selririx.model.LocationInfo;
import de.selririx.model.ProfileReporse;
import de.selririx.model.UserInfo;
import java.io.IOException;

public class ProfileUserRequest extends
		AbstractStreamingRequest<ProfileReporse> {
	public ProfileUserRequest(Context context, LoaderManager loaderManager,
			AbstractApiCallbacks<ProfileReporse> callback) {
		super(context, loaderManager, R.id.user_info_my_id, callback);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "user/info/profile/v2";
	}

	public void loadUser(String userId) {
		// An empty or null user id sends no user parameter.
		if (!TextUtils.isEmpty(userId)) {
			getParams().addParam("user", userId);
		}
		LocationInfo lastLoction = LocationService.getInstance()
				.getLastLocation();
		if (lastLoction != null) {
			String location = String.format("%s,%s",
					lastLoction.getLatitude(), lastLoction.getLongitude());
			getParams().addParam("location", location);
		}
		// Location is added before the load starts, the same way as in
		// ProfileMyUserInfoRequest.
		super.restartLoader();
	}

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<ProfileReporse> response)
			throws IOException {
		parseBody(jp, response);
	}

	private void parseBody(JsonParser jp,
			StreamingApiResponse<ProfileReporse> response)
			throws IOException {
		// A null body returns before any success object is set.
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		jp.nextToken();
		// A new result per parse replaces any earlier success object rather than merging into it.
		ProfileReporse result = new ProfileReporse();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			// For these four fields, the nextToken call in the condition already moves onto the
			// value. A null value therefore fails every test and reaches the else branch, where
			// skipChildren does nothing and the result keeps its default.
			if ("user".equals(fieldName) && jp.nextToken() != JsonToken.VALUE_NULL) {
				result.setUser(UserInfo.parseUserInfo(jp));
			} else if ("isBlock".equals(fieldName)
					&& jp.nextToken() != JsonToken.VALUE_NULL) {
				result.setBlock(jp.getBooleanValue());
			} else if ("distance".equals(fieldName)
					&& jp.nextToken() != JsonToken.VALUE_NULL) {
				result.setDistance(jp.getDoubleValue());	
			} 			
			else if ("footprintCount".equals(fieldName)
					&& jp.nextToken() != JsonToken.VALUE_NULL) {
				result.setFootprintCount(jp.getIntValue());
			}
			else  if("nameState".equals(fieldName)){
				// The remaining fields advance with a separate nextToken call and are read without
				// a null check.
				jp.nextToken();
				result.setNameState(jp.getIntValue());
			}
			else if("schoolUserCount".equals(fieldName)){
				jp.nextToken();
				result.setSchoolUserCount(jp.getIntValue());
			}
			else if("academyUserCount".equals(fieldName)){
				jp.nextToken();
				result.setAcademyUserCount(jp.getIntValue());
			}
			else if("yearUserCount".equals(fieldName)){
				jp.nextToken();
				result.setYearUserCount(jp.getIntValue());
			}
			else if("showSchoolFilter".equals(fieldName)){
				jp.nextToken();
				result.setShowSchoolFilter(jp.getBooleanValue());
			}			
			else {				
				jp.skipChildren();
			}
		}
		response.setSuccessObject(result);
	}
	
}
