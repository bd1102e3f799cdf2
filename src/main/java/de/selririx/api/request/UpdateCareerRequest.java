/*
 * Sends a career update by POST and parses the updated UserInfo from data.user. The protected
 * no-argument constructor passes a null context, loader manager and callbacks with loader id 0, so
 * only subclasses or this package can create it.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.UserInfo;

/**
 * /user/info/updateCareer
 */
public class UpdateCareerRequest extends AbstractRequest {

    @Override
    public Object parseResponse(ApiResponse response) {
        return parseUserInfo(response);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "user/info/updateCareer";
    }

    public UserInfo parseUserInfo(ApiResponse<UserInfo> response){
        return response.parseNestedObject("data","user",UserInfo.class);
    }

    protected UpdateCareerRequest() {
        super(null, null, 0, null);
    }
}
