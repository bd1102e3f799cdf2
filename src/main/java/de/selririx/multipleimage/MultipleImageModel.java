package de.selririx.multipleimage;

import java.util.List;

/**
 * Result of a gallery scan: all images, their folders and the folders' total image count.
 */
public class MultipleImageModel {
	private List<MultipleImageInfo> multipleImage;
	private List<ImageFolder> imageFloder;
	private int totalCount;

	public List<MultipleImageInfo> getMultipleImage() {
		return multipleImage;
	}

	public void setMultipleImage(List<MultipleImageInfo> multipleImage) {
		this.multipleImage = multipleImage;
	}

	public List<ImageFolder> getImageFloder() {
		return imageFloder;
	}

	public void setImageFloder(List<ImageFolder> imageFloder) {
		this.imageFloder = imageFloder;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
