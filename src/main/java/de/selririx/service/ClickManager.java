package de.selririx.service;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

/**
 * Remembers the resumed activity, its fragment manager and handler, so code without a screen can
 * show dialogs on it.
 */
public class ClickManager {

	private static final ClickManager instance = new ClickManager();

	private FragmentManager fragmentManager;
	private Activity currentActivity;
	private Handler handler;

	public static ClickManager getInstance() {
		return instance;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public FragmentManager getCurrentFragmentManager() {
		return fragmentManager;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
