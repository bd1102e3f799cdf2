/*
 * Plain holder caching a row's image view and its title, subtitle and count text views.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.WyImageView;

class PhotoTextRowHolder {
	public WyImageView image;
	public TextView titleText;
	public TextView subtitleText;
	public TextView countText;
}
