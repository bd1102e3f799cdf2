package de.selririx.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fixed separator row. bind does nothing because the row carries no data.
 */
public class SeperatorRowAdapter {
	public static View createView(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				2130903162, null);
		return v;
	}

	public static void bind(View view) {
	}
}
