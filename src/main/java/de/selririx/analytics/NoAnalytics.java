package de.selririx.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.selririx.model.Gender;

import java.util.Map;

/**
 * Analytics的空实现
 */
public class NoAnalytics implements AnalyticsLogger {

    @Override
    public void logEvent(String event) {

    }

    @Override
    public void logTimedEvent(String eventName, boolean isTimed) {

    }

    @Override
    public void logEventWithParams(String eventName, Map<String, String> mMap) {

    }

    @Override
    public void endTimedEventWithParams(String eventName, Map<String, String> mMap) {

    }

    @Override
    public void setLogEvents(boolean enable) {

    }

    @Override
    public void startSession(Context context) {

    }

    @Override
    public void endSession(Context context) {

    }

    @Override
    public void onPageView() {

    }

    @Override
    public void setReportUrl(String reportUrl) {

    }

    @Override
    public void setUserId(String userId) {

    }

    /**
     * The configurer is never read, so getClickSimpleName is not called and a null argument causes
     * no error.
     */
    @Override
    public void logClickEvent(AnalyticConfigurer analyticsDefinition, String parameter) {

    }

    @Override
    public void setGender(Gender gender) {

    }

    /**
     * Neither argument is dereferenced, so null fragments or configurers pass without error.
     */
    @Override
    public void onFragmentResume(Fragment fragment, AnalyticConfigurer configurer) {

    }

    @Override
    public void onFragmentPause(Fragment fragment, AnalyticConfigurer configurer) {

    }

}
