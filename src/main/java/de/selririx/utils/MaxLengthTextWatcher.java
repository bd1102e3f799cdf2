/*
 * Trims any text past max right after it is changed and records the resulting length for
 * subclasses.
 */
package de.selririx.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps an EditText at max characters; currentLength holds the length after each change.
 */
public class MaxLengthTextWatcher implements TextWatcher {

	private final EditText editText;
	private final int max;
	/**
	 * Protected so that subclasses can read the length, e.g. for a counter.
	 */
	protected int currentLength;

	public MaxLengthTextWatcher(EditText editText, int max) {
		this.editText = editText;
		this.max = max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With max 10, a paste that makes 13 characters deletes positions 10 to 13 and moves the
		// cursor to 10. The delete calls this method again, but by then the text fits.
		if (s.length() > max) {
			s.delete(max, s.length());
			// Without this the cursor could point past the shortened text.
			editText.setSelection(max);
		}
		currentLength = s.length();
	}
}
