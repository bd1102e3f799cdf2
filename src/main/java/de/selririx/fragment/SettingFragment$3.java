package de.selririx.fragment;

import de.selririx.task.LogoutTask;
import de.selririx.utils.LoadingDialogFragment;

/**
 * Once logout completes, closes the loading dialog through the shared "SettingFragment" tag.
 */
class SettingFragment$3 extends LogoutTask
{

    final SettingFragment settingFragment;

    SettingFragment$3(SettingFragment settingfragment)
    {
        super();
        settingFragment = settingfragment;
    }

    @Override
    public void onLogout()
    {
        LoadingDialogFragment.dismissByTag(settingFragment.getFragmentManager(), "SettingFragment");
    }
}
