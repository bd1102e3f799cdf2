/*
 * Inflates a fixed separator row, using parent only for its context; bind has nothing to set.
 */
package de.selririx.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import de.selririx.R;

public class SeperatorRowAdapter {
	public static View createView(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.seperator_row, null);
		return v;
	}

	public static void bind(View view) {
	}
}
