/*
 * The main contacts screen, reusing the parent's loading and refresh flow. It has its own cache
 * file, its own loader id, refresh flag 32 and a FetchContactsListRequest without the parent's
 * following path. Its header adds tabs that open the following and follower screens, and the
 * action bar adds a button for adding contacts. A badge on the followers tab shows when the latest
 * follower value in Variables exceeds the one stored in FollowerPreferences. It is refreshed on
 * every resume and after each successful load while the view exists. When the list is empty, an
 * empty-state view is bound in place of the header, so the same tab listeners work there.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.request.FetchContactsListRequest;
import de.selririx.model.BaseResponse;
import de.selririx.model.UserInfo;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;

public class ContactsFragment extends ContactsFollowingFragment {
    View followingTab;
    View followersTab;
    private View newBadge;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the parent's key 64 with 32, matching markDirtyFollowers, so the inherited
        // onResume consumes 32 instead.
        refreshKey=32;
    }

    @Override
    protected int getHeaderLayoutId(){
        return R.layout.header_view_contacts;
    }

    @Override
    protected void bindHeader(View v) {
        // The parent binding makes the whole view open this class's overridden openSearch.
        super.bindHeader(v);

        followingTab = v.findViewById(R.id.contact_following_button);
        if (followingTab != null) {
            followingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    // Sets flag 64, which ContactsFollowingFragment consumes only on a resume
                    // after its first.
                    markDirtyFollowing();

                    Bundle args = new Bundle();
                    args.putBoolean(
                            "arguments_key_window_softinputmode",
                            true);

                    FragmentUtils.startFragmentFromView(getActivity(),
                            ContactsFollowingFragment.class, args,
                            followingTab);
                }
            });
        }

        followersTab = v.findViewById(R.id.contact_followers_button);
        View followersNear = v.findViewById(R.id.contact_followers_near_button);
        followersNear.setOnClickListener(null);
        if (followersTab != null) {
            // The badge is looked up inside the followers tab; it stays null when the tab is
            // absent, and updateBadge then does nothing.
            newBadge = followersTab.findViewById(R.id.new_badge);
            followersTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    ContactsFollowersFragment.requestFollowersRefresh();

                    Bundle args = new Bundle();
                    args.putBoolean(
                            "arguments_key_window_softinputmode",
                            true);

                    FragmentUtils.startFragmentFromView(getActivity(),
                            ContactsFollowersFragment.class, args,
                            followersTab);
                }
            });
        }
    }

    @Override
    protected FetchContactsListRequest createRequest(AbstractStreamingApiCallbacks<BaseResponse<UserInfo>> callback,boolean readCache){
        // Uses a fixed loader id distinct from the parent's for network reads, and no path
        // override.
        return new FetchContactsListRequest(this, readCache ? ViewUtils.generateViewId() : R.id.fetch_contacts_list_reqeust_following_loader,callback);
    }

    @Override
    protected FollowingCallback createCallback(){
        // The badge lives in the bound header, so it is updated only while the fragment still has
        // a view.
        return new FollowingCallback(this){
            @Override
            protected void onSuccess(BaseResponse<UserInfo> response) {
                super.onSuccess(response);
                if(getView()!=null){
                    updateBadge();
                }
            }
        };
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return getString(R.string.contacts_tab_title);
            }

            @Override
            public View createTitleView(LayoutInflater inflator,
                                        ViewGroup container) {
                // Inflating with a root attaches the layout and returns the container itself, so
                // the lookup searches the whole container.
                View titleView = inflator.inflate(R.layout.actionbar_title,
                        container);
                final ImageButton imageButton = (ImageButton) titleView
                        .findViewById(R.id.title_image);
                imageButton.setImageResource(R.drawable.ic_add_contact);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        Bundle args = new Bundle();
                        args.putBoolean(
                                "arguments_key_window_softinputmode",
                                true);
                        FragmentUtils.startFragmentFromView(getActivity(),
                                AddContactsFragment.class, args, imageButton);

                    }
                });
                return titleView;
            }
        };
    }

    @Override
    public String getCacheFilename() {
        return "contacts_cache.json";
    }

    private boolean hasNewFollower() {
        // Strictly greater: e.g. 1500 in Variables against 1200 stored gives true and shows the
        // badge, while equal values hide it.
        return Variables.getLatestFollower() > FollowerPreferences.getInstance(AppContext.getContext()).getLatestFollower();
    }

    protected void updateBadge() {
        if (newBadge != null) {
            if (hasNewFollower()) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }
        }
    }

    public static void markDirtyFollowers(){
        // Same value as this class's refreshKey, so the next non-first resume reloads this list.
        Variables.setFlag(32);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, which may have started a reload, so the badge reflects the
        // current stored values.
        updateBadge();
    }

    @Override
    public void updateEmptyView() {
        // The fields followingTab, followersTab and newBadge are reassigned to whichever view was
        // bound last, header or empty view.
        if(getContactsAdapter().getCount()>0){
            getPullToRefreshListView().setEmptyView(null);
            bindHeader(headerView);
        }else{
            if(emptyView==null){
                // The empty view is inflated once and reused on later empty states.
                emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_contact_empty,null);
            }
            getPullToRefreshListView().setEmptyView(emptyView);
            bindHeader(emptyView);
        }
    }

    @Override
    protected void openSearch() {
        Bundle args=new Bundle();
        args.putBoolean("arguments_key_window_softinputmode",true);
        // Searches all users rather than only followed ones, under the contacts title.
        args.putString("argument_url","user/search");
        args.putString("argument_title",getString(R.string.contacts_tab_title));
        FragmentUtils.startFragmentFromView(getActivity(), SearchContactsFragment.class,args,headerView);
    }
}
