/*
 * Keeps one process-wide MuitleAnalyticsLogger and fills it with a FlurryAnalytics and an
 * UmengAnalytics. Callers reach every backend through getAnalyticsLogger, which forwards nothing
 * until initLoggers has run.
 */
package de.selririx.analytics;

public class AnalyticsManager {
    private static MuitleAnalyticsLogger logger;

    public static MuitleAnalyticsLogger getAnalyticsLogger() {
        // Created on the first call; every later call returns the same instance.
        if (logger == null) {
            logger = new MuitleAnalyticsLogger();
        }
        return logger;
    }

    public static void initLoggers() {
        // Clearing first means a repeated initLoggers call still leaves exactly two loggers, not
        // duplicates.
        getAnalyticsLogger().clearLoggers();
        FlurryAnalytics flurry = new FlurryAnalytics();
        getAnalyticsLogger().addLogger(flurry);

        UmengAnalytics umeng = new UmengAnalytics();
        getAnalyticsLogger().addLogger(umeng);
    }
}
