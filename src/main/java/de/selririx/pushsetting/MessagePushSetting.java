/*
 * Binds the general message push switch to the preference key from PushSettingType.PushMessage, so
 * getPushSwitcher reads that key.
 */
package de.selririx.pushsetting;

import android.content.Context;

/**
 * 消息push设置
 */

public class MessagePushSetting extends PushSetting{
    public MessagePushSetting(Context context) {
        super(context);
    }

    @Override
    protected String getSettingKey() {
        return PushSettingType.PushMessage.getValue();
    }
}
