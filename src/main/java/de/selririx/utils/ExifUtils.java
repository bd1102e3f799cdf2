/*
 * Copies selected EXIF tags of an already opened ExifInterface into an Exif object. Each value is
 * kept as the raw string the interface returns, and a tag the image lacks stays null.
 */
package de.selririx.utils;

import android.media.ExifInterface;

import de.selririx.model.Exif;

public class ExifUtils {

	/** Copies the raw tag strings into an Exif. */
	public static Exif getExif(ExifInterface exifInterface) {
		Exif exif = new Exif();
		exif.dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
		exif.flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
		exif.make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
		exif.model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
		// Orientation stays a string here, so anyone who needs the rotation must parse it first.
		exif.orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		exif.whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
		// The ref tags hold the hemisphere (N/S, E/W); without them a coordinate has no sign.
		exif.latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
		exif.latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		exif.longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		exif.longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
		return exif;
	}
}
