/*
 * Three square image sizes, each holding the edge length that getValue returns.
 */
package de.selririx.model;

/**
 * Square image sizes for ImageInfo.buildUrl.
 */
public enum ImageSize {
	Image_200(200), Image_480(480), Image_640(640);

	private final int value;

	private ImageSize(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
