/*
 * Holds a school row's name label for the row binders in this package.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

class SchoolViewHolder {
	TextView nameView;
}
