/*
 * Describes one chat: the other user, the latest message, the unread count, top and offical flags,
 * and group fields such as id, wall id, title and image. fromParser fills it from a Jackson stream
 * and hands nested users, messages and images to their own parsers. equals identifies a chat
 * either by its id or by the other user's id, depending on type.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.utils.StringUtils;

import java.io.IOException;

public class ChatInfo
{

	private int type;
	private UserInfo toUser;
	private PrivateMsgInfo latestChatMsg;
	private int unreadCount;
	private boolean top;
	private String id;
	private String wuyaWallId;
	private String title;
	private ImageInfo image;
	/**
	 * fromParser never reads this flag; it stays false unless setGroupUnread is called.
	 */
	private boolean groupUnread;

	public boolean isGroupUnread()
	{
		return groupUnread;
	}

	public void setGroupUnread(boolean groupUnread)
	{
		this.groupUnread = groupUnread;
	}

	public boolean isOffical()
	{
		return offical;
	}

	public void setOffical(boolean offical)
	{
		this.offical = offical;
	}

	/**
	 * Spelled exactly like the JSON key "offical" that fromParser reads.
	 */
	private boolean offical;
	
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * top, offical and groupUnread start false; the other fields keep Java defaults until set.
	 */
	public ChatInfo()
	{
		top = false;
		offical = false;
		groupUnread = false;
	}

	public UserInfo getToUser()
	{
		return toUser;
	}

	public void setToUser(UserInfo toUser)
	{
		this.toUser = toUser;
	}

	public PrivateMsgInfo getLatestChatMsg()
	{
		return latestChatMsg;
	}

	public void setLatestChatMsg(PrivateMsgInfo latestChatMsg)
	{
		this.latestChatMsg = latestChatMsg;
	}

	public int getUnreadCount()
	{
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount)
	{
		this.unreadCount = unreadCount;
	}

	public boolean isTop()
	{
		return top;
	}

	public void setTop(boolean isTop)
	{
		top = isTop;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getWuyaWallId()
	{
		return wuyaWallId;
	}

	public void setWuyaWallId(String audioWallId)
	{
		wuyaWallId = audioWallId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public ImageInfo getImage()
	{
		return image;
	}

	public void setImage(ImageInfo image)
	{
		this.image = image;
	}

	/**
	 * Only the other object's type is looked at: for type 2 the two chats compare by id, otherwise
	 * both need a toUser and compare by that user's id, so two type 1 chats whose toUser id is "7"
	 * are equal whatever their own ids.
	 */
	public boolean equals(Object other)
	{

		if (other == null || (other != null && !(other instanceof ChatInfo)))
		{
			return Boolean.FALSE;
		}
		ChatInfo chatInfo = (ChatInfo) other;
		if (chatInfo.getType() == 2)
		{
			return StringUtils.isEqual(chatInfo.getId(), getId()) ? Boolean.TRUE : Boolean.FALSE;
		}
		if (chatInfo.getToUser() != null && getToUser() != null)
		{
			return StringUtils.isEqual(chatInfo.getToUser().getId(), getToUser().getId()) ? Boolean.TRUE : Boolean.FALSE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns null for a JSON null or an object with no keys; unknown keys are skipped with
	 * skipChildren, and the loop ends at this object's END_OBJECT.
	 */
	public static ChatInfo fromParser(JsonParser jp) throws IOException
	{
		ChatInfo chatInfo = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
		{
			return chatInfo;
		}
		do
		{
			if (jp.nextToken() == JsonToken.END_OBJECT)
			{
				break;
			}
			String propertyName = jp.getCurrentName();
			if (propertyName != null)
			{
				if (chatInfo == null)
				{
					chatInfo = new ChatInfo();
				}
				if ("type".equals(propertyName))
				{
					jp.nextToken();
					// Read through getByteValue and stored widened to int.
					chatInfo.setType(jp.getByteValue());
					continue;
				}
				if ("offical".equals(propertyName))
				{
					jp.nextToken();
					chatInfo.setOffical(jp.getBooleanValue());
					continue;
				}
				if ("toUser".equals(propertyName))
				{
					jp.nextToken();
					// Nested parsers start with the parser on the value token and must leave it on
					// that value's last token, so that the next nextToken reaches the following
					// key.
					UserInfo userInfo = UserInfo.parseUserInfo(jp);
					chatInfo.setToUser(userInfo);
					continue;
				}
				if ("latestChatMsg".equals(propertyName))
				{
					jp.nextToken();
					PrivateMsgInfo privateMsgInfo = PrivateMsgInfo.parseFromJson(jp);
					chatInfo.setLatestChatMsg(privateMsgInfo);
					continue;
				}
				if ("unreadCount".equals(propertyName))
				{
					jp.nextToken();
					int unreadCount = jp.getIntValue();
					chatInfo.setUnreadCount(unreadCount);
					continue;
				}
				if ("id".equals(propertyName))
				{
					jp.nextToken();
					chatInfo.setId(jp.getText());
					continue;
				}
				if ("wuyaWallId".equals(propertyName))
				{
					jp.nextToken();
					chatInfo.setWuyaWallId(jp.getText());
					continue;
				}
				if ("title".equals(propertyName))
				{
					jp.nextToken();
					chatInfo.setTitle(jp.getText());
					continue;
				}
				if ("image".equals(propertyName))
				{
					jp.nextToken();
					chatInfo.setImage(ImageInfo.parse(jp));
					continue;
				}
				jp.skipChildren();
			}
		} while (true);

		return chatInfo;
	}

	public boolean isGroupChat()
	{
		// Type code 3 is the only one treated as a group chat here.
		return getType() == 3;
	}
}
