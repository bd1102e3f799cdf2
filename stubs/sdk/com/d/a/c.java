// Stand-in for the Umeng analytics SDK's MobclickAgent (obfuscated as com.d.a.c): events, pages and
// resume/pause are appended to EVENTS, which a test can read.
package com.d.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class c {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /** Debug mode. */
    public static void b(boolean enabled) {
    }

    /** Automatic activity tracking. */
    public static void a(boolean enabled) {
    }

    public static void a(Context context, String event) {
        EVENTS.add(event);
    }

    public static void a(Context context, String event, Map<String, String> params) {
        EVENTS.add(event + " " + params);
    }

    /** Page start. */
    public static void a(String page) {
        EVENTS.add("pageStart " + page);
    }

    /** Page end. */
    public static void b(String page) {
        EVENTS.add("pageEnd " + page);
    }

    public static void b(Context context) {
        EVENTS.add("resume");
    }

    public static void a(Context context) {
        EVENTS.add("pause");
    }
}
