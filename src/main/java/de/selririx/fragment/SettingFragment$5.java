package de.selririx.fragment;

import android.content.Context;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.task.InitConstAndTemplateTask;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Updater;

/**
 * Update check. It reloads constants with a loading dialog, then either offers the update or
 * records that no update is pending.
 */
class SettingFragment$5 extends InitConstAndTemplateTask
{

    final SettingFragment settingFragment;

    SettingFragment$5(SettingFragment settingfragment, Context context)
    {
        super(context);
        settingFragment = settingfragment;
    }

    @Override
    protected void onPreExecute()
    {
        LoadingDialogFragment.newInstanceFromResource(R.string.dialog_message_update).showIfAbsent(settingFragment.getFragmentManager(), "SettingFragment");
    }

    @Override
    protected void onTaskFinished(Void result)
    {
        // The dialog is dismissed even if the fragment is no longer resumed, so it never lingers.
        LoadingDialogFragment.dismissByTag(settingFragment.getFragmentManager(), "SettingFragment");
        // When the fragment is not resumed, no update dialog is shown and the no-update flag is
        // not set.
        if(settingFragment.isResumed())
        {
            Updater updater = new Updater(settingFragment.getActivity());
            if(updater.isShowUpdateDialog())
                updater.showUpdateDialog(Boolean.valueOf(true));
            else
            {
                // 2: no update pending
                Variables.setMsgUpdate(2);
                settingFragment.showVersionInfo();
            }
        }
    }
}
