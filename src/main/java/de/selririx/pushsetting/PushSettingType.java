/*
 * Lists the push switches, each carrying the string stored as its Preferences key; changing a
 * string makes previously saved switches unreadable under the new key.
 */
package de.selririx.pushsetting;

/**
 * push setitng枚举类型。用于保存到preferences。
 */

public  enum PushSettingType {

    PushChatMsgSetting("pushChatMsgSetting"),
    PushMessage("pushMessage");

    private String value;

    PushSettingType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
