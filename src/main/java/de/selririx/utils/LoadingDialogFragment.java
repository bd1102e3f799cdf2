package de.selririx.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A modal progress dialog with a message, shown and dismissed by tag.
 */
public class LoadingDialogFragment extends DialogFragment {

	private static final String ARG_MESSAGE = "message";

	public static LoadingDialogFragment newInstanceFromResource(int messageRes) {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MESSAGE, messageRes);
		fragment.setArguments(args);
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(getArguments().getInt(ARG_MESSAGE)));
		return dialog;
	}

	/** Shows the dialog unless one with this tag is already there. */
	public void showIfAbsent(FragmentManager fm, String tag) {
		if (fm != null && fm.findFragmentByTag(tag) == null) {
			fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
			try {
				fm.executePendingTransactions();
			} catch (IllegalStateException e) {
				// inside another transaction: it runs right after
			}
		}
	}

	public static void dismissByTag(FragmentManager fm, String tag) {
		Fragment fragment = fm == null ? null : fm.findFragmentByTag(tag);
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}
}
