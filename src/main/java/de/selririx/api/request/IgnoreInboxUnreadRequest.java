package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.Meta;
import de.selririx.utils.ViewUtils;

/**
 * Marks all normal chat sessions read (subclasses give another path, e.g. the aloha sessions).
 * The result is the "meta" object.
 */
public class IgnoreInboxUnreadRequest extends AbstractRequest<Meta> {

	public IgnoreInboxUnreadRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<Meta> callbacks) {
		super(context, loaderManager, ViewUtils.generateId(), callbacks);
	}

	@Override
	protected String getPath() {
		return "chat/read/normal";
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public Meta parseResponse(ApiResponse<Meta> response) {
		return response.getObject("meta", Meta.class);
	}
}
