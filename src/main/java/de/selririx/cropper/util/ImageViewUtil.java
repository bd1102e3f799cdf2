/*
 * Declares ImageViewUtil, an empty public class with no fields or methods.
 */
package de.selririx.cropper.util;

public class ImageViewUtil {
}
