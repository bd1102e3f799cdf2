/*
 * Describes the account registration call: a POST to the relative path "register" whose response
 * is reduced to the string at data.userUniqId, with parseResponse handing the raw response to that
 * typed reader.
 */
package de.selririx.login.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.AbstractRequest;

public class CreateAccountRequest extends AbstractRequest
{

	@Override
	public Object parseResponse(ApiResponse response)
	{
		return parseUserUniqId(response);
	}
	
	public String parseUserUniqId(ApiResponse<String> response)
	{
		return response.getNestedValue("data", "userUniqId", String.class);
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	protected String getPath()
	{
		return "register";
	}

	protected CreateAccountRequest()
	{
		super(null, null, 0, null);
	}
}
