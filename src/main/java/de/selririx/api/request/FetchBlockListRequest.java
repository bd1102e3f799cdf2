/*
 * Base for GET requests that stream pages of blocked users. getNextCursorIdString returns &cursor=
 * followed by the fragment's next cursor, or an empty string when the fragment, its paging state
 * or the cursor is missing.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;

public abstract class FetchBlockListRequest extends AbstractStreamingRequest<BaseResponse<UserInfo>> {
    private WyListFragment fragment;

    @Override
    public HttpMethod getMethod() {

        return HttpMethod.GET;
    }

    public String getNextCursorIdString() {
        return (fragment != null && fragment.getPagingState() != null && !TextUtils.isEmpty(fragment.getPagingState()
                .getNextCursor())) ? String.format("&%s=%s", "cursor", fragment.getPagingState().getNextCursor())
                : "";
    }

    protected FetchBlockListRequest() {
        super(null, null, 0, null);
    }
}
