/*
 * Drives sharing, set-as-wallpaper and the file provider through the index grid's context menu and
 * the viewer's menu. Each check reads the chooser the app started and the intent it wraps. Shared
 * photos are compared byte for byte with the bundled asset, read back through the content URI.
 * Wallpaper copies are compared the same way against the file written under the public Pictures
 * folder. Permission tests cover both the grant callback and the rationale dialog.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {

    /**
     * The provider path after the authority mirrors the asset path, so PROVIDER + FOLDER + name
     * and FOLDER + name name the same photo.
     */
    private static final String PROVIDER = "content://com.mivorio.dev690668.app727849.provider.FileAssetProvider/";
    private static final String FOLDER = "Gallery121297/gallery_727849_690668_121297/";

    /** Long-presses the view and picks the context menu item at that row. */
    private static void chooseContextItem(View view, int row) {
        assertTrue(view.performLongClick());
        // The long click shows a framework AlertDialog whose list holds the context menu items.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the row's view, so one is built from the adapter; the row number
        // is passed as both position and id.
        items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
        // Runs the work the click posted to the main looper, so its results are in place before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(Gallery121297 activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream is = in) {
            // The stream is closed even when reading fails.
            return is.readAllBytes();
        }
    }

    private static byte[] asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** The chooser's title and the intent it wraps. */
    private static Intent chooser(Activity activity, int titleId) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Returns the wrapped intent, so one call checks the chooser's action and title and hands
        // back what it offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertSharesPhoto(Activity activity, String file) throws Exception {
        Intent send = chooser(activity, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + FOLDER + file), stream);
        // The URI must do more than look right: reading it through the resolver has to yield
        // exactly the asset's bytes.
        assertArrayEquals(asset(FOLDER + file), read(activity.getContentResolver().openInputStream(stream)));
    }

    private static File wallpaperCopy(String name) {
        // Copies go to this subfolder of the public Pictures directory; only the file name varies
        // between tests.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Optimus vs Megatron Wallpaper/" + name);
    }

    private static void assertSetsAsWallpaper(Activity activity, String copy, String file) throws Exception {
        // The copy on disk is checked before the chooser, which must wrap an ATTACH_DATA intent
        // with a generic image type.
        assertArrayEquals(asset(FOLDER + file), Files.readAllBytes(wallpaperCopy(copy).toPath()));
        Intent attach = chooser(activity, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void shareFromTheIndexContextMenuOffersThePhotoThroughTheProvider() throws Exception {
        Gallery121297 activity = IndexScreenTest.launch().get();
        // Grid position 1 with menu row 1 (Share) gives photo_2.jpg, since position p shows
        // photo_{p+1}.
        chooseContextItem(cell(activity, 1), 1);
        assertSharesPhoto(activity, "photo_2.jpg");
    }

    @Test
    public void shareItemOfTheViewerOffersTheCurrentPhoto() throws Exception {
        Gallery121297_Content activity = ViewerTest.open(3).get();
        // The viewer opened at index 3 shares photo_4.jpg, the same one-based naming.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesPhoto(activity, "photo_4.jpg");
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoUnderTheNextFreeName() throws Exception {
        // Granting up front skips the permission request, so the copy happens straight from the
        // menu click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery121297_Content activity = ViewerTest.open(1).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertSetsAsWallpaper(activity, "wallpaper.jpg", "photo_2.jpg");
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg already exists from the first click, so the second copy of the same photo
        // lands at wallpaper1.jpg.
        assertSetsAsWallpaper(activity, "wallpaper1.jpg", "photo_2.jpg");
    }

    @Test
    public void whenNoAppTakesTheImageTheWallpaperPickerOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Activity checking makes every unregistered intent fail to start, so no app takes the
        // image. Only ACTION_SET_WALLPAPER is registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "wallpapers";
        picker.activityInfo.name = "wallpapers.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery121297_Content activity = ViewerTest.open(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The next started activity is the wallpaper picker itself, not a chooser.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndTheGrantRunsTheFlow() throws Exception {
        Gallery121297 activity = IndexScreenTest.launch().get();
        // Row 0 of the context menu is the wallpaper item, here on grid position 2 without the
        // permission.
        chooseContextItem(cell(activity, 2), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is what the app uses; the same code is fed back below to reach its result
        // handler.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing may be written before the permission is granted.
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant alone must finish the flow, copying photo_3.jpg, the photo at position 2.
        assertSetsAsWallpaper(activity, "wallpaper.jpg", "photo_3.jpg");
    }

    @Test
    public void rationaleDialogAsksFromItsPositiveButton() {
        // With a rationale required, the app explains first instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery121297_Content activity = ViewerTest.open(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The rationale is a support-library AlertDialog, unlike the framework dialog the context
        // menus use.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // No request may be made before the user agrees in the dialog.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void providerRules() throws Exception {
        Gallery121297 activity = IndexScreenTest.launch().get();
        Uri photo = Uri.parse(PROVIDER + FOLDER + "photo_1.jpg");
        // A known photo yields one row whose DISPLAY_NAME is the file name and whose SIZE equals
        // the asset's byte length.
        try (Cursor cursor = activity.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(FOLDER + "photo_1.jpg").length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try (Cursor cursor = activity.getContentResolver().query(missing, null, null, null, null)) {
            // A missing file still yields a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing file throws FileNotFoundException whose message is
            // unable_to_open_file formatted with the URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
