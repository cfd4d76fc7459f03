/*
 * Exercises the photo viewer screen: its starting page and menu items, caption hiding across pages
 * and recreation, Up navigation and the long-press menu. open() and page() are also used by
 * ShareWallpaperTest. Each page is reached through the pager adapter's fragment, and its views are
 * checked directly.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * The index_position extra picks the starting page; setup() runs the lifecycle up to visible.
     */
    static ActivityController<Gallery121297_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery121297_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery121297_Content.class, intent).setup();
    }

    static View page(Gallery121297_Content activity, int position) {
        // instantiateItem returns the page's fragment for that position, and its view holds the
        // page layout.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    private static int captionVisibility(Gallery121297_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleCaptionAndImage() throws Exception {
        Gallery121297_Content activity = open(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView image = page.findViewById(R.id.image);
        // The image loads in the background, so the check waits until a drawable is set.
        IndexScreenTest.awaitLoader(() -> image.getDrawable() != null);
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getString(R.string.Gallery121297_activity_title), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void captionsItemHidesThenShowsTheCurrentAndNeighbouringCaptions() {
        Gallery121297_Content activity = open(1).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // One second of looper time lets the posted caption change complete before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(activity, 1));
        // The neighbouring page 2, already built by the pager, must be hidden too, not only the
        // current one.
        assertEquals(View.GONE, captionVisibility(activity, 2));
        shadowOf(activity).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
    }

    @Test
    public void captionStateComesBackAfterRecreation() {
        ActivityController<Gallery121297_Content> controller = open(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        // Page 3 was not built before the recreate, so finding it hidden shows the state was
        // restored and applied to new pages.
        controller.get().viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(controller.get(), 3));
    }

    @Test
    public void upGoesToThePhotoIndex() {
        Gallery121297_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery121297.class.getName(), up.getComponent().getClassName());
        // Up both starts the index activity and finishes the viewer.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnThePageOffersWallpaperAndShare() {
        Gallery121297_Content activity = open(0).get();
        assertTrue(activity.viewPager.performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListAdapter items = dialog.getListView().getAdapter();
        // Order matters: row 0 is wallpaper and row 1 is share, the rows ShareWallpaperTest picks.
        assertEquals(2, items.getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
        assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItem(1).toString());
    }
}
