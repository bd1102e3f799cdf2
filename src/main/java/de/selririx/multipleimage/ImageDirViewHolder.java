/*
 * Holds the cover image, name and count views of one folder row, with its owning popup window.
 */
package de.selririx.multipleimage;

import android.widget.TextView;

import de.selririx.widget.WyImageView;

class ImageDirViewHolder {

    final ListImageDirPopupWindow window;
    public WyImageView coverView;
    public TextView nameView;
    public TextView countView;

    ImageDirViewHolder(ListImageDirPopupWindow window) {
        this.window = window;
    }
}
