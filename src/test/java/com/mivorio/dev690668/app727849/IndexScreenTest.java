/*
 * Robolectric tests of the index screen and the image loader. The launcher screen shows one
 * thumbnail per listed photo in a four-column grid, and a tap shows the interstitial and opens
 * that photo once it is closed. AsyncImageLoader skips paths that are no asset, caches decoded
 * ones, and does not lose a request made as its worker runs out of work. launch() and
 * awaitLoader() are used by the other test classes too.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    /** Starts the app from its manifest's launch intent. */
    static ActivityController<Gallery121297> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest's launcher entry really is Gallery121297 before building it.
        assertEquals(Gallery121297.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(Gallery121297.class, intent).setup();
    }

    static ImageView thumbnail(Gallery121297 activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // A position that is not laid out has no view holder, so this fails for it with a
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Lets the image loader's worker and the main looper run until done, 2 s at most. */
    static void awaitLoader(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 10 ms bound the wait at about 2 s; the loop stops early once done reports
        // true, and the caller's assertion then decides.
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            Thread.sleep(10);
            // Robolectric's main looper runs posted tasks only when idled, so each round drains
            // it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsTheTitleAndOneThumbnailPerPhoto() {
        Gallery121297 activity = launch().get();
        assertEquals(activity.getString(R.string.Gallery121297_activity_title), activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery121297_photo_index_files).length;
        // Every photo must be laid out at once, so the child count equals the number of listed
        // files.
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++) {
            assertNotNull(thumbnail(activity, i));
        }
    }

    @Test
    public void thumbnailsFillTheGridWithTheDecodedAssets() throws Exception {
        Gallery121297 activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = thumbnail(activity, i);
            assertEquals(80, thumbnail.getWidth());
            // Thumbnails load in the background, so each is awaited before its bitmap is read.
            awaitLoader(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // The drawable keeps the decoded bitmap's own size, which differs from the view's
            // width checked above.
            assertEquals(64, bitmap.getWidth());
            assertEquals(64, bitmap.getHeight());
        }
    }

    @Test
    public void tapShowsTheInterstitialAndClosingItOpensThatPhoto() {
        Gallery121297 activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Position 2 is tapped so the index in the started intent can be told apart from the first
        // one.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Nothing starts while the ad is showing, under the default RUN_ON_DISMISS_OR_FAILURE
        // state.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((android.app.AlertDialog) ad).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is delivered, and the photo started, only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery121297_Content.class.getName(), started.getComponent().getClassName());
        // index_position carries the tapped position; the default -1 would show it is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void imageLoaderRules() throws Exception {
        AsyncImageLoader loader = AsyncImageLoader.create(RuntimeEnvironment.getApplication());
        final List<String> loaded = new ArrayList<>();
        String asset = "Gallery121297/gallery_727849_690668_121297/thumb_1.jpg";
        // A path that is no asset sends no callback and caches nothing; the asset queued after
        // it tells when the worker has passed it.
        assertNull(loader.loadImage("Gallery121297/none.jpg", d -> loaded.add("none")));
        assertNull(loader.loadImage(asset, d -> loaded.add("asset")));
        awaitLoader(() -> !loaded.isEmpty());
        assertEquals(List.of("asset"), loaded);
        // cache is package-visible, letting the test check that a failed path is not stored.
        assertFalse(loader.cache.contains("Gallery121297/none.jpg"));
        // The asset is cached by now, so the loader returns its drawable at once and no callback
        // is needed.
        assertNotNull(loader.loadImage(asset, null));

        // A late callback leaves a view whose tag has moved on to another path.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoadCallback callback = new ImageLoadCallback(view, asset);
        view.setTag("Gallery121297/other.jpg");
        // The cached drawable serves as the late image delivered by hand below.
        BitmapDrawable drawable = loader.loadImage(asset, null);
        callback.onImageLoaded(drawable);
        // A tag naming another path keeps the view empty.
        assertNull(view.getDrawable());
        view.setTag(asset);
        callback.onImageLoaded(drawable);
        // Once the tag names the callback's path again, the same drawable is set.
        assertSame(drawable, view.getDrawable());
    }

    @Test
    public void aPhotoAskedForAsTheWorkerFinishesIsStillLoaded() throws Exception {
        String folder = "Gallery121297/gallery_727849_690668_121297/";
        final int[] loaded = {0};
        // 200 rounds, each with a fresh loader, make it likely that the second request meets the
        // worker as it finishes at least once.
        for (int i = 0; i < 200; i++) {
            AsyncImageLoader loader = AsyncImageLoader.create(RuntimeEnvironment.getApplication());
            loader.loadImage(folder + "thumb_1.jpg", null);
            // Each round waits up to 2 s, counted in nanoseconds, for the first photo to be
            // cached.
            long deadline = System.nanoTime() + 2_000_000_000L;
            // Yields instead of sleeping, so the second request follows the first photo's caching
            // as closely as possible.
            while (!loader.cache.contains(folder + "thumb_1.jpg") && System.nanoTime() < deadline) {
                Thread.yield();
            }
            // Asked for while the worker posts the first photo and looks for more work.
            loader.loadImage(folder + "thumb_2.jpg", d -> loaded[0]++);
        }
        // Each round's loader must deliver its second photo, so the callback count has to reach
        // exactly 200.
        awaitLoader(() -> loaded[0] == 200);
        assertEquals(200, loaded[0]);
    }
}
