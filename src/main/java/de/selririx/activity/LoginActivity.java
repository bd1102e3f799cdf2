/*
 * Hosts the landing and login fragments for users who are not logged in; a logged-in user is sent
 * straight to the timeline. The class name of the fragment in frame_content is saved with the
 * instance state. On recreation it is instantiated again by reflection. A local broadcast can
 * close this screen from elsewhere, and the receiver is unregistered in onDestroy.
 */
package de.selririx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import de.selririx.R;
import de.selririx.fragment.LandingPageFragment;
import de.selririx.login.fragment.LoginFragment;
import de.selririx.service.AuthHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Updater;

public class LoginActivity extends BaseFragmentActivity {

    /**
     * Class name saved in onSaveInstanceState; when it is non-empty, initFragment recreates that
     * fragment instead of the landing page.
     */
    private String lastFragmentName;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May be null when no fragment has been added yet, in which case no name is saved.
        Fragment fragment = afterBack();
        if (fragment != null) {
            outState.putString("LASTFRAGMENT_NAME", fragment.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored ahead of super.onCreate, so anything that call runs that reads lastFragmentName
        // already sees the saved name.
        if (savedInstanceState != null && savedInstanceState.containsKey("LASTFRAGMENT_NAME")) {
            lastFragmentName = savedInstanceState.getString("LASTFRAGMENT_NAME");
        }
        super.onCreate(savedInstanceState);
        // A logged-in user leaves immediately, so the finish receiver is not registered on this
        // path.
        if (AuthHelper.getInstance().isLogined()) {//已登录
            MainTabActivity.launchTimeline(this);
            finish();
            return;
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(finishOthersReceiver,
                new IntentFilter("de.selririx.HomeActivityUtils.finish.others"));
    }

    @Override
    protected void initFragment() {
        Fragment fragment;
        if (!TextUtils.isEmpty(lastFragmentName)) {
            try {
                // Reflection needs a public no-argument constructor; any failure, such as a
                // missing class or a failed cast, falls back to LandingPageFragment.
                fragment = (Fragment) Class.forName(lastFragmentName).newInstance();
            } catch (Exception e) {
                fragment = new LandingPageFragment();
            }
        } else {
            fragment = new LandingPageFragment();
        }
        // The LOGIN action overrides both the restored and the default fragment and always shows
        // LoginFragment.
        if (getIntent() != null
                && StringUtils.isEqual(getIntent().getAction(), "de.selririx.intent.action.LOGIN")) {
            fragment = new LoginFragment();
        }

        showFragment(fragment);
        // The update prompt is checked each time initFragment runs, after the first fragment is
        // shown.
        Updater updater = new Updater(this);
        if (updater.shouldPromptUpdate()) {
            updater.showUpdateDialog();
        }
    }

    @Override
    protected void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagged with the class name and replacing any fragment already in frame_content, so only
        // one fragment lives in the container at a time.
        fragmentTransaction.replace(R.id.frame_content, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
        updateActionBar();
    }

    /**
     * Returns whichever fragment currently occupies frame_content, or null if the container is
     * empty.
     */
    public Fragment afterBack() {
        FragmentManager manager = getSupportFragmentManager();
        return manager.findFragmentById(R.id.frame_content);
    }

    public static void startClearTop(Context from) {
        Intent intent = new Intent(from, LoginActivity.class);
        // NEW_TASK lets a non-activity Context start the activity; CLEAR_TOP drops any activities
        // stacked above an existing LoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    @Override
    protected int getContainerId() {
        return R.id.frame_content;
    }

    /**
     * Finishes this activity when the app-local broadcast registered in onCreate arrives.
     */
    private BroadcastReceiver finishOthersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishOthersReceiver);
    }

}
