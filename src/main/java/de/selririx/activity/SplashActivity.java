/*
 * Shows a splash screen and, one second after each resume, routes to the forbidden screen, the
 * main timeline or login, depending on getLaunchStatus. onCreate starts the startup, statistics
 * and upload-photo work, and onStart/onStop open and close the analytics session. onStop cancels
 * the pending launch and finishes the activity, so leaving before the delay ends closes the splash
 * without routing anywhere.
 */
package de.selririx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.StartupService;
import de.selririx.service.UploadPhotoService;
import de.selririx.statistics.StatisticsManager;
import de.selririx.statistics.StatiticsService;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.StringUtils;
import de.selririx.utils.ViewUtils;

public class SplashActivity extends FragmentActivity {

	private Handler handler = new Handler();
	private int screenDensity;
	/**
	 * Screens whose density is at or below this dpi value are routed to the forbidden screen.
	 */
	private int minDensity = 120;
	
	/**
	 * Statuses are compared by identity here; getValue exposes the numbers 1 to 3.
	 */
	public enum LaunchStatus {
		LaunchStatusToHome(1), 
		LaunchStatusToLogin(2), 
		LaunchStatusToForbidden(3);

		private int value = 0;

		private LaunchStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 预加载 AsyncTask 类
		try {
			// These classes are loaded before super.onCreate runs, and a missing class is silently
			// ignored.
			Class.forName("android.os.AsyncTask");
			Class.forName("de.selririx.cache.WyAsyncTask");
		} catch (ClassNotFoundException e) {
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// The loading view is visible only when the build channel equals the empty string.
		int shown = isEmptyChannel() ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.now_log_loading).setVisibility(shown);
		
		screenDensity = ViewUtils.getDensityDpi(this);
		StartupService.refreshUserProfile(this);
		StartupService.startInitialTasks(this);
		StartupService.requestEmotionPackages(this);
		StatiticsService.startCheckLog(this);
		UploadPhotoService.loadLocalUploadPhotos();
	}

	private boolean isEmptyChannel() {
		return StringUtils.isEqual("", BuildUtils.getChannel());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsManager.getAnalyticsLogger().startSession(this);	
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsManager.getAnalyticsLogger().endSession(this);		
		// Dropping callbacks here stops the delayed launch runnable from routing after the splash
		// has left the screen.
		handler.removeCallbacksAndMessages(null);
		if (!isFinishing())
			finish();
	}

	/**
	 * The body is left empty so that Back cannot leave the splash.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		scheduleLaunch();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void scheduleLaunch() {
		// Clearing before posting means repeated resumes leave only one pending launch.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			public void run() {
				final LaunchStatus status = getLaunchStatus();
				
				// 重置编辑资料引导标记
				Preferences.get(AppContext.getContext()).saveBoolean("show_guide_to_edit_profile", false);
								
				if (status == LaunchStatus.LaunchStatusToForbidden) {
					ForbiddenActivity.start(SplashActivity.this);
				}
				else if (status == LaunchStatus.LaunchStatusToHome) {
					MainTabActivity.launchTimeline(SplashActivity.this);
					// The contact upload id is set to 1 on the home route and to 0 on the login
					// route.
					Preferences.get(AppContext.getContext()).setContactUploadId(1);
				} 
				else {
					LoginActivity.startClearTop(SplashActivity.this);
					SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					Preferences.get(AppContext.getContext()).setContactUploadId(0);
				}
				
				finish();
				
				// flush
				StatisticsManager.getIntance().flush();
			}
		}, 1000);
	}

	
	/**
	 * The density check runs first, so a screen at 120 dpi is forbidden even when the user is
	 * logged in. At 160 dpi, being logged in with a non-null user config gives Home, and any other
	 * case clears the session and gives Login.
	 */
	public LaunchStatus getLaunchStatus() {
		
		//低分辨率阻断
		if (screenDensity <= minDensity) {
			return LaunchStatus.LaunchStatusToForbidden;
		}

		boolean loginValid = AuthHelper.getInstance().isLogined()
				&& AuthHelper.getInstance().getCurrentUserConfig() != null;
		if (loginValid) {
			return LaunchStatus.LaunchStatusToHome;
		}

		// 未登录；清除用户信息
		AuthHelper.getInstance().clearSession();
		return LaunchStatus.LaunchStatusToLogin;
	}

}
