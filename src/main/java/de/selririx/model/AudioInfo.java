/*
 * Holds a URL, a length and an id for an audio item; fromParser builds one by walking a Jackson
 * stream object token by token.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class AudioInfo
{

	private String url;
	private int length;
	private String id;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public AudioInfo()
	{
	}

	/**
	 * Expects the parser on the object's opening token or on a JSON null. Null input and an object
	 * with no keys both yield null, because the instance is created only at the first key. Unknown
	 * keys go to skipChildren, which skips a nested object or array value, and the loop ends at
	 * the object's END_OBJECT.
	 */
	public static AudioInfo fromParser(JsonParser jp) throws IOException
	{
		AudioInfo audioInfo = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
		{
			return audioInfo;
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
				if (audioInfo == null)
				{
					audioInfo = new AudioInfo();
				}
				if ("url".equals(propertyName))
				{
					jp.nextToken();
					audioInfo.setUrl(jp.getText());
					continue;
				}
				if ("length".equals(propertyName))
				{
					jp.nextToken();
					audioInfo.setLength(jp.getIntValue());
					continue;
				}
				if ("id".equals(propertyName))
				{
					jp.nextToken();
					audioInfo.setId(jp.getText());
				}
				else
				{
					jp.skipChildren();
				}
			}

		} while (true);
		return audioInfo;
	}
}
