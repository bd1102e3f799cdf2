package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.Meta;
import de.selririx.pushsetting.PushSettingType;

/**
 * POSTs one boolean push setting to config/boolean as a key and value pair, and returns the meta
 * block of the reply. updateSetting fills both params before restarting the loader. The loader id
 * is chosen by the caller.
 */
public class SettingSyncRequest extends AbstractRequest {

	public SettingSyncRequest(Context context, LoaderManager loaderManager,
			int loaderId, AbstractApiCallbacks callback) {
		super(context, loaderManager, loaderId, callback);
	}

	@Override
	protected String getPath() {
		return "config/boolean";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Object parseResponse(ApiResponse response) {
		return parseMeta(response);
	}

	public Meta parseMeta(ApiResponse<Meta> response) {
		return response.readValue("meta",
				Meta.class);
	}

	public void updateSetting(Boolean isSetting, PushSettingType type) {
		RequestParams params = getParams();
		params.addParam("key", type.getValue());
		// String.valueOf turns true into "true", and a null Boolean into the text "null".
		params.addParam("value", String.valueOf(isSetting));
        super.restartLoader();
	}
}
