/*
 * Replaces FlurryAgent's static calls so the tests can read what the app reported. A counter of
 * started screens decides whether a session is active. A listener captured from the builder shadow
 * is called when that counter goes from zero to one. Logged events and session properties collect
 * in static collections that persist across tests until reset() clears them.
 */
package com.mivorio.dev690668.app727849;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes Flurry's place in every test (robolectric.properties), so nothing is sent and the tests
 * can read what the app reported: the session is active while any screen has started it, the
 * first start calls the listener, and events and session properties are kept in order.
 */
@Implements(value = FlurryAgent.class, isInAndroidSdk = false)
public class ShadowFlurryAgent {

    /**
     * Each entry pairs an event name with an immutable copy of its parameters, so later changes by
     * the app don't alter what was recorded; Map.copyOf throws on a null map, key or value.
     */
    static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();
    static final Map<String, String> properties = new LinkedHashMap<>();
    /**
     * Written by ShadowBuilder.withListener and read by onStartSession, so the builder must run
     * before the first session start for the callback to fire.
     */
    private static FlurryAgentListener listener;
    private static int screens;

    /**
     * The empty body keeps FlurryAgent's own static initializer from running under the tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void onStartSession(Context context) {
        // The pre-increment fires the listener only on the zero-to-one step. For example, two
        // screens starting give one callback; after both end, the next start calls it again.
        if (++screens == 1 && listener != null) {
            listener.onSessionStarted();
        }
    }

    @Implementation
    protected static void onEndSession(Context context) {
        // Extra end calls leave the count at zero, so it never goes negative.
        if (screens > 0) {
            screens--;
        }
    }

    @Implementation
    protected static boolean isSessionActive() {
        return screens > 0;
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
        events.add(Map.entry(name, Map.copyOf(parameters)));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    @Implementation
    protected static void addSessionProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Ends every session and forgets what was reported. */
    static void reset() {
        // The listener is not cleared, so one set through the builder outlives reset().
        screens = 0;
        events.clear();
        properties.clear();
    }

    @Implements(value = FlurryAgent.Builder.class, isInAndroidSdk = false)
    public static class ShadowBuilder {

        @RealObject
        private FlurryAgent.Builder builder;

        @Implementation
        protected FlurryAgent.Builder withListener(FlurryAgentListener agentListener) {
            listener = agentListener;
            // Returns the real builder so the app's chained builder calls keep working.
            return builder;
        }

        /**
         * The context and key are ignored, so no real agent is set up.
         */
        @Implementation
        protected void build(Context context, String apiKey) {
        }
    }
}
