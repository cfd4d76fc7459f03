package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service: it keeps the session, events and properties in memory, in
 * order, and logs them; it sends nothing. The session is active while any screen has started it:
 * the first start begins it (and calls the launch listener), the last b() ends it.
 */
public final class a {

    private static final String TAG = "Analytics";

    /** Logged events in order: the name and its parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();
    /** Session properties, in the order they were first set. */
    public static final Map<String, String> properties = new LinkedHashMap<>();

    private static b launchListener;
    private static int screens;

    private a() {
    }

    public static void setLaunchListener(b listener) {
        launchListener = listener;
    }

    public static void startSession(Context context) {
        screens++;
        if (screens == 1) {
            Log.i(TAG, "session started for " + context.getPackageName());
            if (launchListener != null) {
                launchListener.a();
            }
        }
    }

    /** Whether a session is active. */
    public static boolean a() {
        return screens > 0;
    }

    /** Ends the session of one screen; the session ends with the last. */
    public static void b() {
        if (screens > 0 && --screens == 0) {
            Log.i(TAG, "session ended");
        }
    }

    /** Logs an event. */
    public static void a(String name, Map<String, String> parameters) {
        Map<String, String> copy = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, copy));
        Log.i(TAG, name + " " + copy);
    }

    /** Sets a session property. */
    public static void a(String key, String value) {
        properties.put(key, value);
        Log.i(TAG, key + "=" + value);
    }
}
