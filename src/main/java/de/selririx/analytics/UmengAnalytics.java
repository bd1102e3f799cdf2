/*
 * Adapts AnalyticsLogger onto static methods of the classes a_2 and c. The constructor configures
 * them once. Only logEvent, logTimedEvent, logEventWithParams, logClickEvent and the two fragment
 * hooks forward anything; the other eight methods are empty. Events are sent with
 * AppContext.getContext() rather than a caller's context.
 */
package de.selririx.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.d.a.a_2;
import com.d.a.c;

import de.selririx.AppContext;
import de.selririx.model.Gender;
import de.selririx.utils.BuildUtils;

import java.util.Map;

public class UmengAnalytics implements AnalyticsLogger {

    public UmengAnalytics() {
        // 初始化分析: app key 与渠道
        a_2.a("YOUR_UMENG_APPKEY");
        // Uses the same channel that FlurryAnalytics appends to its version name.
        a_2.b(BuildUtils.getChannel());
        c.b(false);
        c.a(false);
    }

    @Override
    public void logEvent(String event) {
        c.a(AppContext.getContext(), event);
    }

    @Override
    public void logTimedEvent(String eventName, boolean isTimed) {
        // isTimed is dropped; every call becomes a plain logEvent.
        logEvent(eventName);
    }

    @Override
    public void logEventWithParams(String eventName, Map<String, String> mMap) {
        c.a(AppContext.getContext(), eventName, mMap);
    }

    @Override
    @Deprecated
    public void endTimedEventWithParams(String eventName, Map<String, String> mMap) {
    }

    @Override
    public void setLogEvents(boolean enable) {
    }

    @Override
    @Deprecated
    public void startSession(Context context) {
    }

    @Override
    @Deprecated
    public void endSession(Context context) {
    }

    @Override
    @Deprecated
    public void onPageView() {
    }

    @Override
    @Deprecated
    public void setReportUrl(String reportUrl) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void logClickEvent(AnalyticConfigurer analyticsDefinition, String parameter) {
        // Same name format as FlurryAnalytics: "Home" and "share" give "Home_share".
        c.a(AppContext.getContext(), analyticsDefinition.getClickSimpleName() + "_" + parameter);
    }

    @Override
    @Deprecated
    public void setGender(Gender gender) {
    }


    @Override
    public void onFragmentResume(Fragment fragment, AnalyticConfigurer configurer) {
        // On resume the configurer's name goes to c.a and then the activity to c.b.
        c.a(configurer.getClickSimpleName());
        c.b(fragment.getActivity());
    }

    @Override
    public void onFragmentPause(Fragment fragment, AnalyticConfigurer configurer) {
        // On pause the pairing is reversed: the name goes to c.b and then the activity to c.a.
        c.b(configurer.getClickSimpleName());
        c.a(fragment.getActivity());
    }


}
