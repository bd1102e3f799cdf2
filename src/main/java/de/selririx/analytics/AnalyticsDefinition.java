/*
 * Wraps the shared fan-out logger so a single optional string is sent either as a one-entry map or
 * not sent at all.
 */
package de.selririx.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsDefinition {

    /**
     * Logs an event; a non-empty parameter is sent under the key "parameter".
     */
    public static void logEventWithParameter(String eventName, String parameter) {
        // TextUtils.isEmpty treats null and "" alike, so both go to logEvent. For example
        // ("share", "photo") sends the map {parameter=photo}, while ("share", "") sends a bare
        // "share".
        if (!TextUtils.isEmpty(parameter)) {
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("parameter", parameter);
            AnalyticsManager.getAnalyticsLogger().logEventWithParams(eventName, mMap);
        } else {
            AnalyticsManager.getAnalyticsLogger().logEvent(eventName);
        }
    }
}
