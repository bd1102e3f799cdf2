package de.selririx.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the old password field.
 */
class UpdatePasswordFragment$1 implements TextWatcher {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$1(UpdatePasswordFragment fragment) {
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
        fragment.oldClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
