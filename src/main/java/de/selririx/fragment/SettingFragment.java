/*
 * Builds a settings screen. onCreateView looks up the rows, and onViewReady fills in the version
 * line, wires the click listeners, decides from stored constants and the update flag whether the
 * update row is active, and asks whether new discover content exists for the user's school.
 * onClick dispatches by view id to other screens, the app store, the share screen, an update check
 * or logout. The update check and logout both show a loading dialog under the tag
 * "SettingFragment" and dismiss it by that tag. The static nested classes keep a reference to the
 * fragment and use its package-private fields and methods.
 */
package de.selririx.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.analytics.AnalyticConfigurer;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.request.DiscoverHasNewRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnDoubleClickListener;
import de.selririx.model.ApiConstants;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.share.ShareFragment;
import de.selririx.task.InitConstAndTemplateTask;
import de.selririx.task.LogoutTask;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;
import de.selririx.utils.Updater;
import de.selririx.widget.ClickableTextView;

public class SettingFragment extends WyFragment implements View.OnClickListener, AnalyticConfigurer {


    /**
     * Package-private so that DiscoverBadgeCallbacks can show the badge after the discover check.
     */
    View discoverBadge;

    /**
     * Kept so that repeated logout taps do not start a second task while one is running.
     */
    private LogoutTask logoutTask;

    private View pushRow;
    private View feedbackRow;
    private View voteRow;
    private View passwordRow;
    private TextView versionText;
    private View updateRow;
    private TextView latestVersionView;
    private View logoutRow;
    private View blockListRow;

    private View wallRow;
    private TextView updateTipView;

    /**
     * Package-private so that VersionDoubleClickListener can set its text on a double click.
     */
    ClickableTextView versionInfoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_activity, container, Boolean.FALSE);
        updateRow = view.findViewById(R.id.rl_update);
        updateTipView = (TextView) view.findViewById(R.id.tip_update_btn);
        latestVersionView = (TextView) view.findViewById(R.id.latest_version_btn);
        versionText = (TextView) view.findViewById(R.id.version_text);
        versionInfoText = (ClickableTextView) view.findViewById(R.id.version_info_text);
        pushRow = view.findViewById(R.id.rl_push);
        feedbackRow = view.findViewById(R.id.rl_feedback);
        voteRow = view.findViewById(R.id.rl_vote);
        passwordRow = view.findViewById(R.id.rl_password);
        logoutRow = view.findViewById(R.id.rl_logout);
        blockListRow = view.findViewById(R.id.rl_blocked_list);

        wallRow = view.findViewById(R.id.rl_wuya_wall);

        discoverBadge = view.findViewById(R.id.discover_badge);

        // Only the guide and share rows get listeners here; the other rows are wired in
        // onViewReady and do not respond before it runs.
        view.findViewById(R.id.guide_row).setOnClickListener(this);

        view.findViewById(R.id.share_row).setOnClickListener(this);

        return view;
    }

    @Override
    protected void onViewReady() {
        versionText.setText(String.format(AppContext.getContext().getString(R.string.current_version), BuildUtils.getVersionName()));
        updateRow.setOnClickListener(this);
        pushRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        voteRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        blockListRow.setOnClickListener(this);
        wallRow.setOnClickListener(this);

        // The update tip comes from the constants serialized in preferences. It stays null when
        // nothing is stored or when deserializing gives null.
        String constants = Preferences.get(AppContext.getContext()).getConstants();
        String tip = null;
        if (!TextUtils.isEmpty(constants)) {
            ApiConstants cnst =  ApiConstants.deserialize(constants);
            if (cnst != null) {
                tip = cnst.getManualUpdateTips();
            }
        }
        // 2: no update pending
        if (Variables.getMsgUpdate() == 2 || TextUtils.isEmpty(tip)) {
            // Either condition disables the row. For example, a flag of 2 with a tip present still
            // shows only the latest-version label.
            updateRow.setEnabled(false);
            latestVersionView.setVisibility(View.VISIBLE);
            updateTipView.setVisibility(View.GONE);
        } else {
            // This branch is reached only when the flag is not 2 and a tip exists.
            updateTipView.setVisibility(View.VISIBLE);
            latestVersionView.setVisibility(View.GONE);
            updateRow.setEnabled(true);
        }

        // A double tap on the version text replaces it with the full version string; a single tap
        // does nothing.
        versionInfoText.setOnDoubleClickListener(new VersionDoubleClickListener(this));

        loadDiscoverStatus();
    }

    private void loadDiscoverStatus() {
        // With no logged-in user, or a user without a school, no request is made and the badge
        // keeps its layout visibility.
        UserInfo user = AuthHelper.getInstance().getCurrentUser();
        if(user != null && user.getSchool() != null) {
            new DiscoverHasNewRequest(getActivity(), getLoaderManager(), new DiscoverBadgeCallbacks(this))
                    .checkHasNew(user.getSchool().getId());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not handled in this switch are ignored.
        switch (v.getId()) {
            case R.id.rl_update:
                checkForUpdate();
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "c_update");
                break;
            case R.id.share_row:
                Bundle bundle = new Bundle();
                // Share type 1 and the noAnimation flag are passed to ShareFragment as its
                // arguments.
                bundle.putInt("ARGUMENTS_KEY_SHARE_TYPE", 1);
                bundle.putBoolean("noAnimation", Boolean.TRUE);
                FragmentUtils.startTranslucentFragment(getActivity(), new ShareFragment(), bundle);
                break;
            case R.id.rl_push:
                FragmentUtils.startFragmentFromView(getActivity(), PushSettingFragment.class, null, pushRow);
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "c_push");
                break;
            case R.id.rl_feedback:
                FragmentUtils.startFragmentFromView(getActivity(), FeedBackFragment.class, null, feedbackRow);
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "c_feedback");
                break;
            case R.id.rl_vote:
                try {
                    // Builds a market URI from this app's package name. Any exception from
                    // startActivity, such as no app handling the URI, shows a store_error toast,
                    // and the click is logged either way.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toaster.show(AppContext.getContext(), R.string.store_error);
                }
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "c_vote");
                break;
            case R.id.rl_password:
                FragmentUtils.startFragmentFromView(getActivity(), UpdatePasswordFragment.class, null, passwordRow);
                break;
            case R.id.rl_logout:
                // showIfAbsent avoids stacking dialogs on repeated taps. The "SettingFragment" tag
                // is shared with the update dialog and is dismissed by tag in
                // DismissDialogLogoutTask and CheckUpdateTask.
                LoadingDialogFragment.newInstanceFromResource(R.string.main_logouting).showIfAbsent(getFragmentManager(), "SettingFragment");
                // The dialog is requested on every tap, but a new logout task starts only when
                // none is RUNNING. A finished or cancelled task is replaced.
                if (logoutTask == null || logoutTask.getStatus() != AsyncTask.Status.RUNNING) {
                    logoutTask = new DismissDialogLogoutTask(this);
                    // The logout runs with the single argument FALSE.
                    logoutTask.performLogout(new Boolean[]{Boolean.FALSE});
                }
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "loginout");
                break;
            case R.id.rl_wuya_wall:
                // Unlike the other rows, the transition starts from the clicked view itself.
                FragmentUtils.startFragmentFromView(getActivity(), WuyaWallHolderFragment.class, null, v);
                break;

            case R.id.rl_blocked_list:
                FragmentUtils.startFragmentFromView(getActivity(), BlockListFragment.class, null, blockListRow);
                break;

            case R.id.guide_row:
                FragmentUtils.startFragmentFromView(getActivity(), GuideUploadImageFragment.class, null, v);
                break;
        }
    }


    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new SettingActionBar(this);
    }

    @Override
    public String getClickSimpleName() {
        return getClass().getSimpleName();
    }

    private void checkForUpdate() {
        // Every click runs a new task, and the task shows its own loading dialog in onPreExecute.
        new CheckUpdateTask(this, getActivity()).execute();
    }

    /**
     * Called by CheckUpdateTask when no update is found. The parts are joined without
     * separators, so "1.0", "5" and "web" give "1.05web".
     */
    final void showVersionInfo() {
        // With the version parts "1.0", "5" and "web", the toast reads latest_version followed by
        // " (1.05web)".
        String versionInfo = String.format("%s%s%s", BuildUtils.getVersionName(), BuildUtils.getUpdateVersion(),
                BuildUtils.getChannel());
        Toaster.showLong(AppContext.getContext(), AppContext.getContext().getString(R.string.latest_version) + " (" + versionInfo + ")");
    }

    static class VersionDoubleClickListener implements OnDoubleClickListener {

        final SettingFragment settingFragment;

        VersionDoubleClickListener(SettingFragment fragment) {
            settingFragment = fragment;
        }

        @Override
        public void onSingleClick() {
        }

        @Override
        public void onDoubleClick() {
            // The text becomes version_str, then " (", then version_info, a space, the joined
            // version and ")". For the parts "1.0", "5" and "web", it ends in " 1.05web)".
            String versionInfo = String.format("%s%s%s", BuildUtils.getVersionName(), BuildUtils.getUpdateVersion(), BuildUtils.getChannel());
            settingFragment.versionInfoText.setText((new StringBuilder(
                    settingFragment.getString(R.string.version_str))).append(" (").toString() + (new StringBuilder(String.valueOf(settingFragment.getString(R.string.version_info)))).append(" ").append(versionInfo).toString() + ")");
        }
    }

    static class DiscoverBadgeCallbacks extends AbstractApiCallbacks<Boolean>
    {

        final SettingFragment settingFragment;

        DiscoverBadgeCallbacks(SettingFragment fragment)
        {
            super();
            settingFragment = fragment;
        }

        @Override
        protected void onSuccess(Boolean data)
        {
            // A null or false result, or a badge view that is not there, leaves the badge
            // unchanged.
            if(data != null && data.booleanValue() && settingFragment.discoverBadge != null)
                settingFragment.discoverBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logout task whose onLogout dismisses the loading dialog that the logout click showed.
     */
    static class DismissDialogLogoutTask extends LogoutTask
    {

        final SettingFragment settingFragment;

        DismissDialogLogoutTask(SettingFragment fragment)
        {
            super();
            settingFragment = fragment;
        }

        @Override
        public void onLogout()
        {
            LoadingDialogFragment.dismissByTag(settingFragment.getFragmentManager(), "SettingFragment");
        }
    }

    static class SettingActionBar extends WyFragment.StandardActionBar
    {

        final SettingFragment settingFragment;

        SettingActionBar(SettingFragment fragment)
        {
            super(fragment);
            settingFragment = fragment;
        }

        @Override
        public boolean shouldShowBackButton()
        {
            return Boolean.valueOf(true);
        }

        @Override
        public String getTitle()
        {
            return AppContext.getContext().getResources().getString(R.string.setting);
        }
    }

    /**
     * Runs the constants and template refresh while a loading dialog is shown, then either offers
     * an update or shows the current version info.
     */
    static class CheckUpdateTask extends InitConstAndTemplateTask
    {

        final SettingFragment settingFragment;

        CheckUpdateTask(SettingFragment fragment, Context context)
        {
            super(context);
            settingFragment = fragment;
        }

        @Override
        protected void onPreExecute()
        {
            // Uses the same tag as the logout dialog, so each task's dismissByTag targets that one
            // tag.
            LoadingDialogFragment.newInstanceFromResource(R.string.dialog_message_update).showIfAbsent(settingFragment.getFragmentManager(), "SettingFragment");
        }

        @Override
        protected void onTaskFinished(Void result)
        {
            // The dialog is dismissed before the resumed check, so it is removed even when the
            // user has left the screen.
            LoadingDialogFragment.dismissByTag(settingFragment.getFragmentManager(), "SettingFragment");
            // The update dialog or the version toast appears only while the fragment is resumed.
            if(settingFragment.isResumed())
            {
                Updater updater = new Updater(settingFragment.getActivity());
                // When the updater has no dialog to show, the flag is set to 2, and the next
                // onViewReady then disables the update row.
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
}
