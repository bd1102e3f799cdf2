/*
 * Shows a fragment either in place in a container through a FragmentManager transaction, or by
 * starting ArbitraryFragmentActivity or TranslucentActivity with the fragment's class name and an
 * argument bundle as extras. Boolean flags in the bundle steer behaviour: "showAnimation" and
 * "noBackStack" for in-place replacement, "noBackStack" as FLAG_ACTIVITY_NO_HISTORY for launches,
 * and "noAnimation", "ANIMATION_UP" and "ANIMATION_FADE" read by applyTransition right after
 * startActivity. Only the class name of a passed fragment instance is sent, so state set on that
 * instance outside the bundle does not reach the new activity.
 */
package de.selririx.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.TranslucentActivity;

public class FragmentUtils {

    public static void replaceFragment(FragmentManager fm, Fragment f, Bundle args) {
        // The two control flags are removed from the caller's bundle before setArguments, so the
        // fragment never sees them; the caller's bundle is changed in place.
        FragmentTransaction ft = fm.beginTransaction();
        boolean noBackStack = false;
        if (args != null) {
            boolean showAnimation = args.getBoolean("showAnimation");
            if (showAnimation) {
                // Enter, exit, pop-enter and pop-exit animations, so going back slides the other
                // way.
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                args.remove("showAnimation");
            }
            noBackStack = args.getBoolean("noBackStack");
            if (noBackStack) {
                args.remove("noBackStack");
            }
            f.setArguments(args);
        }
        ft.replace(R.id.layout_container_main, f);
        // Without noBackStack, pressing back pops this replacement.
        if (!noBackStack)
            ft.addToBackStack(null);
        ft.commit();
        // Runs the commit at once, so the new fragment is attached when this method returns.
        fm.executePendingTransactions();
    }

    public static void startFragmentActivity(Activity activity, Fragment f, Bundle args) {
        Intent intent = new Intent(activity, ArbitraryFragmentActivity.class);
        if (args != null) {
            // Unlike replaceFragment, the flag stays in the bundle, so the started fragment still
            // sees it.
            boolean noBackStack = args.getBoolean("noBackStack");
            if (noBackStack)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", f.getClass().getName());
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", args);
        activity.startActivity(intent);
        // overridePendingTransition affects the transition just requested, so it has to follow
        // startActivity.
        applyTransition(activity, args);
    }

    @SuppressLint("NewApi")
    public static void startFragmentFromView(Context context, Class<?> cls, Bundle extras, View view) {
        Intent intent = new Intent(context, ArbitraryFragmentActivity.class);
        if (extras != null) {
            boolean noBackStack = extras.getBoolean("noBackStack");
            if (noBackStack)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", cls.getName());
        // On Jelly Bean and later with a view, the activity scales up from the view's screen
        // rectangle. Extras are created if needed and marked with "use_activity_animation", and
        // applyTransition is skipped on this path.
        boolean addConverAnimation = view != null && Utils.hasJellyBean();
        if (addConverAnimation) {
            int[] location = new int[2];
            // Fills x and y of the view's top-left corner; a 200x80 view at (100, 300) grows from
            // that rectangle.
            view.getLocationOnScreen(location);
            ActivityOptions opt = ActivityOptions.makeScaleUpAnimation(view, location[0], location[1], view.getWidth(), view.getHeight());
            if (extras == null)
                extras = new Bundle();
            extras.putBoolean("use_activity_animation", true);
            intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
            context.startActivity(intent, opt.toBundle());
        } else {
            intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
            context.startActivity(intent);
            if (context instanceof Activity) {
                applyTransition((Activity) context, extras);
            }
        }
    }

    public static void startFragmentForResult(Fragment fragment, Fragment targetFragment, Bundle extras, int requestCode) {
        Intent intent = new Intent(AppContext.getContext(), ArbitraryFragmentActivity.class);
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", targetFragment.getClass().getName());
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
        // Activity.startActivityForResult sends the result to the hosting activity, not to this
        // fragment.
        fragment.getActivity().startActivityForResult(intent, requestCode);
        applyTransition(fragment.getActivity(), extras);
    }

    @TargetApi(16)
    public static void startFragmentForResultFromView(Fragment fragment, Class targetFragmentCls, Bundle extras, int requestCode, View view) {
        Intent intent = new Intent(AppContext.getContext(), ArbitraryFragmentActivity.class);
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", targetFragmentCls.getName());
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
        // getActivity may be null here
        if (fragment.getActivity() != null) {
            boolean addConverAnimation = view != null && Utils.hasJellyBean();
            if (addConverAnimation) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ActivityOptions opt = ActivityOptions.makeScaleUpAnimation(view, location[0], location[1], view.getWidth(), view.getHeight());
                if (extras == null)
                    extras = new Bundle();
                extras.putBoolean("use_activity_animation", true);
                intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
                fragment.getActivity().startActivityForResult(intent, requestCode, opt.toBundle());
            } else {
                intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", extras);
                fragment.getActivity().startActivityForResult(intent, requestCode);
            }
        }
    }

    public static void applyTransition(Activity activity, Bundle fragmentArgs) {
        // Order of precedence: noAnimation, then ANIMATION_UP, then ANIMATION_FADE, then the
        // default slide from the right. A bundle with both UP and FADE slides up, and a null
        // bundle gets the default.
        boolean noAnim = false;
        boolean isUp = false;
        boolean isFade = false;

        if (fragmentArgs != null) {
            noAnim = fragmentArgs.getBoolean("noAnimation");
            isUp = fragmentArgs.getBoolean("ANIMATION_UP");
            isFade = fragmentArgs.getBoolean("ANIMATION_FADE");
        }
        if (noAnim) {
            activity.overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_no_animation);
        } else if (isUp) {
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        } else if (isFade) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public static void startTranslucentFragment(Context context, Fragment fragment, Bundle bundle) {
        // Uses the same extra keys as ArbitraryFragmentActivity, so TranslucentActivity reads the
        // same class name and bundle.
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", fragment.getClass().getName());
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", bundle);
        context.startActivity(intent);
        if (context instanceof Activity)
            applyTransition((Activity) context, bundle);
    }

    public static void startTranslucentFragmentClass(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", cls.getName());
        intent.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", bundle);
        context.startActivity(intent);
        if (context instanceof Activity)
            applyTransition((Activity) context, bundle);
    }

    public static void replaceFragmentById(int parentViewResId, FragmentManager fm, Fragment f, Bundle args) {
        FragmentTransaction ft = fm.beginTransaction();
        if (args != null)
            f.setArguments(args);
        // The class name is the tag, so findFragmentByTag can look it up later; no back stack
        // entry is added.
        ft.replace(parentViewResId, f, f.getClass().getName());
        ft.commit();
        fm.executePendingTransactions();
    }
}
