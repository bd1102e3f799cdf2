/*
 * Abstract base for GET requests that return a BaseResponse of PostInfo and page through the
 * protected fragment's paging state. getNextCursorIdString cannot be overridden. It returns
 * &cursor= plus the next cursor, or an empty string when the fragment, its paging state or a
 * non-empty cursor is missing.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.PostInfo;

public abstract class PostSingleFeedRequest extends
		AbstractStreamingRequest<BaseResponse<PostInfo>> {

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	protected WyListFragment fragment;

	public final String getNextCursorIdString() {
		String nextCursor = (fragment != null
				&& fragment.getPagingState() != null && !TextUtils
					.isEmpty(fragment.getPagingState().getNextCursor())) ? String
					.format("&%s=%s", "cursor", fragment.getPagingState()
							.getNextCursor()) : "";
		return nextCursor;
	}

	protected PostSingleFeedRequest() {
		super(null, null, 0, null);
	}

}
