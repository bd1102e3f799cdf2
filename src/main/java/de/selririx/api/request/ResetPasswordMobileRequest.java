/*
 * Resets a password by phone number, POSTing the mobile number, verification code and new password
 * to password/mobile/reset. The params must be filled before restartLoader, and the text at data
 * is returned. The loader id is R.id.request_id_reset_password.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;

public class ResetPasswordMobileRequest extends AbstractRequest {

	public ResetPasswordMobileRequest(Context context,
			LoaderManager loaderManager,
			AbstractApiCallbacks<String> callback) {
		super(context, loaderManager, R.id.request_id_reset_password, callback);
	}

	@Override
	public String getPath() {
		return "password/mobile/reset";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	public String parseResult(ApiResponse<String> response) {
		// There is no null check, so a null response throws NullPointerException.
		return response.readValue("data", String.class);
	}

	@Override
	public Object parseResponse(ApiResponse response) {
		return parseResult(response);
	}

	public void resetPassword(String mobile, String code,
			String newPwd) {
		RequestParams params = getParams();
		params.addParam("mobile", mobile);
		params.addParam("code", code);
		params.addParam("password", newPwd);
		super.restartLoader();
	}

}
