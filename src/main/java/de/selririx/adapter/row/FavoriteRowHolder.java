/*
 * Plain holder caching a row's time and name text views and its round avatar view.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.CircleImageView;

class FavoriteRowHolder {
	public TextView time;
	public TextView name;
	public CircleImageView avatar;
}
