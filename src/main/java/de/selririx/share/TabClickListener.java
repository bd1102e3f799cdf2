/*
 * Handles a tap on one of the share buttons: the button id picks a share method code on the
 * fragment, the fragment rebuilds its share item, and the click then shares at once if the chosen
 * target is usable or shows a toast if not.
 */
package de.selririx.share;

import android.view.View;

import de.selririx.R;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;

class TabClickListener implements View.OnClickListener {

	/**
	 * Owning fragment whose share fields this listener writes before each share.
	 */
	final ShareFragment fragment;

	TabClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The codes are those selectShareItem reads: wechat 0, timeline 1, Sina Weibo 2, QZone 3, QQ 4
		// and more 5.
		case R.id.btn_2_wechat:
			fragment.shareMethod = 0;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.btn_2_wechat_friends:
			fragment.shareMethod = 1;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.btn_2_qzone:
			fragment.shareMethod = 3;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.btn_2_weibo:
			fragment.shareMethod = 2;
			fragment.selectShareItem();
			break;
		case R.id.btn_2_qq:
			fragment.shareMethod = 4;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.btn_2_more:
			fragment.shareMethod = 5;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		}
		// A matching statEvent is checked with isSinaReady instead of the item's isEnable; an id
		// outside the switch leaves shareMethod as it was and still reaches this check.
		if (StringUtils.isEqual(fragment.statEvent, "c_sina_weibo")) {
			if (fragment.isSinaReady()) {
				fragment.doShare();
			} else {
				Toaster.show(fragment.getActivity(), R.string.err_wechat_not_installed);
			}
		} else {
			if (fragment.shareItem.isEnable()) {
				fragment.doShare();
			} else {
				Toaster.show(fragment.getActivity(), R.string.err_wechat_not_installed);
			}
		}
	}
}
