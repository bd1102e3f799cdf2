/*
 * Chat list variant for aloha sessions. It requests 20 items from the aloha sessions path plus the
 * fragment's cursor, reads the alohaSessions object instead of normalSessions, and turns off group
 * unread marking.
 */
package de.selririx.api.request;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ChatInfoResponse;
import de.selririx.fragment.base.WyListFragment;

public class FetchAlohaSessionsRequest extends FetchChatListRequest {
    public FetchAlohaSessionsRequest(WyListFragment fragment, int loaderId,
                                     AbstractStreamingApiCallbacks<ChatInfoResponse> callbacks) {
        super(fragment, loaderId, callbacks);
    }

    @Override
    protected String getPath() {
        return "chat/sessions/aloha?count=20" + cursorParam(fragment.getPagingState());
    }

    @Override
    protected String getListKey() {
        return "alohaSessions";
    }

    @Override
    protected boolean isGroupUnreadEnabled() {
        return false;
    }
}
