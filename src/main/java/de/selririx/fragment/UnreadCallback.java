/*
 * Applies the server's unread counts to global state. unreadRequested on HomeActivityUtils is true
 * from the start of the request until its finish. On success, the chat, message, new-message and
 * tab counts are written to Variables, the message count goes to any registered listener, and a
 * local profile broadcast announces new messages.
 */
package de.selririx.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.selririx.AppContext;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.model.UnreadInfo;

class UnreadCallback extends AbstractApiCallbacks<UnreadInfo> {
    final HomeActivityUtils utils;

    UnreadCallback(HomeActivityUtils homeActivityUtils) {
        this.utils = homeActivityUtils;
    }

    @Override
    public void onStart() {
        this.utils.unreadRequested = true;
        super.onStart();
    }

    @Override
    public void onFinish() {
        this.utils.unreadRequested = false;
        super.onFinish();
    }

    @Override
    protected void onSuccess(UnreadInfo unreadInfo) {
        // The counts start at zero, so a null response resets all four counts.
        int chatUnreadCount = 0;
        int messageUnreadCount = 0;
        int newMsgUnreadCount = 0;
        int tabMeUnreadCount = 0;
        if (unreadInfo != null) {
            unreadInfo.getFriendUnread();
            chatUnreadCount = unreadInfo.getChatMsgUnread();
            messageUnreadCount = unreadInfo.getMessageUnreadCount();
            newMsgUnreadCount = unreadInfo.getNewMsg();
            tabMeUnreadCount = unreadInfo.getTabMe();
            // The latest follower is updated only when a response exists.
            Variables.setLatestFollower(unreadInfo.getLatestFollower());
        }

        Variables.setChatUnreadCount(chatUnreadCount);
        Variables.setMessageUnreadCount(messageUnreadCount);
        Variables.setNewMsgUnreadCount(newMsgUnreadCount);
        Variables.setTabMeUnreadCount(tabMeUnreadCount);
        if (utils.messageListener != null) {
            utils.messageListener.onUnreadCountChanged(messageUnreadCount);
        }
        // The broadcast is sent after every success, even when all counts are zero.
        Intent intent = new Intent("action_profile_broadcast");
        intent.putExtra("action_profile_intent", "action_profile_new_message");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }
}
