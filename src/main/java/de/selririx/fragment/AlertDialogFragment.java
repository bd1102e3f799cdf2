/*
 * Shows a one-button alert built with WuyaDialogBuilder from a title and optional message kept in
 * the fragment arguments, which lets the dialog be rebuilt from the same arguments whenever
 * onCreateDialog runs again.
 */
package de.selririx.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.selririx.R;
import de.selririx.widget.WuyaDialogBuilder;

public class AlertDialogFragment extends DialogFragment
{
	/**
	 * Creates the fragment with title and message in its arguments; no "button" entry is written
	 * here, so the dialog falls back to the OK text.
	 */
	public static AlertDialogFragment newInstance(String title, String message)
	{
		AlertDialogFragment fragment = new AlertDialogFragment();

		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		arguments.putString("title", title);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		String title = arguments.getString("title");
		String message = null;
		
		int buttonTextResId = R.string.core_ok_text; 

		if (arguments.containsKey("message"))
		{
			message = arguments.getString("message");
		}
		
		// A "button" entry must hold a string resource id; it replaces the default OK label.
		if (arguments.containsKey("button"))
		{
			buttonTextResId = arguments.getInt("button");
		}

		WuyaDialogBuilder alertDialog = new WuyaDialogBuilder(getActivity()).setTitle(title);
		// Without a "message" entry this stays null and the dialog gets no message line.
		if (message != null)
		{
			alertDialog.setMessage(message);
		}

		// The only button just dismisses the dialog; no result is reported back.
		return alertDialog
				.setPositiveButton(buttonTextResId, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).getDialog();
	}
}
