/*
 * A ViewPager for the photo screen that also holds a reference to the page view marked active.
 */
package com.mivorio.dev690668.app727849;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Not assigned anywhere in this class; it is package-visible for other classes of the package
     * to set and read.
     */
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
