package com.mivorio.dev690668.app727849;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry callback that records the package name and logs an "app_launch" event.
 */
final class AppLaunchListener implements com.flurry.android.b {
    @Override
    public void a() {
        a.a("package_name", "com.mivorio.dev690668.app727849");

        // The launch event map repeats the package name, so the event itself carries it as well.
        Map<String, String> map = new HashMap<String, String>();
        map.put("package_name", "com.mivorio.dev690668.app727849");

        a.a("app_launch", map);
    }
}
