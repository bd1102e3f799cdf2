// Stand-in for the Flurry analytics SDK's FlurryAgent (the served AARs lack these calls): settings are kept
// and every event, page view and session call is appended to EVENTS, which a test can read.
package com.flurry.android;

import android.content.Context;
import android.location.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static boolean logEvents = true;

    public static void setReportLocation(boolean report) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setVersionName(String versionName) {
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setReportUrl(String url) {
    }

    public static void setLocationCriteria(Criteria criteria) {
    }

    public static void setAge(int age) {
    }

    public static void setGender(byte gender) {
    }

    public static void setUserId(String userId) {
    }

    private static void record(String entry) {
        if (logEvents) {
            EVENTS.add(entry);
        }
    }

    /**
     * Records only a marker and ignores the context and API key, while the real agent starts a
     * session that reports to Flurry's servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        record("startSession");
    }

    public static void onEndSession(Context context) {
        record("endSession");
    }

    public static void logEvent(String eventId, boolean timed) {
        record(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> params, boolean timed) {
        record(eventId + " " + params);
    }

    public static void endTimedEvent(String eventId) {
        record("end " + eventId);
    }

    public static void endTimedEvent(String eventId, Map<String, String> params) {
        record("end " + eventId + " " + params);
    }

    public static void onPageView() {
        record("pageView");
    }
}
