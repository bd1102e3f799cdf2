package de.selririx.multipleimage;

import java.util.ArrayList;

public interface OnImagePickLinsener {

	/**
	 * The receiver may remove entries from this list.
	 */
	void onImagePicked(ArrayList<String> images);

}
