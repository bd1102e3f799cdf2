package de.selririx.fragment;

import android.view.View;

class UpdatePasswordFragment$4 implements View.OnFocusChangeListener {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$4(UpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button shows only while the field is focused and non-empty; losing focus hides
        // it.
        fragment.oldClearButton.setVisibility(hasFocus && fragment.oldPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
