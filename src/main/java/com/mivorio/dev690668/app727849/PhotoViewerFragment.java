/*
 * One photo page. newInstance stores path, title, caption and caption visibility in the arguments
 * and hands over a loader shared by the pages. onCreateView binds the texts, applies the
 * visibility and asks the loader for the image, using a cached drawable at once or a path-checked
 * callback later. setCaptionVisible writes the new visibility back into the arguments, so a view
 * built later starts in that state, and changes the live panel with or without a fade.
 */
package com.mivorio.dev690668.app727849;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, and a caption panel with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; the arguments bundle is what survives re-creation, unlike the loader and
     * panel fields.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";
    private static final long FADE_MILLIS = 300;

    private AsyncImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, AsyncImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The loader is a plain field, not an argument, so it is lost when the fragment is
        // re-created and onCreateView then builds its own.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // GONE rather than INVISIBLE, so a hidden panel takes no space in the layout.
        captionPanel.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after re-creation has no loader of its own.
        if (imageLoader == null) {
            imageLoader = AsyncImageLoader.create(getActivity());
        }
        String path = args.getString(PATH);
        ImageView image = view.findViewById(R.id.image);
        // The tag is set before loading, so the callback's check matches this path when the image
        // arrives.
        image.setTag(path);
        // loadImage returns the cached drawable at once, or null and later calls back; both paths
        // are covered here.
        BitmapDrawable cached = imageLoader.loadImage(path, new ImageLoadCallback(image, path));
        if (cached != null) {
            image.setImageDrawable(cached);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionVisible on a page with no view only updates its arguments and
        // leaves a detached panel alone.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel; animated, it fades in, or fades out and then hides.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Stored first so the choice is kept even when there is no view to change.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        if (!animate) {
            // Stops a fade in progress before the visibility is set directly.
            panel.clearAnimation();
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Alpha runs from 0 to 1 to fade in, or from 1 to 0 to fade out, over 300 ms.
        Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_MILLIS);
        if (visible) {
            // Made visible before the fade-in starts, so the panel can be seen while its alpha
            // rises.
            panel.setVisibility(View.VISIBLE);
        } else {
            // Fading out keeps the panel VISIBLE until the fade ends and only then removes it from
            // the layout.
            fade.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Captures the panel local rather than the field, so it still hides the panel
                    // the fade ran on after onDestroyView has cleared the field.
                    panel.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Posting defers the start to the panel's message queue instead of starting it within this
        // call.
        panel.post(new AnimationStarter(panel, fade));
    }
}
