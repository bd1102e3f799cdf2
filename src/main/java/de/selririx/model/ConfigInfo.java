/*
 * Holds two push flags, pushMessageSetting and pushChatMsgSetting, each read and written only
 * through its getter and setter; a new instance has both false, because the constructor sets
 * nothing.
 */
package de.selririx.model;

/**
 * 
 * 用户设置信息
 * 
 */
public class ConfigInfo
{

	private boolean pushMessageSetting; // 消息推送
	private boolean pushChatMsgSetting; // 私信推送

	public ConfigInfo()
	{

	}

	public boolean isPushChatMsgSetting()
	{
		return pushChatMsgSetting;
	}

	public void setPushChatMsgSetting(boolean pushChatMsgSetting)
	{
		this.pushChatMsgSetting = pushChatMsgSetting;
	}

	public boolean isPushMessageSetting()
	{
		return pushMessageSetting;
	}

	public void setPushMessageSetting(boolean pushMessageSetting)
	{
		this.pushMessageSetting = pushMessageSetting;
	}
}
