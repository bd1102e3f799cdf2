/*
 * Shows the signed-in user's profile as a fixed list of rows that cannot be pulled to refresh,
 * built from the user and user config that AuthHelper holds. refreshProfileList builds every row
 * in a fixed order, puts blank spacer rows between the groups, and replaces the adapter's whole
 * content. Row taps go from onRowClick to handleProfileItemClick. That method opens
 * ProfileEditFragment for the ID row, or shows a gender picker whose update request stores the
 * returned user and rebuilds the list. A flag set in onCreate for an incomplete profile makes a
 * one-time animated dialog appear once a later rebuild finds the data complete.
 */
package de.selririx.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.ProfileAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.UpdateUserInfoRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.Constellation;
import de.selririx.model.Gender;
import de.selririx.model.ProfileEditType;
import de.selririx.model.ProfileModeInfo;
import de.selririx.model.SchoolInfo;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.GifMovieImageView;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditListFragment extends WyListFragment implements View.OnClickListener, OnRowAdapterClickListener {

    /**
     * Created on first use by getProfileAdapter and reused for every rebuild.
     */
    private ProfileAdapter adapter;
    /**
     * Taken once in onCreate and used as the reference time for the age shown in the birthday row.
     */
    private long startMillis;
    /**
     * Replaced in onCreate, in onResume when the inherited active flag is false, and by the result
     * of a successful gender update.
     */
    UserInfo user;
    /**
     * True when AuthHelper reports the data incomplete at creation. It is cleared the first time a
     * rebuild sees the data completed, so the dialog shows at most once per fragment instance.
     */
    private boolean pendingCompleteDialog = false;

    private UserConfigInfo userConfig;

    @Override
    public void onRowClick(View view, Object item, int position) {
        // Items are the ProfileModeInfo rows built by refreshProfileList. Taps go to
        // handleProfileItemClick and long presses go to onProfileItemSelected, which does nothing.
        handleProfileItemClick(view, (ProfileModeInfo) item, position);
    }

    @Override
    public void onRowLongClick(View view, Object item, int position) {
        onProfileItemSelected(view, (ProfileModeInfo) item, position);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return getProfileAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads user and config from AuthHelper before rebuilding, so values stored there since
        // the last build show in the list.
        if (!active) {
            user = AuthHelper.getInstance().getCurrentUser();
            userConfig = AuthHelper.getInstance().getCurrentUserConfig();
            refreshProfileList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AuthHelper.getInstance().getCurrentUser();
        userConfig = AuthHelper.getInstance().getCurrentUserConfig();
        startMillis = System.currentTimeMillis();
        // Records whether the profile was incomplete when the screen opened; refreshProfileList
        // compares this with the current state.
        pendingCompleteDialog = !AuthHelper.getInstance().isCompletedData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows come from local data only, so pull-to-refresh and load-more are switched off
        // and refreshData is left empty.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        setLoadMoreEnabled(false);
        setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
    }

    protected ProfileAdapter getProfileAdapter() {
        if (adapter == null) {
            // Passes this fragment as the row listener, so adapter clicks reach onRowClick and
            // onRowLongClick.
            adapter = new ProfileAdapter(getActivity(), this);
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listview_no_empty;
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void loadData() {
        // Builds the list from the cached user instead of loading anything remotely.
        refreshProfileList();
    }

    /**
     * 刷新个人资料信息
     */
    @SuppressWarnings("ResourceType")
    protected void refreshProfileList() {
        // With no current user nothing is built and the adapter keeps its previous rows.
        if (user != null) {
            List<ProfileModeInfo> dataList = new ArrayList<ProfileModeInfo>();

            // The header row is added only while AuthHelper judges the user incomplete.
            if (!AuthHelper.getInstance().checkUserComplete(user)) {
                ProfileModeInfo header = new ProfileModeInfo();
                header.markHeader();
                dataList.add(header);
            }

            ProfileModeInfo wuyaIDInfo = new ProfileModeInfo(AppContext.getContext().getString(R.string.title_edit_wuya_id),
                    user.getIdentification(), ProfileEditType.WuyaAccount, R.string.profile_edit_wuya_id);
            // The arrow is hidden once the config holds an identification, and shown when there is
            // no config or its identification is empty.
            if (userConfig != null && !userConfig.isEmptyIdentification()) {
                wuyaIDInfo.setNoNeedArrow(true);
            } else {
                wuyaIDInfo.setNoNeedArrow(false);
            }
            dataList.add(wuyaIDInfo);

            dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_name), user.getName(),
                    ProfileEditType.Name, R.string.profile_edit_name));

            // A null or None gender shows an empty value, Male shows text_male, and any other
            // value shows text_female.
            String strGender = (user.getGender() == null || user.getGender() == Gender.None) ? "" : (user.getGender() == Gender.Male) ? getString(R.string.text_male)
                    : getString(R.string.text_female);
            dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.line_gender), strGender,
                    ProfileEditType.Gender, R.string.profile_edit_gender));

            // A birth value of 0 counts as unset and gives empty birthday and constellation rows.
            if (user.getBirth() != 0) {
                // 生日、年龄、星座
                int age = Utils.getAge(user.getBirth(), startMillis);
                // A non-positive age puts an empty string into the message_age format instead of
                // the number.
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_birthday), AppContext.getContext().getString(R.string.message_age,
                        age > 0 ? age : ""), ProfileEditType.Birthday, R.string.profile_edit_birth));

                // The constellation row is derived from the same birth timestamp and uses the
                // Birthday edit type, as the birthday row does.
                Constellation constellation = Constellation.fromTimeMillis(AppContext.getContext(), user.getBirth());
                ProfileModeInfo cctInfo = new ProfileModeInfo(AppContext.getContext().getString(R.string.title_constellation), constellation.getName(),
                        ProfileEditType.Birthday, R.string.cct_edit_birth);
                cctInfo.setPrefixImage(constellation.getImageRes());
                dataList.add(cctInfo);
            } else {
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_birthday), "", ProfileEditType.Birthday, R.string.profile_edit_birth));
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_constellation), "", ProfileEditType.Birthday, R.string.cct_edit_birth));
            }

            // 空白分割线
            dataList.add(new ProfileModeInfo(true));

            // The signature and hobby rows turn off simple-line and background-line styling, while
            // the other text rows keep the defaults.
            ProfileModeInfo signalInfo = new ProfileModeInfo(AppContext.getContext().getString(R.string.title_signal), user.getSignature(),
                    ProfileEditType.PersonalSignal, R.string.profile_edit_signal);
            signalInfo.setSimpleLine(false);
            signalInfo.setNeedBgLine(false);
            dataList.add(signalInfo);

            dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_home), user.getHome(),
                    ProfileEditType.Home, R.string.profile_edit_home));
            ProfileModeInfo hobbyInfo = new ProfileModeInfo(AppContext.getContext().getString(R.string.title_hobby), user.getHobby(),
                    ProfileEditType.Hobby, R.string.profile_edit_hobby);
            hobbyInfo.setSimpleLine(false);
            hobbyInfo.setNeedBgLine(false);
            dataList.add(hobbyInfo);

            // 空白分割线
            dataList.add(new ProfileModeInfo(true));

            // School and academy rows are left out when those values are null, while the senior
            // school row always appears, with an empty value when unset.
            SchoolInfo school = user.getSchool();
            if (school != null) {
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_school), school.getName(),
                        ProfileEditType.SchoolInfo, R.string.profile_edit_school));
            }

            SchoolInfo academy = user.getAcademy();
            if (academy != null) {
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_academy), academy.getName(),
                        ProfileEditType.SchoolInfo, R.string.profile_edit_academy));
            }

            // The enrollment row always appears; its value is the raw year joined with the
            // localized year suffix.
            ProfileModeInfo yearInfo = new ProfileModeInfo(AppContext.getContext().getString(R.string.title_enrollment),
                    user.getYear() + getString(R.string.text_year), ProfileEditType.SchoolInfo, R.string.profile_edit_year);
            yearInfo.setNeedBgLine(false);
            dataList.add(yearInfo);

            dataList.add(new ProfileModeInfo(true));

            SchoolInfo seniorSchool = user.getSeniorSchool();
            if (seniorSchool != null) {
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_senior_school), seniorSchool.getName(),
                        ProfileEditType.SeniorSchoolInfo, R.string.profile_senior_school));
            } else {
                dataList.add(new ProfileModeInfo(AppContext.getContext().getString(R.string.title_senior_school), "",
                        ProfileEditType.SeniorSchoolInfo, R.string.profile_senior_school));
            }

            // The trailing spacer has no background line.
            ProfileModeInfo spaceInfo = new ProfileModeInfo(true);
            spaceInfo.setNeedBgLine(false);
            dataList.add(spaceInfo);

            // Clearing first makes each rebuild a full replacement, so repeated calls do not
            // duplicate rows.
            getProfileAdapter().clearItems();
            getProfileAdapter().addItems(dataList);
            getProfileAdapter().notifyDataSetChanged();

            // The dialog needs three things: the inactive state, the pending flag, and AuthHelper
            // now reporting complete data. The flag is cleared before showing, so a later rebuild
            // cannot show it again.
            if (!active && pendingCompleteDialog) {
                if (AuthHelper.getInstance().isCompletedData()) {
                    pendingCompleteDialog = false;
                    showCompleteDialog();
                }
            }
        }
    }

    /**
     * Plays a GIF asset in a 240x161 dp dialog with a transparent background, pauses it at the end
     * and dismisses it 300 ms later.
     */
    private void showCompleteDialog() {
        final GifMovieImageView view = new GifMovieImageView(getActivity());
        int width = ViewUtils.dpToPx(AppContext.getContext(), 240.0F);
        int height = ViewUtils.dpToPx(AppContext.getContext(), 161.0F);
        WuyaDialogBuilder dialogBuilder = new WuyaDialogBuilder(getActivity()).setCustomViewWithSize(view, width, height);
        View root = dialogBuilder.getViewById(R.id.customLayout);
        root.setBackgroundResource(R.color.transparent);
        final Dialog dialog = dialogBuilder.getDialog();
        view.setAssetsFile("images/git_profile_info_complete.gif");
        // The scale maps the asset to the dialog width, taking the asset as 600 px wide; at a
        // density of 2.0 the width is 480 px and the scale is 0.8.
        view.setGifScale((float) width / 600f);
        dialog.show();
        view.setOnAnimationComplete(new GifMovieImageView.OnAnimationComplete() {
            @Override
            public void onAnimationComplete() {
                if (view != null) {
                    view.setPaused(true);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may already be closed by the time the delayed dismiss
                            // runs, so it is dismissed only if still showing.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // Action bar with a back button and the profile title.
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return getString(R.string.title_profile);
            }
        };
    }

    /**
     * Long presses on rows have no effect.
     */
    public void onProfileItemSelected(final View anchor, final ProfileModeInfo profileModeInfo, final int pos) {
    }

    /**
     * Rows with no edit type are ignored. Only the ID row and the gender row react; every other
     * edit type falls through without action.
     */
    public void handleProfileItemClick(final View anchor, final ProfileModeInfo profileModeInfo, final int pos) {
        if (profileModeInfo.getProfileEditType() != null) {
            // The ID row reacts only when it shows a value. It opens the editor only if the config
            // reports an empty identification; otherwise it shows a toast saying the ID cannot be
            // changed.
            if (profileModeInfo.getProfileEditType() == ProfileEditType.WuyaAccount && !TextUtils.isEmpty(profileModeInfo.getValue())) {
                // 为空才能编辑
                if (userConfig != null && userConfig.isEmptyIdentification()) {
                    Bundle arguments = new Bundle();
                    // The editor receives the numeric edit type and a flag for soft input mode.
                    arguments.putInt("argument_profile_edit_type", profileModeInfo.getProfileEditType().getValue());
                    arguments.putBoolean("arguments_key_window_softinputmode", true);
                    FragmentUtils.startFragmentFromView(getActivity(), ProfileEditFragment.class, arguments, anchor);
                } else {
                    Toaster.show(getActivity(), R.string.title_wuya_id_can_not_rep);
                }
            } else if (profileModeInfo.getProfileEditType() == ProfileEditType.Gender) {
                // Index 0 is male and index 1 is female, matching the mapping in onClick below.
                String genderNames[] = new String[]{getString(R.string.text_male), getString(R.string.text_female)};
                WuyaDialogBuilder dialogBuilder = new WuyaDialogBuilder(getActivity()).setMessage(R.string.text_profile_select_gender).setItems(
                        genderNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Gender gender = which == 0 ? Gender.Male : Gender.Female;
                        // Picking the current gender sends no request. On success the server's
                        // user replaces both the local and the AuthHelper copy, and the list is
                        // rebuilt. On failure the response message is shown.
                        if (user.getGender() != gender) {
                            new UpdateUserInfoRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo result) {
                                    ProfileEditListFragment.this.user = result;
                                    AuthHelper.getInstance().setCurrentUser(result);
                                    refreshProfileList();
                                }

                                @Override
                                protected void onRequestFail(ApiResponse<UserInfo> response) {
                                    super.onRequestFail(response);
                                    ResponseMessage.showResponseMessage(getActivity(), response);
                                }
                            }).updateGender(gender);
                        }
                    }
                });
                dialogBuilder.getDialog().show();
            }
        }
    }
}
