package de.selririx.share;

import android.view.View;

import de.selririx.R;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;

/**
 * Records the tapped target in fragment.shareMethod, lets the fragment pick the item, then shares
 * only if that target is ready.
 */
class TabClickListener implements View.OnClickListener {

	final ShareFragment fragment;

	TabClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The codes are wechat 5, timeline 4, QZone 3, Sina Weibo 2, QQ 0 and copy link 1.
		case R.id.wechat_tab:
			fragment.shareMethod = 5;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.wechattimeline_tab:
			fragment.shareMethod = 4;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.QZone_tab:
			fragment.shareMethod = 3;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		// Only the Sina Weibo case leaves the update-count flag unset on the item.
		case R.id.sinaweibo_tab:
			fragment.shareMethod = 2;
			fragment.selectShareItem();
			break;
		case R.id.QQ_tab:
			fragment.shareMethod = 0;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		case R.id.copylink_tab:
			fragment.shareMethod = 1;
			fragment.selectShareItem();
			fragment.shareItem.setNeedUndateCount(fragment.needUpdateCount);
			break;
		}
		// Sina Weibo readiness comes from the fragment rather than from shareItem.isEnable().
		if (StringUtils.isEqual(fragment.statEvent, "c_sina_weibo")) {
			if (fragment.isSinaReady()) {
				fragment.doShare();
			} else {
				Toaster.show2(fragment.getActivity(), R.string.err_wechat_not_installed);
			}
		} else {
			if (fragment.shareItem.isEnable()) {
				fragment.doShare();
			} else {
				Toaster.show2(fragment.getActivity(), R.string.err_wechat_not_installed);
			}
		}
	}
}
