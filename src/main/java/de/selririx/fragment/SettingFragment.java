package de.selririx.fragment;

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
import de.selririx.api.request.DiscoverHasNewRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.ApiConstants;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.share.ShareFragment;
import de.selririx.task.LogoutTask;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;
import de.selririx.widget.ClickableTextView;

/**
 * Settings screen. onClick dispatches every row by view id.
 */
public class SettingFragment extends WyFragment implements View.OnClickListener, AnalyticConfigurer {


    /**
     * Package-private so that SettingFragment$2 can show the badge after the discover check.
     */
    View discoverBadge;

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
     * Package-private so that SettingFragment$1 can set its text on a double click.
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

        // The guide and share rows get their listeners here. The other rows get theirs in
        // onViewReady.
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

        // The update tip comes from cached serialized constants. If they are empty or fail to
        // deserialize, tip stays null.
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
            // With no pending update or no tip, the row ignores taps and the latest-version label
            // replaces the tip.
            updateRow.setEnabled(false);
            latestVersionView.setVisibility(View.VISIBLE);
            updateTipView.setVisibility(View.GONE);
        } else {
            updateTipView.setVisibility(View.VISIBLE);
            latestVersionView.setVisibility(View.GONE);
            updateRow.setEnabled(true);
        }

        // A double tap on the version label reveals the version name, update version and channel.
        versionInfoText.setOnDoubleClickListener(new SettingFragment$1(this));

        // The badge stays in its layout state unless this check reports something new.
        loadDiscoverStatus();
    }

    private void loadDiscoverStatus() {
        UserInfo user = AuthHelper.getInstance().getCurrentUser();
        // No request is made without a current user who has a school.
        if(user != null && user.getSchool() != null) {
            new DiscoverHasNewRequest(getActivity(), getLoaderManager(), new SettingFragment$2(this))
                    .checkHasNew(user.getSchool().getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                checkForUpdate();
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "c_update");
                break;
            case R.id.share_row:
                Bundle bundle = new Bundle();
                // The share sheet opens as a translucent fragment without animation.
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
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens this package's store page. If starting the activity throws, for
                    // example because no app handles the market scheme, a toast shows instead. The
                    // event is logged either way.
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
                // is shared with the update dialog and is dismissed by tag in SettingFragment$3
                // and SettingFragment$5.
                LoadingDialogFragment.newInstanceFromResource(R.string.main_logouting).showIfAbsent(getFragmentManager(), "SettingFragment");
                // Only one logout task runs at a time. Taps while it runs start nothing new.
                if (logoutTask == null || logoutTask.getStatus() != AsyncTask.Status.RUNNING) {
                    logoutTask = new SettingFragment$3(this);
                    logoutTask.performLogout(new Boolean[]{Boolean.FALSE});
                }
                AnalyticsManager.getAnalyticsLogger().logClickEvent(SettingFragment.this, "loginout");
                break;
            case R.id.rl_wuya_wall:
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
        return new SettingFragment$4(this);
    }

    @Override
    public String getClickSimpleName() {
        return getClass().getSimpleName();
    }

    private void checkForUpdate() {
        new SettingFragment$5(this, getActivity()).execute();
    }

    /**
     * Called by SettingFragment$5 when no update is found. The parts are joined without
     * separators, so "1.0", "5" and "web" give "1.05web".
     */
    final void showVersionInfo() {
        String versionInfo = String.format("%s%s%s", BuildUtils.getVersionName(), BuildUtils.getUpdateVersion(),
                BuildUtils.getChannel());
        Toaster.showLong(AppContext.getContext(), AppContext.getContext().getString(R.string.latest_version) + " (" + versionInfo + ")");
    }
}
