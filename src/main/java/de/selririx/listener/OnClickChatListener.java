package de.selririx.listener;

import android.view.View;

import de.selririx.model.ChatInfo;

/**
 * 聊天单元点击事件
 *
 */
public interface OnClickChatListener {
    /**
     * 单个ChatView点击事件
     */
    void onChatClick(View chatView, ChatInfo model);

    /**
     *  聊天框中的头像
     */
    void onChatAvatarClick(View chatView, ChatInfo model);
}
