package de.selririx.multipleimage;

/**
 * One gallery image (path as a file:// URI, mediaPath as the file path) or the camera tile.
 */
public class MultipleImageInfo {
	private boolean takePhoto;
	private boolean selected;
	private String path;
	private String mediaPath;

	public MultipleImageInfo() {
	}

	public MultipleImageInfo(boolean takePhoto) {
		this.takePhoto = takePhoto;
	}

	public boolean isTakePhoto() {
		return takePhoto;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}
}
