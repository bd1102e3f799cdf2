/*
 * Sends phone numbers to the user search endpoint and streams back one matched user.
 * searchByAccuracy puts the numbers in the accuracy param and restarts the loader. The streaming
 * base then hands the JSON to parseStream, which walks one object and stores its user field as the
 * success object.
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
import de.selririx.api.RequestParams;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.UserInfo;
import java.io.IOException;

public class AddContactsRequest extends AbstractStreamingRequest<UserInfo> {

    public AddContactsRequest(final Context context,
                              final LoaderManager loaderManager,
                              final AbstractApiCallbacks<UserInfo> abstractApiCallbacks) {
        super(context, loaderManager,
                R.id.loader_id_search_contacts, abstractApiCallbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "user/search/accuracy";
    }

    public void searchByAccuracy(String phoneNumbers) {
        final RequestParams params = getParams();
        // Each call adds one more accuracy param to the shared params object, which restartLoader
        // does not clear.
        params.addParam("accuracy", phoneNumbers);
        super.restartLoader();
    }


    @Override
    public void parseStream(String jsonName, JsonParser jp,
                            StreamingApiResponse<UserInfo> successResponse)
            throws IOException {
        parseUser(jp, successResponse);
    }

    private void parseUser(JsonParser jp,
                           StreamingApiResponse<UserInfo> successResponse)
            throws IOException {
        // A JSON null leaves the success object untouched; otherwise one token is consumed before
        // the loop reads fields up to the closing END_OBJECT.
        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            jp.nextToken();
            UserInfo user = null;
            String fieldName;
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jp.getCurrentName();
                if (fieldName != null) {
                    // Only a non-null user field is parsed; every other field, a null user
                    // included, is skipped whole with skipChildren, so nested values cannot end
                    // the loop early.
                    if ("user".equals(fieldName)
                            && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        jp.nextToken();
                        user = UserInfo.parseUserInfo(jp);
                    } else {
                        jp.skipChildren();
                    }
                }
            }
            // Set even when no user field matched, in which case the success object becomes null.
            successResponse.setSuccessObject(user);
        }
    }
}
