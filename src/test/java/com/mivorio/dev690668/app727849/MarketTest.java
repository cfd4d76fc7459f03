/*
 * Checks which store link Market207380.runIntent opens for each installer package, and when it
 * shows the failure toast. Each test registers chosen links as resolvable and launches the index
 * screen through runIntent below. It then reads the next started activity and the latest toast
 * from Robolectric's shadows.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private static final String PACKAGE = "com.mivorio.dev690668.app727849";

    /** Installs the app from that store, starts a screen and follows the store link. */
    private static Activity runIntent(String installer, String... answered) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.setInstallerPackageName(PACKAGE, installer);
        // With activity checking on, starting an intent that no registered ResolveInfo matches
        // throws instead of succeeding silently. So only the links passed in count as answerable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String link : answered) {
            ResolveInfo answer = new ResolveInfo();
            answer.activityInfo = new ActivityInfo();
            answer.activityInfo.packageName = "store";
            answer.activityInfo.name = "store.Page";
            // Every answerable link resolves to the same made-up store activity; matching is by
            // the VIEW action plus the exact link as data.
            shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), answer);
        }
        Activity activity = IndexScreenTest.launch().get();
        // Runs after the screen is up, so anything the launch itself started is already recorded
        // before the link is followed.
        new Market207380().runIntent(activity);
        return activity;
    }

    private static void assertOpens(Activity activity, String link) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(link), opened.getData());
        // A successful open must not also raise the failure toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void assertOpensNothing(Activity activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googlePlayOpensTheMarketLink() {
        // A null installer and the Play package take the same path: the market: link is tried
        // first and opens.
        assertOpens(runIntent(null, "market://details?id=" + PACKAGE), "market://details?id=" + PACKAGE);
        assertOpens(runIntent("com.android.vending", "market://details?id=" + PACKAGE), "market://details?id=" + PACKAGE);
    }

    @Test
    public void googlePlayFallsBackToTheWebLink() {
        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        // Only the http link resolves here, so the market: attempt fails and the web link is what
        // ends up started.
        assertOpens(runIntent(null, web), web);
    }

    @Test
    public void nothingAnsweringShowsTheToast() {
        Activity activity = runIntent(null);
        assertOpensNothing(activity);
        // With no link answerable, nothing starts and the toast carries the
        // unable_to_open_market_link text.
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amazonOpensItsAppLink() {
        String amazon = "amzn://apps/android?p=" + PACKAGE;
        assertOpens(runIntent("com.amazon.venezia", amazon), amazon);
        assertEquals("", AppUtils.getAmazonAppId("developer?name=Mivorio"));
    }

    @Test
    public void otherStoreOpensNothingWhileItsLinkIsUnset() {
        // An unknown installer with nothing registered must neither start an activity nor show the
        // toast.
        Activity activity = runIntent("org.other.store");
        assertOpensNothing(activity);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
