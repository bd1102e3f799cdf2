/*
 * Plain record of image EXIF attributes, each held as a string in a public field, with no parsing
 * or checks of its own.
 */
package de.selririx.model;

public class Exif {

	public String dateTime;
	public String flash;
	public String make;
	public String model;
	public String orientation;
	public String whiteBalance; // 白平衡
	public String latitudeRef;
	public String latitude;
	public String longitude;
	public String longitudeRef;

	@Override
	public String toString() {
		// Labels carry an m prefix the field names lack; the text is only a readable dump of every
		// field.
		return "Exif [mDateTime=" + dateTime + ", mFlash=" + flash + ", mMake="
				+ make + ", mModel=" + model + ", mOrientation=" + orientation
				+ ", mWhiteBalance=" + whiteBalance + ", mLatitudeRef="
				+ latitudeRef + ", mLatitude=" + latitude + ", mLongitude="
				+ longitude + ", mLongitudeRef=" + longitudeRef + "]";
	}
}
