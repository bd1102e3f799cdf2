package de.selririx.multipleimage;

import java.io.File;

/**
 * A directory holding images, or (allPhoto) the entry for all images.
 */
public class ImageFolder {
	private boolean allPhoto;
	private String dir;
	private String firstImagePath;
	private int count;

	public ImageFolder() {
	}

	public ImageFolder(boolean allPhoto) {
		this.allPhoto = allPhoto;
	}

	public boolean isAllPhoto() {
		return allPhoto;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** The directory's own name, e.g. "Camera" for /sdcard/DCIM/Camera. */
	public String getName() {
		return dir == null ? null : new File(dir).getName();
	}
}
