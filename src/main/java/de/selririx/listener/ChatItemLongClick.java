/*
 * Callback receiving the ChatInfo of a chat item that was long-clicked.
 */
package de.selririx.listener;

import de.selririx.model.ChatInfo;

/**
 * 聊天详细页面中文本点击监听
 *
 */
public interface ChatItemLongClick {
    void onChatItemLongClick(ChatInfo chatInfo);
}
