/*
 * Specializes the user detail screen for the signed-in user. The user id comes from the current
 * session, the follow bar is hidden, an add-photo cell is requested, and photos still queued in
 * the upload service are shown at the front of the first page. It reloads in two ways: through a
 * local broadcast on the profile action while its view exists, and through a flag consumed on
 * resume. On the first resume it posts a check that may show one of two guide overlays placed
 * under the header.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.activity.MainTabActivity;
import de.selririx.adapter.ProfilePhotoAdapter;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.PhotoInfo;
import de.selririx.model.UploadPhotoInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.FragmentUtils;

/**
 * The "me" tab: the signed-in user's own profile and photos, with a take-photo cell, and the
 * entries to the profile editor and the settings. Reloads after an upload or a profile edit.
 */
public class ProfileFragment extends UserDetailFragment {

    /**
     * Makes the guide check run only on the first resume of this instance, not on every return to
     * the tab.
     */
    private boolean guideChecked;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment
     * rather than its view; the getView() check skips reloads while no view exists.
     */
    private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unread polls send the same action; only photo saves and uploads reload the list.
            if (!"action_profile_new_message".equals(intent.getStringExtra("action_profile_intent")) && getView() != null) {
                refresh();
            }
        }
    };

    public static void openMainTab(Activity activity) {
        MainTabActivity.launchProfile(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = AuthHelper.getInstance().getCurrentUser().getId();
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(profileReceiver,
                new IntentFilter("action_profile_broadcast"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 4 is set when a profile field was saved.
        if (Variables.consumeFlag(4)) {
            refresh();
        }
        if (!guideChecked) {
            guideChecked = true;
            // Posting defers the check until after layout, so headerView.getBottom() gives a
            // laid-out position instead of 0.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // By the time the posted task runs, the fragment may have been detached or the
                    // header may not be built.
                    if (getActivity() == null || headerView == null) {
                        return;
                    }
                    int top = headerView.getBottom();
                    // At most one guide is shown per check: the author guide is tested first, and
                    // the take-photo guide only when that test fails; either one gets the header's
                    // bottom edge as its top.
                    if (ProfileGuideFragment.isAuthorGuideShown(getActivity())) {
                        ProfileGuideFragment.showAuthorGuide(getActivity(), top);
                    } else if (ProfileGuideFragment.isTakePhotoGuideShown(getActivity())) {
                        ProfileGuideFragment.showTakePhotoGuide(getActivity(), top);
                    }
                }
            });
        }
    }

    /** The row "N人来看过" opens the footprints. */
    @Override
    protected void onPrepareView(LayoutInflater inflater) {
        super.onPrepareView(inflater);
        footprintRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.startFragmentFromView(getActivity(), FootprintFragment.class, null, view);
            }
        });
    }

    /** The user's own profile has no follow/chat bar. */
    @Override
    protected void updateFollowButtons() {
        rootView.findViewById(R.id.forward_like_row).setVisibility(View.GONE);
    }

    /**
     * The first page starts with the photos still queued for upload (see ProfilePhotoRowAdapter's local cells), behind the
     * add-photo cell when the request put that first.
     */
    @Override
    protected void appendItems(ApiCallBack callback, BaseResponse<PhotoInfo> page, boolean replace) {
        super.appendItems(callback, page, replace);
        // Only a replacing load, the first page, gets the queued photos, so appending later pages
        // does not add them again.
        if (replace) {
            List<PhotoInfo> queued = new ArrayList<PhotoInfo>();
            // Holding the UploadPhotoService class lock while iterating copies the queue as one
            // snapshot with respect to other code that synchronizes on that class.
            synchronized (UploadPhotoService.class) {
                for (UploadPhotoInfo info : UploadPhotoService.getUploadPhotoInfos().values()) {
                    // Each queued upload becomes a local PhotoInfo carrying only its local id,
                    // file path and upload status; no server fields are set.
                    PhotoInfo local = new PhotoInfo();
                    local.setLocalId(info.getId());
                    local.setPath(info.getPath());
                    local.setStatus(info.getStatus());
                    queued.add(local);
                }
            }
            List<PhotoInfo> list = photoAdapter.getList();
            // The insertion index is 1 when the list starts with the take-photo cell, else 0. For
            // example, [take-photo, A, B] with queued [Q] becomes [take-photo, Q, A, B], and an
            // empty list becomes [Q].
            list.addAll(!list.isEmpty() && list.get(0).isTakePhoto() ? 1 : 0, queued);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /** A tap on a photo whose upload failed uploads the queue again. */
    @Override
    protected ProfilePhotoAdapter createPhotoAdapter() {
        // Only the first call, while photoAdapter is null, goes to the parent and sets this
        // listener; later calls return the field as it is.
        if (photoAdapter == null) {
            super.createPhotoAdapter().setListener(new OnRowAdapterClickListener<PhotoInfo>() {
                @Override
                public void onRowClick(View view, PhotoInfo photo, int position) {
                    // Any failed photo retries the whole upload queue, not just the tapped photo;
                    // taps on other photos do nothing here.
                    if (photo.getStatus() == UploadPhotoInfo.Status.Failed.getValue()) {
                        UploadPhotoService.reuploadPhotos();
                    }
                }

                @Override
                public void onRowLongClick(View view, PhotoInfo photo, int position) {
                }
            });
        }
        return photoAdapter;
    }

    /**
     * Hides the parent's header and asks the parent for the add-photo cell that the queued photos
     * are inserted behind.
     */
    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected boolean needAddPhoto() {
        return true;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new WyFragment.StandardActionBar() {
            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.label_me);
            }

            @Override
            public View createActionView(LayoutInflater inflater, ViewGroup parent) {
                // With a parent and no attach flag, inflate attaches the layout to parent and
                // returns parent, so both buttons are looked up from it.
                View v = inflater.inflate(R.layout.profile_actions, parent);
                v.findViewById(R.id.profile_edit_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentUtils.startFragmentFromView(getActivity(), ProfileEditListFragment.class, null, view);
                    }
                });
                v.findViewById(R.id.profile_setting_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentUtils.startFragmentFromView(getActivity(), SettingFragment.class, null, view);
                    }
                });
                return v;
            }
        };
    }
}
