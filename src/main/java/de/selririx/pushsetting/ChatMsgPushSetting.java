/*
 * Binds the chat-message push switch to the preference key from
 * PushSettingType.PushChatMsgSetting, so getPushSwitcher reads that key.
 */
package de.selririx.pushsetting;

import android.content.Context;

/**
 *
 * 聊天消息推送设置
 */

public class ChatMsgPushSetting extends PushSetting{
    public ChatMsgPushSetting(Context context) {
        super(context);
    }

    @Override
    protected String getSettingKey() {
        return PushSettingType.PushChatMsgSetting.getValue();
    }
}
