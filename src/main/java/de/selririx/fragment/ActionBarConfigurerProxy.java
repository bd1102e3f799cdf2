/*
 * Forwards every ActionBarConfigurer call unchanged to a wrapped delegate, so a subclass can
 * override only the calls it needs to alter.
 */
package de.selririx.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActionBarConfigurerProxy implements ActionBarConfigurer {
    /**
     * Protected so subclasses can reach it; it is not checked for null, so a null delegate throws
     * NullPointerException on the first forwarded call.
     */
    protected ActionBarConfigurer delegate;

    public ActionBarConfigurerProxy(ActionBarConfigurer delegate) {
        this.delegate = delegate;
    }

    @Override
    public CharSequence getTitle() {
        return delegate.getTitle();
    }

    @Override
    public int getTitlePadding() {
        return delegate.getTitlePadding();
    }

    @Override
    public boolean shouldShowBackButton() {
        return delegate.shouldShowBackButton();
    }

    @Override
    public View createTitleView(LayoutInflater inflater,
                                ViewGroup container) {
        return delegate.createTitleView(inflater, container);
    }

    @Override
    public View createActionView(LayoutInflater inflater,
                                 ViewGroup container) {
        return delegate.createActionView(inflater, container);
    }
}
