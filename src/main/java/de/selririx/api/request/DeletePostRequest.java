/*
 * Deletes a post with a POST to post/delete and returns the data field as a string, or null when
 * there is no response. Its protected constructor passes no context, loader manager or callbacks
 * to the base.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;

public class DeletePostRequest extends AbstractRequest<String> {
    @Override
    public String parseResponse(ApiResponse<String> response) {
        return parsePostResult(response);
    }

    protected DeletePostRequest() {
        super(null, null, 0, null);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "post/delete";
    }

    public String parsePostResult(ApiResponse<String> response) {
        if (response != null) {
            return response.getValue("data", String.class);
        }
        return null;
    }
}
