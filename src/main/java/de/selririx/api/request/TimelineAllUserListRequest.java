/*
 * GETs nearby/user/v3 with the last known location as a query parameter and streams the reply into
 * a TimelineAllUsersReponse. parseStream reuses or creates that response object and calls
 * parseTimelineUsers. parseTimelineUsers reads an integer index and a list of id strings, and
 * skips every other field.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.location.LocationService;
import de.selririx.model.LocationInfo;
import de.selririx.model.TimelineAllUsersReponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimelineAllUserListRequest extends
        AbstractStreamingRequest<TimelineAllUsersReponse> {

    public TimelineAllUserListRequest(Context context, LoaderManager loaderManager, int loaderId,
            AbstractApiCallbacks<TimelineAllUsersReponse> callback) {
        super(context, loaderManager, loaderId, callback);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        // With latitude 52.5 and longitude 13.4 this yields "nearby/user/v3?location=52.5,13.4".
        // Without a location it ends in a bare "?". The Locale has no effect on %s of strings.
        return String.format(Locale.CANADA, "%s?%s", "nearby/user/v3", getLocationParam());
    }

    protected String getLocationParam() {
        LocationInfo location = LocationService.getInstance().getLastLocation();
        String locationParam = "";
        if (null != location) {
            locationParam = String.format("%s=%s,%s", "location",
                    location.getLatitude(), location.getLongitude());
        }
        return locationParam;
    }

    @Override
    public void parseStream(String key, JsonParser jp,
            StreamingApiResponse<TimelineAllUsersReponse> streamingApiResponse) throws IOException {
        TimelineAllUsersReponse response = streamingApiResponse.getSuccessObject();
        // Storing the new object first keeps partly parsed data reachable if a later token fails.
        if (null == response) {
            response = new TimelineAllUsersReponse();
            streamingApiResponse.setSuccessObject(response);
        }

        parseTimelineUsers(jp, response);
    }

    private void parseTimelineUsers(JsonParser jp, TimelineAllUsersReponse response) throws IOException {
        if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
            return;
        }
        // Steps over one token so the loop reads field names inside the enclosing object.
        jp.nextToken();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            if (fieldName != null) {
                if ("index".equals(fieldName)) {
                    jp.nextToken();
                    // getIntValue throws if the index is not numeric.
                    response.setIndex(jp.getIntValue());
                } else if ("list".equals(fieldName)) {
                    jp.nextToken();
                    List<String> uuids = new ArrayList<String>();
                    // 解析id
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        // Each element's text is stored, so numeric ids become their decimal text.
                        uuids.add(jp.getText());
                    }
                    // A new list replaces any earlier one rather than extending it.
                    response.setList(uuids);
                } else {
                    // Unknown fields are skipped whole on the turn that reaches their value.
                    jp.skipChildren();
                }
            }
        }
    }
}
