/*
 * Defines a POST to report/post whose result is the text at data, or null for a null response. The
 * class supplies only a path, a method and parsing, and adds no method that fills params.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;

public class ReportPostRequest extends AbstractRequest {
	
    /**
     * Passes a null context, a null loader manager, id 0 and a null callback; only the package and
     * subclasses can build it.
     */
    protected ReportPostRequest() {
        super(null, null, 0, null);
    }

    @Override
    protected String getPath() {
        return "report/post";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseResult(response);
    }

    public String parseResult(ApiResponse<String> response) {
        if (response != null) {
            return response.readValue("data",
                    String.class);
        } else {
            return null;
        }
    }

}
