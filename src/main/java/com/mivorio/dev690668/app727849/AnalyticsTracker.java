package com.mivorio.dev690668.app727849;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Every event from this class carries the package name, and each call first checks a.a(). When
 * that is false, nothing is built or sent.
 */
public final class AnalyticsTracker
{

    public static void trackPageView(String name)
    {
    	if (a.a())
    	{
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("package_name", "com.mivorio.dev690668.app727849");
    		
    		// The activity type is added only for a non-null, non-empty name. Otherwise the page
    		// view carries just the package name.
    		if (name != null && !name.equals(""))
        		map.put("activity_type", name);
    			
    		a.a("page_view", map);
    	}
    
    }

    public static boolean isEnabled()
    {
    	return a.a();
    
    }

    public static void endSession()
    {
    	if (a.a())
    		a.b();
    
    }
    
    public static void trackBannerAd() {
        if (a.a()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev690668.app727849");
            a.a("banner_ad", map);
        }
    }
}
