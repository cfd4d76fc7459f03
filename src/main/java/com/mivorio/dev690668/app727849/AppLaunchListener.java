package com.mivorio.dev690668.app727849;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry callback that records the package name and logs an "app_launch" event.
 */
final class AppLaunchListener implements FlurryAgentListener {
    @Override
    public void onSessionStarted() {
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev690668.app727849");

        // The launch event map repeats the package name, so the event itself carries it as well.
        Map<String, String> map = new HashMap<String, String>();
        map.put("package_name", "com.mivorio.dev690668.app727849");

        FlurryAgent.logEvent("app_launch", map);
    }
}
