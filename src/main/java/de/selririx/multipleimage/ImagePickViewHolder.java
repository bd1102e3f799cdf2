/*
 * Caches the views of one picker grid cell, namely the image, select button and progress bar,
 * together with the picking fragment that owns the cell.
 */
package de.selririx.multipleimage;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ImagePickViewHolder {

    final MultipleImagePickFragment fragment;
    public View itemView;
    public ImageView imageView;
    public ImageButton selectButton;
    public ProgressBar progressBar;

    ImagePickViewHolder(MultipleImagePickFragment fragment) {
        this.fragment = fragment;
    }
}
