/*
 * Base class of the app's screens. onCreate applies the detail theme overlay before anything reads
 * the theme, sets the content through the subclass, and shows or hides the action bar. The Up
 * button leads to the class listed just before this one in getParentClassNamesArray(), and
 * onOptionsItemSelected and onCreate use the same lookup, so Up appears only where it can work.
 * onStart opens a Flurry session and logs a page view; onStop ends the session through
 * AnalyticsTracker.
 */
package com.mivorio.dev690668.app727849;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of the app's screens: the detail style, the content view, the action bar with Up to the
 * screen listed before this one, and the analytics session while the screen is started.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Subclasses set their layout here; it is called from onCreate after super.onCreate.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected int getDetailOverridesResId() {
        // The overlay used when a detail screen does not choose its own.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and before the content view, since inflated views read
            // theme attributes when they are built.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The layout must be in place before getSupportActionBar, because a toolbar set up by the
        // layout is what supplies the bar.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // Up is shown only when getParentClass finds a parent, the same check that handles the
            // Up press.
            actionBar.setDisplayHomeAsUpEnabled(getParentClass() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = getParentClass();
        if (item.getItemId() == android.R.id.home && parent != null) {
            // CLEAR_TOP returns to an existing parent instance instead of stacking a new one, and
            // finish() removes this screen as well.
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each started screen starts a session and logs a page view named by its subclass;
        // AnalyticsTest shows the session stays on while any screen is started.
        FlurryAgent.onStartSession(this);
        AnalyticsTracker.trackPageView(getActivityTypeForAnalytics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called on every stop; AnalyticsTest expects analytics to stay enabled until the last
        // started screen stops.
        AnalyticsTracker.endSession();
    }

    /**
     * The class listed before this one in getParentClassNamesArray(), or null when the parent is
     * not reachable, this is the first, or the class does not exist.
     */
    private Class<?> getParentClass() {
        String[] names = getParentClassNamesArray();
        // indexOf gives -1 when this class is not listed, which the index < 1 check treats the
        // same as being first; with names A, B, C and this class B, index is 1 and the parent is
        // A.
        int index = Arrays.asList(names).indexOf(getClass().getName());
        if (!isParentReachable() || index < 1) {
            return null;
        }
        try {
            return Class.forName(names[index - 1]);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static class ThemeHelper {

        /**
         * True when the name of the activity's theme contains the word, ignoring case.
         */
        public static boolean usesTheme(Context context, String word) {
            // A theme id of 0 means no theme is known, and it is checked before a resource name is
            // looked up.
            int themeId = ThemeUtils.getThemeId(context);
            // Locale.ROOT keeps the case folding the same whatever the device language is, so the
            // match does not change with the user's locale.
            return themeId != 0 && context.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
        }
    }
}
