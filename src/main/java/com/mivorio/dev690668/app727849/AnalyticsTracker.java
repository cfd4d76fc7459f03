package com.mivorio.dev690668.app727849;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Every event from this class carries the package name, and each call first checks
 * FlurryAgent.isSessionActive(). When that is false, nothing is built or sent.
 */
public final class AnalyticsTracker
{

    public static void trackPageView(String name)
    {
    	if (FlurryAgent.isSessionActive())
    	{
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("package_name", "com.mivorio.dev690668.app727849");
    		
    		// The activity type is added only for a non-null, non-empty name. Otherwise the page
    		// view carries just the package name.
    		if (name != null && !name.equals(""))
        		map.put("activity_type", name);
    			
    		FlurryAgent.logEvent("page_view", map);
    	}
    
    }

    public static boolean isEnabled()
    {
    	return FlurryAgent.isSessionActive();
    
    }

    public static void endSession()
    {
    	if (FlurryAgent.isSessionActive())
    		FlurryAgent.onEndSession(MivorioApplication.getInstance());
    
    }
    
    public static void trackBannerAd() {
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev690668.app727849");
            FlurryAgent.logEvent("banner_ad", map);
        }
    }
}
