/*
 * Abstract base for activities that host one fragment in a container. onCreate sets the layout and
 * then asks the subclass to add its fragment. Each time the back stack changes or the activity
 * resumes, updateActionBar looks at the shown fragment to set the back-key interceptor and the
 * action bar configurer. Local broadcasts drive relogin, logout and app-wide finishing. The action
 * bar and auth receivers are registered only between onResume and onPause, while the finish
 * receiver stays registered from onCreate to onDestroy. While resumed, the activity hands its
 * FragmentManager, itself and its Handler to ClickManager, and onStart and onStop report
 * foreground state to PushService.
 */
package de.selririx.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.ActionBarConfigurer;
import de.selririx.fragment.ActionBarConfigurer.ActionBarConfigurerFactory;
import de.selririx.fragment.ActionBarConfigurerProxy;
import de.selririx.listener.OnActionbarClickListener;
import de.selririx.listener.OnBackListener;
import de.selririx.service.ActionBarService;
import de.selririx.service.ClickManager;
import de.selririx.service.PushService;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity
        implements OnActionbarClickListener {
    /**
     * Class name of the fragment most recently shown through showFragment or showFragmentWithArgs.
     */
    protected String fragmentClassName;
    /**
     * Consulted by dispatchKeyEvent to swallow the back key.
     */
    protected OnBackListener backListener;
    /**
     * Bound to the thread that constructs the activity; it runs action bar binding after the
     * current work finishes.
     */
    Handler handler = new Handler();
    /**
     * Read from the extras. When true, finish also launches the timeline, and the broadcast-driven
     * closing paths clear it first.
     */
    private boolean backToHome;

    private BroadcastReceiver actionBarUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Binding is posted rather than run inline, so it happens after the current message is
            // handled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActionBarService.getInstance(context).bind(findViewById(R.id.module_actionbar));
                }
            });
        }
    };
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {

        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // From Honeycomb on, the login activity clears the whole task; on older versions a
            // finish broadcast closes the other activities instead.
            if ("de.selririx.intent.action.RELOGIN".equals(action)) {
                clearNotificationsAndFinish(context);
                Intent loginIntent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
                if (Utils.hasHoneycomb()) {
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                else {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("de.selririx.activity_finish"));
                }
                startActivity(loginIntent);
            } else if ("de.selririx.intent.action.LOGGED_OUT".equals(action)) {
                clearNotificationsAndFinish(context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.selririx.activity_finish"));
            }
        }

    };

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared so that finish does not relaunch the timeline while everything is closing.
            backToHome = false;
            finish();
        }
    };
    
    @Override
    public void onActionbarClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            goBack();
            afterBack();
            break;
        default:
            break;
        }
    }
    
    protected abstract void initFragment();

    private void afterBack() {
    }

    public void goBack() {
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initFragment, so the container view exists when the
        // fragment is added.
        setContentView(getLayoutId());
        initFragment();
        // Each back stack change re-runs updateActionBar, so the interceptor and the action bar
        // follow the fragment now shown.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                updateActionBar();
            }
        });

        // Where no task-clearing intent flags apply, activities are closed through this local broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("de.selririx.activity_finish"));

        Bundle args = getIntent().getExtras();
        if (args != null) {
            backToHome = args.getBoolean("arguments_key_back_to_home", false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The timeline launches after this activity has finished.
        if (backToHome) {
            MainTabActivity.launchTimeline(this);
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_activity_container;
    }

    /** The view that holds this activity's fragment. */
    protected int getContainerId() {
        return R.id.content_frame;
    }

    protected void showFragment(Fragment fragment) {
        // The fragment gets no arguments here; the container's current content is replaced.
        fragmentClassName = fragment.getClass().getName();
        FragmentUtils.replaceFragmentById(getContainerId(), getSupportFragmentManager(), fragment, null);
    }

    protected void showFragmentWithArgs(Fragment fragment, Bundle arguments) {
        // A null fragment closes the activity instead of leaving an empty container.
        if (fragment == null) {
            finish();
            return;
        }
        fragmentClassName = fragment.getClass().getName();
        FragmentUtils.replaceFragmentById(getContainerId(), getSupportFragmentManager(), fragment, arguments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A failure starting the analytics session is printed and does not stop the foreground
            // flag from being set.
            AnalyticsManager.getAnalyticsLogger().startSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushService.setAppForeGround(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only the resumed activity reacts to action
        // bar updates, relogin and logout.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionBarUpdateReceiver,
                new IntentFilter("de.selririx.service.action_bar_updated"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("de.selririx.intent.action.RELOGIN");
        filter.addAction("de.selririx.intent.action.LOGGED_OUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, filter);
        // ClickManager holds this activity's references only while it is resumed; onPause sets
        // them back to null.
        ClickManager.getInstance().setFragmentManager(getSupportFragmentManager());
        ClickManager.getInstance().setCurrentActivity(this);
        ClickManager.getInstance().setHandler(handler);
        // The configurer is chosen first, and the posted bind then applies it to the action bar
        // view.
        updateActionBar();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActionBarService.getInstance(AppContext.getContext())
                        .bind(findViewById(R.id.module_actionbar));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionBarUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        ClickManager.getInstance().setFragmentManager(null);
        ClickManager.getInstance().setCurrentActivity(null);
        ClickManager.getInstance().setHandler(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Foreground is cleared only when no process of this package is in the foreground, so
        // moving between this app's own activities keeps it set.
        if (!isAppOnForeground()) {
            PushService.setAppForeGround(false);
        }
        AnalyticsManager.getAnalyticsLogger().endSession(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the container's fragment before the base class handles it.
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateActionBar() {
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment != null) {
            // backListener holds the shown fragment when it implements OnBackListener. Showing a
            // fragment without it clears it.
            if (fragment instanceof OnBackListener) {
                backListener = (OnBackListener) fragment;
            } else {
                backListener = null;
            }
            if (fragment instanceof ActionBarConfigurerFactory) {
                ActionBarConfigurer configurer = ((ActionBarConfigurerFactory) fragment).getActionBarConfigurer();
                // A null configurer from the fragment clears the service's configurer; otherwise
                // it is installed wrapped in a proxy.
                if (configurer == null) {
                    ActionBarService.getInstance(this).setConfigurer((ActionBarConfigurer) null);
                } else {
                    ActionBarService.getInstance(this).setConfigurer(new ActionBarConfigurerProxy(configurer) {
                        @Override
                        public boolean shouldShowBackButton() {
                            return super.shouldShowBackButton() ? Boolean.TRUE : Boolean.FALSE;
                        }
                    });
                }
            }
        }
    }

    protected void clearNotificationsAndFinish(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, then closes without relaunching the
        // timeline.
        notificationManager.cancelAll();
        backToHome = false;
        finish();
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, nothing is hidden.
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
    }

    // True when this app's process is currently in the foreground.
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list counts as background. Process names are compared to the package name
        // ignoring case, so a process whose name adds a suffix does not match.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses != null) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (StringUtils.isEqualIgnoreCase(appProcess.processName, packageName) &&
                        appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up event of back is consumed when the listener intercepts; the key-down
        // still goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && backListener != null && backListener.isInterceptBack()) {
            return true;
        } else {
        return super.dispatchKeyEvent(event);
        }
    }
}
