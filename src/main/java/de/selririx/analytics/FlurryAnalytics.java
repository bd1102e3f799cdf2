/*
 * Adapts AnalyticsLogger onto the static FlurryAgent API. The constructor sets global agent
 * options once. Each method then forwards to the matching FlurryAgent call, and some also echo the
 * event to Log.info. Because the options are global, the settings of the last instance built apply
 * to all of them. Sessions are opened with the app key from BuildUtils and closed with the given
 * context.
 */
package de.selririx.analytics;

import android.content.Context;
import android.location.Criteria;
import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;

import de.selririx.model.Gender;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.Log;

import java.util.Map;

public class FlurryAnalytics implements AnalyticsLogger {

    /**
     * When true, each event is also written to Log.info under the tag FlurryAnalytics.
     */
    private boolean logEnabled = false;

    private FlurryAnalytics(boolean reportLocation, boolean CaptureUncaughtExceptions, boolean LogEnabled) {
        // 设置是否上传位置信息
        FlurryAgent.setReportLocation(reportLocation);
        // 设置是否记录未知的异常错误
        FlurryAgent.setCaptureUncaughtExceptions(CaptureUncaughtExceptions);
        // 设置true表示log可见
        FlurryAgent.setLogEnabled(LogEnabled);
        // For example, version "2.1" and channel "store" give the version name "2.1.store".
        FlurryAgent.setVersionName(BuildUtils.getVersionName() + "." + BuildUtils.getChannel());
        FlurryAgent.setLogEvents(true);
    }

    public FlurryAnalytics() {
        // Location reporting, uncaught-exception capture and agent logging are all turned off.
        this(false, false, false);
    }

    @Override
    public void setLogEvents(boolean set) {
        FlurryAgent.setLogEvents(set);
    }

    @Override
    public void startSession(Context context) {
        FlurryAgent.onStartSession(context, BuildUtils.getFlurryAppkey());
    }

    @Override
    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * Logs a timed event in your application. This event can only take name parameter.
     * <p/>
     * //eventID : 事件的名字. eg.准备执行一件事.
     *
     * @param eventID
     */
    @Override
    public void logEvent(String eventID) {
        if (logEnabled) {
            Log.info("FlurryAnalytics", eventID);
        }
        // Passes timed=true, so a plain event is recorded as timed. A call through
        // logEventWithParams is untimed.
        FlurryAgent.logEvent(eventID, true);
    }

    @Override
    public void logEventWithParams(String eventID, Map<String, String> mMap) {
        // Always untimed; use logEventWithParamsTimed for a timed event with parameters.
        logEventWithParamsTimed(eventID, mMap, false);
    }

    @Override
    public void logTimedEvent(String eventID, boolean isTimed) {
        if (logEnabled) {
            Log.info("FlurryAnalytics", eventID);
        }
        FlurryAgent.logEvent(eventID, isTimed);
    }

    /**
     * Logs an event in your application with parameters.
     * <p/>
     * //eventID : 事件的名字. eg.准备执行一件事.
     * //parameters : 自定义参数.
     * //timed : true | false : 是否计时.
     *
     * @param eventID
     * @param mMap
     * @param timed
     */
    public void logEventWithParamsTimed(String eventID, Map<String, String> mMap, boolean timed) {
        if (logEnabled) {
            Log.info("FlurryAnalytics", eventID + "  mMap=" + mMap);
        }
        FlurryAgent.logEvent(eventID, mMap, timed);
    }


    /**
     * Ends a timed event in your application.
     * <p/>
     * //eventID : 事件的名字. eg.准备执行一件事.
     *
     * @param eventID
     */
    public void endTimedEvent(String eventID) {
        // Not part of AnalyticsLogger, so it is reachable only through a FlurryAnalytics
        // reference, not through the fan-out logger.
        FlurryAgent.endTimedEvent(eventID);
    }

    @Override
    public void endTimedEventWithParams(String eventID, Map<String, String> mMap) {
        FlurryAgent.endTimedEvent(eventID, mMap);
    }

    @Override
    public void onPageView() {
        FlurryAgent.onPageView();
    }


    @Override
    public void setReportUrl(String reportUrl) {
        FlurryAgent.setReportUrl(reportUrl);
    }

    /**
     * This method and setAge are outside the interface and are called only on a FlurryAnalytics
     * reference.
     */
    public void setLocationCriteria(Criteria criteria) {
        FlurryAgent.setLocationCriteria(criteria);
    }

    public void setAge(int age) {
        FlurryAgent.setAge(age);
    }

    @Override
    public void setGender(Gender gender) {
        // 1 = male, 0 = female, -1 = unknown
        FlurryAgent.setGender(gender == Gender.Male ? (byte) 1 : gender == Gender.Female ? (byte) 0 : (byte) -1);
    }

    @Override
    public void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }

    @Override
    public void logClickEvent(AnalyticConfigurer analyticsDefinition, String parameter) {
        // For example, name "Home" and parameter "share" give "Home_share", and a null parameter
        // gives "Home_null". The event is logged untimed and then ended under the same name.
        logTimedEvent(analyticsDefinition.getClickSimpleName() + "_" + parameter, false);
        endTimedEvent(analyticsDefinition.getClickSimpleName() + "_" + parameter);
    }

    @Override
    @Deprecated
    public void onFragmentResume(Fragment fragment, AnalyticConfigurer configurer) {
    }

    @Override
    @Deprecated
    public void onFragmentPause(Fragment fragment, AnalyticConfigurer configurer) {
    }


}
