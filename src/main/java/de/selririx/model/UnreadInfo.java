/*
 * Holds the unread counts of unread/info/v2 as a bean with getter and setter pairs. The nested
 * Serializer writes them back out as one flat JSON object of six number fields, in the order the
 * fields are declared.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Unread counts from unread/info/v2 (a Jackson bean: every getter has its setter).
 */
public class UnreadInfo {

	private int friendUnread;
	private int chatMsgUnread;
	private int messageUnreadCount;
	private int newMsg;
	private int tabMe;
	/**
	 * The only long field, written through the long overload of writeNumberField so every digit is
	 * kept.
	 */
	private long latestFollower;

	public int getFriendUnread() {
		return friendUnread;
	}

	public void setFriendUnread(int friendUnread) {
		this.friendUnread = friendUnread;
	}

	public int getChatMsgUnread() {
		return chatMsgUnread;
	}

	public void setChatMsgUnread(int chatMsgUnread) {
		this.chatMsgUnread = chatMsgUnread;
	}

	public int getMessageUnreadCount() {
		return messageUnreadCount;
	}

	public void setMessageUnreadCount(int messageUnreadCount) {
		this.messageUnreadCount = messageUnreadCount;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public int getTabMe() {
		return tabMe;
	}

	public void setTabMe(int tabMe) {
		this.tabMe = tabMe;
	}

	public long getLatestFollower() {
		return latestFollower;
	}

	public void setLatestFollower(long latestFollower) {
		this.latestFollower = latestFollower;
	}

	/**
	 * Holds no state of its own; it only groups the Serializer.
	 */
	public static class UnreadInfoJson {

		/**
		 * Writes every field under the key it is read from.
		 */
		public static class Serializer extends JsonSerializer<Object> {
			@Override
			public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
				// Precondition: the serializer must be registered for UnreadInfo only, since any
				// other object fails this cast with a ClassCastException.
				UnreadInfo value = (UnreadInfo) object;
				// Every field lies between writeStartObject and writeEndObject; dropping either
				// call leaves the generator's output unbalanced.
				gen.writeStartObject();
				gen.writeNumberField("friendUnread", value.getFriendUnread());
				gen.writeNumberField("chatMsgUnread", value.getChatMsgUnread());
				gen.writeNumberField("messageUnreadCount", value.getMessageUnreadCount());
				gen.writeNumberField("newMsg", value.getNewMsg());
				gen.writeNumberField("tabMe", value.getTabMe());
				gen.writeNumberField("latestFollower", value.getLatestFollower());
				gen.writeEndObject();
			}
		}
	}
}
