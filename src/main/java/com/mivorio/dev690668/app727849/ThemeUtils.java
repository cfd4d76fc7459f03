/*
 * Finds the theme resource an activity was declared with, falling back to the application's theme.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The theme resource id of the activity: its own theme, else the application's.
     */
    public static int getThemeId(Context context) {
        try {
            // The cast requires an Activity context; a Context that is not one fails here with
            // ClassCastException, which the catch below does not handle.
            return context.getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager does not know the activity's component.
            return context.getApplicationInfo().theme;
        }
    }
}
