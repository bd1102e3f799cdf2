package de.selririx.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.selririx.model.Gender;

import java.util.Map;

/**
 * Contract that every analytics backend implements: plain, parameterised and timed events,
 * sessions, page views, user attributes, click events and fragment resume and pause hooks.
 * MuitleAnalyticsLogger forwards each call to a list of these, and NoAnalytics implements all of
 * them as no-ops.
 */
public interface AnalyticsLogger {

    void logEvent(String eventName);

    /**
     * FlurryAnalytics passes isTimed through; UmengAnalytics ignores it and logs a plain event.
     */
    void logTimedEvent(String eventName, boolean isTimed);

    void logEventWithParams(String eventName, Map<String, String> mMap);

    void endTimedEventWithParams(String eventName, Map<String, String> mMap);

    void setLogEvents(boolean enable);

    void startSession(Context context);

    void endSession(Context context);

    void onPageView();

    void setReportUrl(String url);

    void setUserId(String userid);

    /**
     * The shown implementations name the event getClickSimpleName() + "_" + parameter.
     */
    void logClickEvent(AnalyticConfigurer analyticsDefinition, String parameter);

    void setGender(Gender gender);

    void onFragmentResume(Fragment fragment, AnalyticConfigurer configurer);

    void onFragmentPause(Fragment fragment, AnalyticConfigurer configurer);
}
