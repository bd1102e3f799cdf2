/*
 * Builds a GET on post with the request parameters as its query string. Without reading any
 * tokens, it leaves an empty PostInfo as the success object when none exists yet. The protected
 * constructor passes no context, loader manager or callback, and loader id 0.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.PostInfo;

public class PostDetailRequest extends AbstractStreamingRequest<PostInfo> {

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		StringBuilder sb = new StringBuilder();
		sb.append("post").append(buildQuery());
		return sb.toString();
	}

	private String buildQuery() {
		return String.format("?%s", getParams().getParamString());
	}

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<PostInfo> response) {
		PostInfo info = response.getSuccessObject();
		if (info == null) {
			info = new PostInfo();
		}
		response.setSuccessObject(info);
	}

	protected PostDetailRequest() {
		super(null, null, 0, null);
	}

}
