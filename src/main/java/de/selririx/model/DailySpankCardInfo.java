/*
 * Plain holder for a card's image, id, two button texts and an attached PushInfo, all set and read
 * through accessors with no parsing or logic; a new instance has every field null.
 */
package de.selririx.model;

public class DailySpankCardInfo
{

	private ImageInfo image;
	private String id;
	private String buttonText;
	/**
	 * A second label kept apart from buttonText; nothing in this class chooses between the two.
	 */
	private String publisherButtonText;

	private PushInfo pushInfo;

	public String getPublisherButtonText()
	{
		return publisherButtonText;
	}

	public void setPublisherButtonText(String publisherButtonText)
	{
		this.publisherButtonText = publisherButtonText;
	}

	public String getButtonText()
	{
		return buttonText;
	}

	public void setButtonText(String buttonText)
	{
		this.buttonText = buttonText;
	}

	public PushInfo getPushInfo()
	{
		return pushInfo;
	}

	public void setPushInfo(PushInfo pushInfo)
	{
		this.pushInfo = pushInfo;
	}

	public ImageInfo getImage()
	{
		return image;
	}

	public void setImage(ImageInfo image)
	{
		this.image = image;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public DailySpankCardInfo()
	{

	}
}
