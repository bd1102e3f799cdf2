/*
 * Models an author with id, name, avatar image, an owner flag and a gender. fromParser builds one
 * from a streaming Jackson parser and fromNode from an already parsed JsonNode, and both map the
 * gender text "1" to Male, "2" to Female and anything else to None. equals and hashCode both go by
 * id alone.
 */
package de.selririx.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.utils.JSONUtil;
import de.selririx.utils.StringUtils;

import java.io.IOException;

public class AuthorInfo
{

	private String id;
	private String name;
	private ImageInfo avatar;
	private boolean owner;
	private Gender gender;

	public boolean isOwner()
	{
		return owner;
	}

	public void setOwner(boolean flag)
	{
		owner = flag;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ImageInfo getAvatar()
	{
		return avatar;
	}

	public void setAvatar(ImageInfo avatar)
	{
		this.avatar = avatar;
	}

	public Gender getGender()
	{
		return gender;
	}

	public void setGender(Gender gender)
	{
		this.gender = gender;
	}

	public AuthorInfo()
	{
	}

	/**
	 * Works like the other fromParser readers: the parser must stand on the opening token or a
	 * JSON null, null comes back for a JSON null or an empty object, and reading stops at the
	 * object's END_OBJECT.
	 */
	public static AuthorInfo fromParser(JsonParser jp) throws IOException
	{
		AuthorInfo authorInfo = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
		{
			return authorInfo;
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
				if (authorInfo == null)
				{
					authorInfo = new AuthorInfo();
				}
				if ("id".equals(propertyName))
				{
					jp.nextToken();
					authorInfo.setId(jp.getText());
					continue;
				}
				if ("avatar".equals(propertyName))
				{
					// ImageInfo.parse is called while the parser stands on the avatar value.
					jp.nextToken();
					authorInfo.setAvatar(ImageInfo.parse(jp));
					continue;
				}
				if ("name".equals(propertyName))
				{
					jp.nextToken();
					authorInfo.setName(jp.getText());
					continue;
				}
				if ("owner".equals(propertyName))
				{
					jp.nextToken();
					authorInfo.setOwner(jp.getBooleanValue());
					continue;
				}
				if ("gender".equals(propertyName))
				{
					jp.nextToken();
					// getText also works on a number token, so both 1 and "1" become Male; a JSON
					// null reads as the text "null" and ends in None.
					String gender = jp.getText();
					if (TextUtils.isEmpty(gender))
					{
						authorInfo.setGender(Gender.None);
						continue;
					}
					if (StringUtils.isEqual(gender, "1"))
					{
						authorInfo.setGender(Gender.Male);
						continue;
					}
					if (StringUtils.isEqual(gender, "2"))
					{
						authorInfo.setGender(Gender.Female);
					}
					else
					{
						authorInfo.setGender(Gender.None);
					}
				}
				else
				{
					jp.skipChildren();
				}
			}

		} while (true);
		return authorInfo;
	}

	/**
	 * Two authors with the same id are equal whatever their names or avatars; any other type falls
	 * back to identity from Object.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof AuthorInfo)
		{
			AuthorInfo userInfo = (AuthorInfo)obj;
			return StringUtils.isEqual(userInfo.getId(), getId());
		}
		else
		{
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode()
	{
		// Hashes only the id, to agree with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Unlike fromParser, this always returns a new instance, and absent keys leave whatever
	 * JSONUtil returns for them; the avatar is built from this same node.
	 */
	public static AuthorInfo fromNode(JsonNode node)
	{
		AuthorInfo author = new AuthorInfo();
		ImageInfo avatar = ImageInfo.fromNode(node);
		author.setAvatar(avatar);
		author.setId(JSONUtil.getString(node, "id"));
		author.setName(JSONUtil.getString(node, "name"));
		author.setOwner(JSONUtil.getBoolean(node, "owner"));
		String gender = JSONUtil.getString(node, "gender");
		if (TextUtils.isEmpty(gender))
		{
			author.setGender(Gender.None);
		}
		else
		{
			if (StringUtils.isEqual(gender, "1"))
			{
				author.setGender(Gender.Male);
			}
			else if (StringUtils.isEqual(gender, "2"))
			{
				author.setGender(Gender.Female);
			}
			else
			{
				author.setGender(Gender.None);
			}
		}
		return author;
	}

	@Override
	public String toString()
	{
		return "AuthorInfo [mId=" + id + ", mName=" + name + ", mAvatar=" + avatar + ", mOwner=" + owner + ", mGender="
				+ gender + "]";
	}
}
