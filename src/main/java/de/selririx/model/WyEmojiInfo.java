/*
 * Holds one emoji's id with its full image and thumbnail as ImageInfo values; toString prints all
 * three, and a null image prints as null.
 */
package de.selririx.model;

public class WyEmojiInfo {
	private ImageInfo image;
	private String id;
	private ImageInfo thumb;

	public ImageInfo getThumb() {
		return thumb;
	}

	public void setThumb(ImageInfo thumb) {
		this.thumb = thumb;
	}

	public ImageInfo getImage() {
		return image;
	}

	public void setImage(ImageInfo image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "WyEmojiInfo [image=" + image + ", id=" + id + ", thumb=" + thumb + "]";
	}

	
}
