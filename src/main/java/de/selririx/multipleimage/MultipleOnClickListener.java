/*
 * Base for picker click handlers: a click sets clicked, unless the fragment's folder popup is
 * showing, in which case it only closes the popup so subclasses skip their action.
 */
package de.selririx.multipleimage;

import android.view.View;

public class MultipleOnClickListener implements View.OnClickListener {

	protected boolean clicked;
	final MultipleImagePickFragment fragment;

	public MultipleOnClickListener(MultipleImagePickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		clicked = true;
		if (fragment.dirPopupWindow != null && fragment.dirPopupWindow.isShowing()) {
			fragment.dirPopupWindow.dismiss();
			clicked = false;
		}

	}
}
