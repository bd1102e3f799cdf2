/*
 * Makes a GET to the block-status endpoint and parses the reply's "data" field as a Boolean. It is
 * built only through a protected constructor that passes a null context, loader manager and
 * callbacks with loader id 0.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;

public class UserBlockedRequest extends AbstractRequest {

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseBoolean(response);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "user/info/isUserBlock";
    }

    public Boolean parseBoolean(ApiResponse<Boolean> response){
        return response.parseObject("data",Boolean.class);
    }

    protected UserBlockedRequest() {
        super(null, null, 0, null);
    }
}
