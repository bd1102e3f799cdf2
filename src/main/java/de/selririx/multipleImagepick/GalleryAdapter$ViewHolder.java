package de.selririx.multipleImagepick;

import android.widget.ImageView;

import de.selririx.widget.WyImageView;

/**
 * Caches a cell's thumbnail and checkmark views. It is stored as the cell view's tag.
 */
public class GalleryAdapter$ViewHolder{
	final GalleryAdapter adapter;
	WyImageView thumbnail;
	ImageView checkmark;
	
	public GalleryAdapter$ViewHolder(GalleryAdapter adapter){
		this.adapter = adapter;
	}
}
