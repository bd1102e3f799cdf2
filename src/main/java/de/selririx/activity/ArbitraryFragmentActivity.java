/*
 * Generic host activity that builds its fragment from a class name given in the intent extras and
 * passes that fragment a bundle of arguments. The same bundle also carries window options (full
 * screen, pan on soft input) and transition choices. These are read in onCreate before the base
 * class sets the layout, and they are applied again when the activity finishes. initFragment runs
 * from inside the base class's onCreate, so by then the options have already been read.
 */
package de.selririx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import de.selririx.R;

public class ArbitraryFragmentActivity extends BaseFragmentActivity {
    
    private boolean useActivityAnimation;
    private boolean animationUp;
    private boolean animationFade;
    private int enterAnimation, exitAnimation;
    private boolean noAnimation;
    
    /**
     * Set at runtime, and it forces the no-animation transition when the activity finishes.
     */
    private boolean activityNoAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate, because the base class calls
        // setContentView there.
        Bundle args = getIntent().getBundleExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE");
        if (args != null) {
            useActivityAnimation = args.getBoolean("use_activity_animation");
            enterAnimation = args.getInt("de.selririx.activity.ArbitraryFragmentActivity.ARGUMENTS_ENTER_ANIMATION");
            exitAnimation = args.getInt("de.selririx.activity.ArbitraryFragmentActivity.ARGUMENTS_EXIT_ANIMATION");
            noAnimation = args.getBoolean("noAnimation");
            animationUp = args.getBoolean("ANIMATION_UP");
            animationFade = args.getBoolean("ANIMATION_FADE");
            if (args.getBoolean("arguments_key_window_softinputmode", false)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                
            }
            if (args.getBoolean("de.selririx.activity.ArbitraryFragmentActivity.ARGUMENTS_full_screen")) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } 
        }
        super.onCreate(savedInstanceState);
        // The enter animation is paired with a hold animation, so the previous screen stays still
        // underneath.
        if (!useActivityAnimation && enterAnimation != 0) {
            overridePendingTransition(enterAnimation, R.anim.hold);
        }
    }
    
    @Override
    public void goBack() {
        // The keyboard is hidden before the back press, and an IllegalStateException from
        // onBackPressed is only printed.
        try {
            hideKeyboard();
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Order of precedence: use_activity_animation turns off every override, then an explicit
        // exit animation, then no animation, then slide up, then fade, then the default left/right
        // slide. For example, with both ANIMATION_UP and ANIMATION_FADE set, the slide up wins.
        if (!useActivityAnimation) {
            if (exitAnimation != 0) {
                overridePendingTransition(R.anim.hold, exitAnimation);
            }
            else {
                if (noAnimation || isActivityNoAnimation()) {
                    overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_no_animation);
                } else {
                    if (animationUp) {
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (animationFade) {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
            }
        }
    }

    @Override
    protected void initFragment() {
        String fragmentClassName = null;
        Bundle arguments = null;
        // A fragment is created only when the container is empty, so a fragment the
        // FragmentManager restored after recreation is not replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null && getIntent() != null
                && getIntent().getExtras() != null) {
            fragmentClassName = getIntent().getExtras().getString("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME");
            arguments = getIntent().getExtras().getBundle("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE");
        }
        if (fragmentClassName != null) {
            try {
                // The class must have a public no-argument constructor and be a support Fragment.
                // Any failure, a bad cast included, is printed, and the activity stays empty.
                Fragment fragment = (Fragment) Class.forName(fragmentClassName).newInstance();
                showFragmentWithArgs(fragment, arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public boolean isActivityNoAnimation() {
        return activityNoAnimation;
    }

    public void setActivityNoAnimation(boolean activityNoAnimation) {
        this.activityNoAnimation = activityNoAnimation;
    }
}
