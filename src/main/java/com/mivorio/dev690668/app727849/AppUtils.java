/*
 * Tells how the app was installed and opens store links. The installer package name reported by
 * the PackageManager decides the store: Amazon's, Google Play, or another one. An unknown
 * installer (null) counts as none of these, so isAmazonMarket and isOtherMarket are both false for
 * it. openMarketLink tries a store link, then a web link, then tells the user.
 */
package com.mivorio.dev690668.app727849;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class AppUtils {

    private static final String AMAZON_INSTALLER = "com.amazon.venezia";
    private static final String GOOGLE_INSTALLER = "com.android.vending";

    private AppUtils() {
    }

    public static boolean isWallpaperDisabled() {
        // Read from a boolean resource, so it is fixed per build; getInstance() must have been set
        // by MivorioApplication.onCreate first.
        return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_disabled);
    }

    /** Installed from Amazon's store. */
    public static boolean isAmazonMarket() {
        return AMAZON_INSTALLER.equals(installer());
    }

    /** Installed from a store that is neither Google Play nor Amazon's. */
    public static boolean isOtherMarket() {
        String installer = installer();
        // The null check makes an app with no recorded installer count as no other store.
        return installer != null && !AMAZON_INSTALLER.equals(installer) && !GOOGLE_INSTALLER.equals(installer);
    }

    /** "details?id=P" gives "android?p=P"; a sublink without an id gives "". */
    public static String getAmazonAppId(String sublink) {
        String id = Uri.parse("market://" + sublink).getQueryParameter("id");
        return (id == null || id.isEmpty()) ? "" : "android?p=" + id;
    }

    /** The other store's page, from the other_market_link setting ("" when unset). */
    public static String getOtherMarketLink(Context context, String sublink) {
        return context.getString(R.string.other_market_link);
    }

    /** Opens the link, else the web link, else shows unable_to_open_market_link. */
    public static void openMarketLink(Context context, String link, String webLink) {
        // The store link is tried first and the web link second; the first one an activity accepts
        // ends the method.
        for (String uri : new String[] {link, webLink}) {
            try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity,
                // such as the application.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                // tries the next link
            }
        }
        // Reached only when neither link has an activity to handle it.
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }

    private static String installer() {
        MivorioApplication app = MivorioApplication.getInstance();
        // Asks for the installer of this app's own package; the package manager gives null when
        // none is recorded.
        return app.getPackageManager().getInstallerPackageName(app.getPackageName());
    }
}
