package de.selririx.fragment;

import android.view.View;

import de.selririx.api.AbstractApiCallbacks;

/**
 * Discover check result. The badge appears only on true. False, null or a missing badge view leave
 * it unchanged.
 */
class SettingFragment$2 extends AbstractApiCallbacks<Boolean>
{

    final SettingFragment settingFragment;

    SettingFragment$2(SettingFragment settingfragment)
    {
        super();
        settingFragment = settingfragment;
    }

    @Override
    protected void onSuccess(Boolean data)
    {
        if(data != null && data.booleanValue() && settingFragment.discoverBadge != null)
            settingFragment.discoverBadge.setVisibility(View.VISIBLE);
    }
}
