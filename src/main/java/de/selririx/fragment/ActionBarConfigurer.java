/*
 * Describes a fragment's action bar: back button visibility, custom action and title views
 * inflated into a container, and the title text and padding.
 */
package de.selririx.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ActionBarConfigurer {


    boolean shouldShowBackButton();

    View createActionView(LayoutInflater inflater,
                          ViewGroup container);

    View createTitleView(LayoutInflater inflater,
                         ViewGroup container);

    CharSequence getTitle();

    int getTitlePadding();

    /**
     * Implemented by objects that can hand out an ActionBarConfigurer.
     */
    interface ActionBarConfigurerFactory {

        public abstract ActionBarConfigurer getActionBarConfigurer();
    }
}
