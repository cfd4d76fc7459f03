/*
 * Checks the Flurry session and its events through a shadow agent: the session stays on while any
 * screen is started, launch and page view events carry the package name, page views after the
 * session ends are not logged, and a page view without a name carries only the package.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final String PACKAGE = "com.mivorio.dev690668.app727849";
    /**
     * The parameters every event carries at least.
     */
    private static final Map<String, String> PACKAGE_ONLY = Map.of("package_name", PACKAGE);

    @Before
    public void endEarlierSessions() {
        // The shadow's state is static and outlives a test, so it is reset before each one.
        ShadowFlurryAgent.reset();
    }

    /** The events logged so far, banner reports left out. */
    private static List<Map.Entry<String, Map<String, String>>> events() {
        // Banner reports are left out so the expected lists hold only launch and page view events
        // in order.
        return ShadowFlurryAgent.events.stream().filter(e -> !e.getKey().equals("banner_ad")).toList();
    }

    @Test
    public void theSessionLastsWhileAnyScreenIsStarted() {
        ActivityController<Gallery121297> index = IndexScreenTest.launch();
        ActivityController<Gallery121297_Content> viewer = ViewerTest.open(0);
        // Stopping the index screen alone must not end the session while the viewer is still
        // started.
        index.pause().stop();
        assertTrue(AnalyticsTracker.isEnabled());
        assertEquals(List.of(
                Map.entry("app_launch", PACKAGE_ONLY),
                Map.entry("page_view", Map.of("package_name", PACKAGE, "activity_type", "Photo Index")),
                Map.entry("page_view", Map.of("package_name", PACKAGE, "activity_type", "Photo"))), events());
        // The package name is also set as a session-wide property, not only per event.
        assertEquals(PACKAGE, ShadowFlurryAgent.properties.get("package_name"));

        viewer.pause().stop();
        assertFalse(AnalyticsTracker.isEnabled());
        AnalyticsTracker.trackPageView("Photo");
        // A page view after the last stop is not logged, so the count stays at 3.
        assertEquals(3, events().size());
    }

    @Test
    public void aPageViewWithoutANameCarriesOnlyThePackage() {
        IndexScreenTest.launch();
        // Events from launching are cleared so only the two page views below remain.
        ShadowFlurryAgent.events.clear();
        AnalyticsTracker.trackPageView("");
        AnalyticsTracker.trackPageView(null);
        // A null name and an empty name both give a page_view whose parameters hold only the
        // package name.
        assertEquals(List.of(Map.entry("page_view", PACKAGE_ONLY), Map.entry("page_view", PACKAGE_ONLY)), events());
    }
}
