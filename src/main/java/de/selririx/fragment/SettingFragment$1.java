package de.selririx.fragment;

import de.selririx.R;
import de.selririx.listener.OnDoubleClickListener;
import de.selririx.utils.BuildUtils;

/**
 * Version label listener. A single click does nothing, and a double click replaces the label text.
 */
class SettingFragment$1 implements OnDoubleClickListener {

    final SettingFragment settingFragment;

    SettingFragment$1(SettingFragment settingFragment1) {
        settingFragment = settingFragment1;
    }

    @Override
    public void onSingleClick() {
    }

    @Override
    public void onDoubleClick() {
        String versionInfo = String.format("%s%s%s", BuildUtils.getVersionName(), BuildUtils.getUpdateVersion(), BuildUtils.getChannel());
        // The text reads version_str, " (", version_info, a space, the joined version, then ")".
        // Repeated double clicks set the same text.
        settingFragment.versionInfoText.setText((new StringBuilder(
                settingFragment.getString(R.string.version_str))).append(" (").toString() + (new StringBuilder(String.valueOf(settingFragment.getString(R.string.version_info)))).append(" ").append(versionInfo).toString() + ")");
    }
}
