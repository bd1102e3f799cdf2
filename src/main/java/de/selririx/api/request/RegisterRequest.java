/*
 * Sends a registration POST to register/v3, built from a RegisterInfo, and returns the new user's
 * id read from data.userId. register writes every form field into the shared params of the base
 * request before restartLoader. The request runs under the loader id R.id.loader_id_register.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.RegisterInfo;
import de.selririx.statistics.StatisticsManager;

public class RegisterRequest extends AbstractRequest {

	public RegisterRequest(Context context, LoaderManager loaderManager,
			AbstractApiCallbacks<String> callback) {
		super(context, loaderManager, R.id.loader_id_register, callback);
	}

	@Override
	protected String getPath() {
		return "register/v3";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Object parseResponse(ApiResponse response) {
		return parseUserId(response);
	}

	public String parseUserId(ApiResponse<String> response) {
		return response.readNestedValue("data",
				"userId", String.class);
	}

    public void register(RegisterInfo reginfo) {
        RequestParams params = getParams();
        params.addParam("mobile", reginfo.getMobile());
        params.addParam("password", reginfo.getPassword());
        params.addParam("code", reginfo.getCode());
        // The gender value is turned into text by concatenating it with an empty string.
        params.addParam("gender", reginfo.getGender() + "");
        params.addParam("name", reginfo.getName());
        // The academy uuid goes out under the key "school", and the grade under "year".
        params.addParam("school", reginfo.getAcademyUuid());
        params.addParam("year", reginfo.getGrade());

        StatisticsManager.getIntance().log("RegisterRequest", "send register request");
        super.restartLoader();
    }
}
