/*
 * A page of ChatInfo items plus a group-unread flag and a count. isHasMore reports the hasNext
 * value from the inherited paging state.
 */
package de.selririx.api;

import de.selririx.model.BaseResponse;
import de.selririx.model.ChatInfo;

public class ChatInfoResponse extends BaseResponse<ChatInfo>{

    private boolean groupUnread;
    private int alohiCount;

    public boolean isGroupUnread() {
        return groupUnread;
    }

    public void setGroupUnread(boolean groupUnread) {
        this.groupUnread = groupUnread;
    }

    public boolean isHasMore() {
        return getPagingState().isHasNext();
    }

    public int getAlohiCount() {
        return alohiCount;
    }

    public void setAlohiCount(int alohiCount) {
        this.alohiCount = alohiCount;
    }
}
