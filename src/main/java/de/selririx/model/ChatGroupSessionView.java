/*
 * Plain holder for an id, an int wuyaWallId, a title, a numeric type and an image, with no parsing
 * or other logic; ChatInfo carries the same fields but keeps wuyaWallId as a String.
 */
package de.selririx.model;

public class ChatGroupSessionView
{
	private String id;

	private int wuyaWallId;

	private String title;

	private int type;

	private ImageInfo image;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getWuyaWallId()
	{
		return wuyaWallId;
	}

	public void setWuyaWallId(int wuyaWallId)
	{
		this.wuyaWallId = wuyaWallId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public ImageInfo getImage()
	{
		return image;
	}

	public void setImage(ImageInfo image)
	{
		this.image = image;
	}

}
