/*
 * Defines a GET to tag/info that returns the TagInfo under data.tag. The constructor gives the
 * base a null context, a null loader manager, id 0 and a null callback. No params are added in
 * this class.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.TagInfo;

public class TagInfoRequest extends AbstractRequest {

    protected TagInfoRequest() {
        super(null, null, 0, null);
    }

    @Override
    protected String getPath() {
        return "tag/info";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseTagInfo(response);
    }

    public TagInfo parseTagInfo(ApiResponse<TagInfo> response) {
        return response.readNestedValue("data",
                "tag",
                TagInfo.class);
    }
}
