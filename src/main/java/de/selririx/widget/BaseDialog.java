/*
 * A Dialog that keeps its Context and does not show while that context is a finishing Activity.
 * Any other context shows normally.
 */
package de.selririx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

	protected Context context;

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContext(context);
	}

	/**
	 * Protected so subclasses can swap the context that show() checks.
	 */
	protected void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void show() {
		// Skip showing when the owning Activity is finishing
		if (context != null && context instanceof Activity) {
			// isFinishing turns true once finish() has been called, and show() then returns
			// without displaying.
			if (((Activity) context).isFinishing()) {
				return;
			}
			super.show();
		} else {
			super.show();
		}
	}
}
