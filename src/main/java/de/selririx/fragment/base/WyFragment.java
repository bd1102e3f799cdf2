/*
 * Base fragment that tracks whether it is resumed and runs the onViewReady hook after each view
 * creation. Subclasses can set viewReadyCalled to skip that run once. The soft-input helpers use
 * the application's InputMethodManager.
 */
package de.selririx.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.ActionBarConfigurer;
import de.selririx.utils.ViewUtils;

/**
 * Base fragment of the app. It supplies the action bar configuration, a main-thread handler,
 * soft-input helpers and the onViewReady hook, run once the view exists.
 */
public class WyFragment extends Fragment implements ActionBarConfigurer.ActionBarConfigurerFactory {

    public Handler handler = new Handler();

    protected boolean resumed;

    /** Set by subclasses that already ran onViewReady themselves for the current view. */
    protected boolean viewReadyCalled;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that already ran onViewReady for this view sets the flag, so the hook does
        // not run twice.
        if (!viewReadyCalled) {
            onViewReady();
        }
        // Reset after each view, so a later recreated view runs the hook again unless a subclass
        // sets the flag again.
        viewReadyCalled = false;
    }

    /**
     * Runs once the fragment's view exists; subclasses bind listeners here.
     */
    protected void onViewReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    protected void onBackClick() {
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // Each call builds a new action bar configurer bound to this fragment.
        return new StandardActionBar(this);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a fragment view, the activity's focused view supplies the window token; with
        // neither, nothing is hidden.
        View view = getView() != null ? getView()
                : (getActivity() != null ? getActivity().getCurrentFocus() : null);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles the keyboard, so a call while it is already showing may close
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static class StandardActionBar extends WyListFragment.StandardActionBar {

        protected Fragment fragment;

        public StandardActionBar() {
        }

        public StandardActionBar(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
