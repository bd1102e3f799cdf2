package de.selririx.widget;

/**
 * Receives a SearchEditText's text changes and its search action.
 */
public abstract class SearchEditText$SearchEditTextListener {
	public abstract void onTextChanged(SearchEditText sender, CharSequence text, int start, int before, int count);

	public abstract void onSearchSubmit(SearchEditText sender, String queryText);
}
