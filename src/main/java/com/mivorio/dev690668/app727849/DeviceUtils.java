/*
 * Asks the PackageManager which system handlers exist for the "Set as" chooser and the wallpaper
 * picker, and opens the picker.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;
import android.content.Intent;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether an app takes images through the "Set as" chooser (ATTACH_DATA). */
    public static boolean useSetAsChooser() {
        return answers(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the device has a wallpaper picker (ACTION_SET_WALLPAPER). */
    public static boolean hasWallpaperHandler() {
        return answers(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperHandler(Activity activity) {
        // startActivity throws ActivityNotFoundException when no picker exists;
        // hasWallpaperHandler tells beforehand whether one does.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean answers(Intent intent) {
        // With flags 0 nothing is filtered out, so a single matching activity is enough for true.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
