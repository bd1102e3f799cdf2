/*
 * Plain holder caching a profile card row's avatar, name and school texts, photo area and divider,
 * star icon, and top and bottom views.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.widget.CircleImageView;

class ProfileCardRowHolder {
	public CircleImageView avatar;
	public TextView photoArea;
	public TextView nameView;
	public TextView schoolView;
	public ImageView starIcon;
	public TextView photoDivider;
	public View topView;
	public View bottomView;
}
