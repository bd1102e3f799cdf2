/*
 * Fills a shared action bar layout from the current ActionBarConfigurer. setConfigurer stores the
 * configurer and sends an action_bar_updated local broadcast. bind then applies back-button
 * visibility, title, padding, and the custom title and action views to a given root view. The root
 * is remembered so that refresh can rebind it after the configurer changes, and clicks on it send
 * an action_bar_clicked broadcast synchronously.
 */
package de.selririx.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.ActionBarConfigurer;

/**
 * ActionBar.
 * <p/>
 * It is possible to configure the following elements:
 * <ul>
 * <li>Title</li>
 * <li>Back button</li>
 * <li>Action views</li>
 * </ul>
 */
public class ActionBarService {

    private ActionBarConfigurer configurer;

    private TextView titleView;

    private View rootView;

    Context context;

    public ActionBarService(Context context) {
        this.context = context;
    }

    /**
     * Looks up the instance only on the application context, unlike the other getInstance methods,
     * which try the given context first, and throws IllegalStateException when it is absent.
     */
    public static ActionBarService getInstance(Context context) {
        ActionBarService service = (ActionBarService) context.getApplicationContext()
                .getSystemService("de.selririx.service.ActionBarTransparentService");
        if (service == null)
            throw new IllegalStateException("ActionBarService not available");
        return service;
    }

    /**
     * Does nothing unless both a root and a configurer exist, so calling bind before setConfigurer
     * leaves rootView unset and refresh stays a no-op.
     */
    public void bind(View root) {
        if (root == null || configurer == null)
            return;

        this.rootView = root;
        // Each bind replaces the listener; sendBroadcastSync delivers to local receivers before
        // onClick returns.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcastSync(new Intent("de.selririx.service.action_bar_clicked"));
            }
        });
        root.findViewById(R.id.title_back).setVisibility(
                configurer.shouldShowBackButton() ? View.VISIBLE : View.GONE);
        titleView = (TextView) root.findViewById(R.id.title_text);
        // A null or empty title hides the text view instead of showing a blank one.
        if (TextUtils.isEmpty(configurer.getTitle()))
            titleView.setVisibility(View.GONE);
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(configurer.getTitle());
        }
        titleView
                .setPadding(configurer.getTitlePadding(), 0, configurer.getTitlePadding(), 0);

        // Both containers are cleared before the configurer fills them, so repeated binds do not
        // stack duplicate custom views.
        ViewGroup titleContainer = (ViewGroup) root.findViewById(R.id.title_custom);
        titleContainer.removeAllViews();
        configurer.createTitleView(LayoutInflater.from(rootView.getContext()), titleContainer);

        ViewGroup actionContainer = (ViewGroup) root.findViewById(R.id.action_container);
        actionContainer.removeAllViews();
        configurer.createActionView(LayoutInflater.from(rootView.getContext()), actionContainer);

    }

    /**
     * Rebinds the last root with the current configurer and does nothing until a bind has
     * succeeded once.
     */
    public void refresh() {
        if (rootView != null)
            bind(rootView);
    }

    /**
     * Does not rebind on its own; the view changes only when bind or refresh runs.
     */
    public void setConfigurer(ActionBarConfigurer configurer) {
        this.configurer = configurer;
        notifyUpdated();
    }

    private void notifyUpdated() {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcastSync(new Intent("de.selririx.service.action_bar_updated"));
    }

    /**
     * Needs an earlier successful bind, because titleView is assigned only there; it also forces
     * the title visible even if bind hid it.
     */
    public void setTitle(String title){
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
