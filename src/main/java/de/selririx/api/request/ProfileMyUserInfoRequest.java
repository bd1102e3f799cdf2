/*
 * Loads a UserConfigInfo with a GET on user/info/profile/v2 under the loader id user_info_my_id,
 * streaming the reply body straight into the model parser.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.location.LocationService;
import de.selririx.model.LocationInfo;
import de.selririx.model.UserConfigInfo;
import java.io.IOException;

public class ProfileMyUserInfoRequest extends AbstractStreamingRequest<UserConfigInfo>{
	public ProfileMyUserInfoRequest(Context context,
			LoaderManager loaderManager,
			AbstractApiCallbacks<UserConfigInfo> callback) {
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
	
	/**
	 * Adds the last known position as location=latitude,longitude before the base class prepares
	 * its parameters. With no known location the parameter is left out.
	 */
	@Override
	public void prepareParams(){		
		LocationInfo lastLoction = LocationService.getInstance().getLastLocation();
		if (lastLoction != null) {
			String location = String.format("%s,%s",
					lastLoction.getLatitude(), lastLoction.getLongitude());
			getParams().addParam("location", location);
		}
		super.prepareParams();
	}

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<UserConfigInfo> response)
			throws IOException {
		parseBody(jp, response);
	}


	/**
	 * A null body leaves the response without a success object. Otherwise, after one nextToken
	 * call, UserConfigInfo.fromParser reads the value and its result becomes the success object.
	 */
	private void parseBody(JsonParser jp,
			StreamingApiResponse<UserConfigInfo> response)
			throws IOException {
	    if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
	        return;
	      }
	      jp.nextToken();
	      response.setSuccessObject(UserConfigInfo.fromParser(jp));
	}
}
