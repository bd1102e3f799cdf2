package de.selririx.fragment;

import android.view.View;

class UpdatePasswordFragment$6 implements View.OnFocusChangeListener {
    final UpdatePasswordFragment fragment;

    UpdatePasswordFragment$6(UpdatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button shows only while focused and non-empty.
        fragment.confirmClearButton.setVisibility(hasFocus && fragment.confirmPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
            // On focus, scrolls to the field's bottom edge to bring it into view.
            fragment.scrollView.smoothScrollTo(0, v.getBottom());
        }
    }
}
