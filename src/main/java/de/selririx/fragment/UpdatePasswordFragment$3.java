package de.selririx.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the confirm password field.
 */
class UpdatePasswordFragment$3 implements TextWatcher {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$3(UpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including a clear. The button shows on raw length, so
        // whitespace-only text shows it while submit stays off.
        fragment.updateSubmitState();
        fragment.confirmClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
