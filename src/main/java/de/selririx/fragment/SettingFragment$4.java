package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.fragment.base.WyFragment;

/**
 * Action bar with a back button. The title is a string resource read through the application
 * context.
 */
class SettingFragment$4 extends WyFragment.StandardActionBar
{

    final SettingFragment settingFragment;

    SettingFragment$4(SettingFragment settingfragment)
    {
        super(settingfragment);
        settingFragment = settingfragment;
    }

    @Override
    public boolean shouldShowBackButton()
    {
        return Boolean.valueOf(true);
    }

    @Override
    public String getTitle()
    {
        return AppContext.getContext().getResources().getString(2131624274);
    }
}
