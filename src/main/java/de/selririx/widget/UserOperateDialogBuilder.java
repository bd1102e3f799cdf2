package de.selririx.widget;

import android.support.v4.app.Fragment;

/**
 * User menu (flags: 1 block, 2 report, 4 detail) whose block item follows the last change.
 */
public class UserOperateDialogBuilder extends FeedUserReportBlackMoreDialog {

	public UserOperateDialogBuilder(Fragment fragment, String userId, int flags, boolean blocked) {
		super(fragment, userId, flags, blocked);
	}

	@Override
	public void onBlockStateChanged(boolean blocked) {
		this.blocked = blocked;
	}
}
