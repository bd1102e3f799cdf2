/*
 * A comment with an id, an author, a creation time, its text, a mine flag and the author it
 * replies to. fromParser reads it from a Jackson stream and uses AuthorInfo.fromParser for both
 * the author and the reply objects; equals compares by id alone.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class CommentInfo
{

	private String id;
	private AuthorInfo author;
	private long createTime;
	private String content;
	private boolean mine;
	/**
	 * The author this comment replies to, written by setReplies and read by getReply.
	 */
	private AuthorInfo reply;

	public AuthorInfo getReply()
	{
		return reply;
	}

	public void setReplies(AuthorInfo replies)
	{
		reply = replies;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public AuthorInfo getAuthor()
	{
		return author;
	}

	public void setAuthor(AuthorInfo author)
	{
		this.author = author;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public boolean isMine()
	{
		return mine;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public void setMine(boolean mine)
	{
		this.mine = mine;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public CommentInfo()
	{
	}

	/**
	 * Only ids are compared, so two copies of a comment with different content still count as
	 * equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null || (obj != null && !(obj instanceof CommentInfo)))
		{
			return false;
		}
		return ((CommentInfo)obj).getId().equals(getId());
	}

	/**
	 * Null for a JSON null or an object without keys; otherwise fields are filled in the order
	 * they appear, and unknown keys are skipped until the object's END_OBJECT.
	 */
	public static CommentInfo fromParser(JsonParser jp) throws IOException
	{
		CommentInfo commentInfo = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
		{
			return commentInfo;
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
				if (commentInfo == null)
				{
					commentInfo = new CommentInfo();
				}
				if ("id".equals(propertyName))
				{
					jp.nextToken();
					commentInfo.setId(jp.getText());
					continue;
				}
				if ("author".equals(propertyName))
				{
					jp.nextToken();
					AuthorInfo authorInfo = AuthorInfo.fromParser(jp);
					commentInfo.setAuthor(authorInfo);
					continue;
				}
				if ("createTime".equals(propertyName))
				{
					jp.nextToken();
					// Read as a long number, in whatever unit the JSON holds.
					commentInfo.setCreateTime(jp.getLongValue());
					continue;
				}
				if ("content".equals(propertyName))
				{
					jp.nextToken();
					commentInfo.setContent(jp.getText());
					continue;
				}
				if ("mine".equals(propertyName))
				{
					jp.nextToken();
					commentInfo.setMine(jp.getBooleanValue());
					continue;
				}
				if ("reply".equals(propertyName))
				{
					jp.nextToken();
					// A JSON null for reply gives a null author, since AuthorInfo.fromParser
					// returns null on VALUE_NULL.
					AuthorInfo authorInfo = AuthorInfo.fromParser(jp);
					commentInfo.setReplies(authorInfo);
				}
				else
				{
					jp.skipChildren();
				}
			}

		} while (true);

		return commentInfo;
	}
}
