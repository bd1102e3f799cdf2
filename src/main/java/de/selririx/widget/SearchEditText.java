/*
 * Search field that forwards every text change and each search submission to a single
 * SearchEditTextListener, passing itself as sender so one listener can serve several fields. The
 * constructor makes it single-line with a search action key and registers itself as its own
 * editor-action listener.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Single-line search box: reports each text change and the keyboard's search action.
 */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener {
	private SearchEditTextListener filterListener;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(this);
	}

	public void setOnFilterTextListener(SearchEditTextListener listener) {
		filterListener = listener;
	}

	/**
	 * Hides the keyboard.
	 */
	public void finishInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware enter key sends a down and an up event, and only the down event submits. An
		// IME action arrives with a null event and also submits, so one press submits once.
		// Returning true consumes the action in every case.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		if (filterListener != null) {
			filterListener.onSearchSubmit(this, getText().toString().trim());
		}
		return true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int count) {
		super.onTextChanged(text, start, before, count);
		// Changes made before setOnFilterTextListener is called are simply not reported.
		if (filterListener != null) {
			filterListener.onTextChanged(this, text, start, before, count);
		}
	}

	/**
	 * Receives a SearchEditText's text changes and its search action.
	 */
	public abstract static class SearchEditTextListener {
		public abstract void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count);

		public abstract void onSearchSubmit(SearchEditText sender, String queryText);
	}
}
