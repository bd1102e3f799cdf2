/*
 * Describes the check of a code for a mobile number: verifyCode puts the mobile number and the
 * code into the request parameters and restarts the loader, and the answer to the POST on
 * "mobile/verify/code" is read as a Boolean from the response's "data" field.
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

public class VerifyMobileCodeRequest extends AbstractRequest
{

	@Override
	public Object parseResponse(ApiResponse response)
	{
		return parseVerifyResult(response);
	}

	public VerifyMobileCodeRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<Boolean> callbacks)
	{
		super(context, loaderManager, R.string.request_verifymobilecode_api, callbacks);
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	protected String getPath()
	{
		return "mobile/verify/code";
	}

	/**
	 * The result is whatever Boolean getValue yields for "data"; parseResponse returns it boxed as
	 * an Object.
	 */
	public Boolean parseVerifyResult(ApiResponse<Boolean> response)
	{
		return response.getValue("data", Boolean.class);
	}

	public void verifyCode(String mobile, String code)
	{
		RequestParams params = getParams();
		params.addParam("mobile", mobile);
		params.addParam("code", code);
		super.restartLoader();
	}
}
