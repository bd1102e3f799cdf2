/*
 * Composite logger that forwards every AnalyticsLogger call to each registered logger, in the
 * order they were added. With no loggers registered, every call does nothing. AnalyticsManager
 * holds one instance and fills it through clearLoggers and addLogger.
 */
package de.selririx.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.selririx.model.Gender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MuitleAnalyticsLogger implements AnalyticsLogger {
    /**
     * Sized for two entries, the number initLoggers adds; it grows if more are added.
     */
    private List<AnalyticsLogger> loggers = new ArrayList<>(2);

    public void addLogger(AnalyticsLogger logger) {
        // No duplicate check: a logger added twice receives each call twice.
        loggers.add(logger);
    }

    public void clearLoggers() {
        loggers.clear();
    }

    @Override
    public void logEvent(String event) {
        // If one logger throws, the loop stops and later loggers miss this call; the same holds
        // for every method here.
        for (AnalyticsLogger logger : loggers) {
            logger.logEvent(event);
        }
    }

    @Override
    public void logTimedEvent(String eventName, boolean isTimed) {
        for (AnalyticsLogger logger : loggers) {
            logger.logTimedEvent(eventName, isTimed);
        }
    }

    @Override
    public void logEventWithParams(String eventName, Map<String, String> mMap) {
        for (AnalyticsLogger logger : loggers) {
            logger.logEventWithParams(eventName, mMap);
        }
    }

    @Override
    public void endTimedEventWithParams(String eventName, Map<String, String> mMap) {
        for (AnalyticsLogger logger : loggers) {
            logger.endTimedEventWithParams(eventName, mMap);
        }
    }

    @Override
    public void setLogEvents(boolean enable) {
        // UmengAnalytics ignores this, so only FlurryAnalytics changes its behaviour.
        for (AnalyticsLogger logger : loggers) {
            logger.setLogEvents(enable);
        }
    }

    @Override
    public void startSession(Context context) {
        for (AnalyticsLogger logger : loggers) {
            logger.startSession(context);
        }
    }

    @Override
    public void endSession(Context context) {
        for (AnalyticsLogger logger : loggers) {
            logger.endSession(context);
        }
    }

    @Override
    public void onPageView() {
        // Only FlurryAnalytics acts on page views; the other shown loggers leave this empty.
        for (AnalyticsLogger logger : loggers) {
            logger.onPageView();
        }
    }

    @Override
    public void setReportUrl(String reportUrl) {
        for (AnalyticsLogger logger : loggers) {
            logger.setReportUrl(reportUrl);
        }
    }

    @Override
    public void setUserId(String userId) {
        for (AnalyticsLogger logger : loggers) {
            logger.setUserId(userId);
        }
    }

    @Override
    public void logClickEvent(AnalyticConfigurer analyticsDefinition, String parameter) {
        // Each logger builds its own event name from the configurer.
        for (AnalyticsLogger logger : loggers) {
            logger.logClickEvent(analyticsDefinition, parameter);
        }
    }

    @Override
    public void setGender(Gender gender) {
        for (AnalyticsLogger logger : loggers) {
            logger.setGender(gender);
        }
    }

    @Override
    public void onFragmentResume(Fragment fragment, AnalyticConfigurer configurer) {
        // Of the shown loggers, only UmengAnalytics does anything here.
        for (AnalyticsLogger logger : loggers) {
            logger.onFragmentResume(fragment, configurer);
        }
    }

    @Override
    public void onFragmentPause(Fragment fragment, AnalyticConfigurer configurer) {
        for (AnalyticsLogger logger : loggers) {
            logger.onFragmentPause(fragment, configurer);
        }
    }

}
