/*
 * One gallery entry: a file path and a selection flag that starts false.
 */
package de.selririx.multipleImagepick;

public class CustomGallery {

	public String path;
	public boolean selected = false;
}
