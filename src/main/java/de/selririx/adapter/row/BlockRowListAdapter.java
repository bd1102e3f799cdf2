package de.selririx.adapter.row;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import de.selririx.model.FeedUserInfo;

/**
 * A blocked user's row, drawn like a contact row. The list handles clicks (detail, unblock).
 */
public class BlockRowListAdapter extends BaseRowAdapter {

	public static View createView(Context context) {
		return ContactsRowAdapter.createView(context);
	}

	public static void bindView(Context context, Fragment fragment, View view, FeedUserInfo info) {
		ContactsRowAdapter.bindView(context, view, info.getUser(), 0);
		view.setOnClickListener(null);
		view.setClickable(false);
	}
}
