package de.selririx.fragment;

import android.view.View;

class UpdatePasswordFragment$5 implements View.OnFocusChangeListener {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$5(UpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button shows only while focused and non-empty.
        fragment.newClearButton.setVisibility(hasFocus && fragment.newPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
            // On focus, scrolls to the field's bottom edge to bring it into view.
            fragment.scrollView.smoothScrollTo(0, v.getBottom());
        }
    }
}
