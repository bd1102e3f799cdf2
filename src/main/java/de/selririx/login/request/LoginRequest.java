/*
 * Describes the login call as a POST to "login/v3": login puts the mobile number under "id" and
 * the password into the request parameters, then restarts the loader, and parseResponse later maps
 * the response's "data" object to a LoginResult.
 */
package de.selririx.login.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.api.request.AbstractRequest;
import de.selririx.model.logmodel.LoginResult;

public class LoginRequest extends AbstractRequest
{

	@Override
	public Object parseResponse(ApiResponse response)
	{
		return parseLoginResult(response);
	}

	public LoginRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<LoginResult> callbacks)
	{
		super(context, loaderManager, R.string.request_login_api, callbacks);
	}

	/**
	 * Only the top-level "data" field is read; the rest of the response envelope is not looked at.
	 */
	public LoginResult parseLoginResult(ApiResponse<LoginResult> response)
	{
		return response.getValue("data", LoginResult.class);
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	protected String getPath()
	{
		return "login/v3";
	}

	public void login(String mobile, String password)
	{
		RequestParams params = getParams();
		params.addParam("id", mobile);
		params.addParam("password", password);
		super.restartLoader();
	}
}
