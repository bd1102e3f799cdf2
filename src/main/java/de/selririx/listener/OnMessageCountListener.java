/*
 * Callbacks for an unread indicator's visibility and for a count change that flags whether
 * conversations refresh.
 */
package de.selririx.listener;

public interface OnMessageCountListener {

    void onUnreadVisibilityChanged(boolean visible);

    void onMessageCountChanged(boolean refreshConversations);
}
