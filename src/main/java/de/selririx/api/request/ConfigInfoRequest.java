/*
 * Fetches the app configuration with a GET to config and reads it from the data field. Its
 * protected constructor passes no context, loader manager or callbacks, and loader id 0, to the
 * base.
 */
package de.selririx.api.request;

import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.ConfigInfo;

public class ConfigInfoRequest extends AbstractRequest<ConfigInfo> {
	@Override
	public ConfigInfo parseResponse(ApiResponse<ConfigInfo> response) {
		return parseConfigInfo(response);
	}

	protected ConfigInfoRequest() {
		super(null, null, 0, null);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "config";
	}

	public ConfigInfo parseConfigInfo(ApiResponse<ConfigInfo> response) {
		return response.getValue("data", ConfigInfo.class);
	}

}
