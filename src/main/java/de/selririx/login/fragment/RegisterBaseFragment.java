/*
 * Base for registration step screens: each subclass supplies its layout, button text, view setup
 * and submit action. onCreateView inflates the layout, wires the btn_next button to submit() and
 * the txt_skip view to onSkipClick(), and starts the button disabled. It then hands the root to
 * initViews. Subclasses turn the button on and off through setNextEnabled as their input becomes
 * valid or invalid.
 */
package de.selririx.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.fragment.ActionBarConfigurer;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.RegisterInfo;
import de.selririx.widget.ActionbarButton;

public abstract class RegisterBaseFragment extends WyFragment {

    private ActionbarButton actionButton;

    protected abstract void initViews(View root);

    protected abstract int getLayoutResId();

    protected abstract void submit();

    protected int getButtonTextResId() {
        return R.string.button_next;
    }

    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), getLayoutResId(), null);
        // The layout from getLayoutResId must contain both btn_next and txt_skip; if either is
        // missing, findViewById returns null and the calls below throw.
        actionButton = (ActionbarButton) root.findViewById(R.id.btn_next);
        actionButton.setText(getButtonTextResId());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Starts disabled, so submit() cannot run until the subclass enables the button.
        actionButton.setEnabled(false);
        root.findViewById(R.id.txt_skip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSkipClick();
                    }
                }
        );
        // Runs after actionButton is assigned, so initViews may already call setNextEnabled.
        initViews(root);
        return root;
    }

    /**
     * Only valid after onCreateView; before that actionButton is null.
     */
    protected void setNextEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    protected void onDataSaved() {
    }

    /**
     * Final, so no step can supply a configurer; every step returns null.
     */
    @Override
    public final ActionBarConfigurer getActionBarConfigurer() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public RegisterInfo getRegisterInfo() {
        return null;
    }

    /**
     * Package-private no-op, so skip taps do nothing unless a subclass in this package overrides
     * it.
     */
    void onSkipClick() {

    }
}
