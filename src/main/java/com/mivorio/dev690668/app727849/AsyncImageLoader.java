/*
 * Loads bitmaps from the app's assets on one background thread and hands them back through a cache
 * of soft references. loadImage returns a drawable at once when the cache holds a live bitmap;
 * otherwise it queues a request, returns null, and starts the worker if it is not running. The
 * worker drains the queue, decodes each asset, caches it and posts the callback through the
 * handler. When the queue is empty, the worker swaps in a fresh, unstarted Thread for the next
 * loadImage to start. The queue and the thread field are shared between threads and guarded by the
 * queue's monitor.
 */
package com.mivorio.dev690668.app727849;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoader {

    private final ArrayList<LoadRequest> queue;
    private final Handler mainHandler;
    private final LoadWorker loader;
    final ImageCache cache;
    private static final String TAG = AsyncImageLoader.class.getName();
    /**
     * Held weakly; once the context is collected, requests for uncached paths are dropped without
     * any callback.
     */
    private WeakReference<Context> contextRef = null;

    private Thread thread;

    private AsyncImageLoader(ImageCache cache, Context context) {
        // Handler() binds to the calling thread's Looper, so create must run on a thread with a
        // Looper, and every callback runs on that thread.
        this.mainHandler = new Handler();
        this.loader = new LoadWorker();
        this.cache = cache;
        // Built but not started; the first uncached loadImage starts it.
        this.thread = new Thread(loader);
        this.queue = new ArrayList<LoadRequest>();
        this.contextRef = new WeakReference<Context>(context);
    }

    public static AsyncImageLoader create(Context context) {
        ImageCache cache = new MemoryImageCache();
        return new AsyncImageLoader(cache, context);
    }

    /**
     * The callback fires only when this returns null. For example, the first call for a path
     * returns null and the drawable later reaches the callback; once cached, a call returns the
     * drawable directly and the callback is never used.
     */
    public final BitmapDrawable loadImage(String path, LoadCallback callback) {
        if (cache.contains(path)) {
            Bitmap bmp = cache.get(path);
            // The key stays after the soft reference is cleared, so a reclaimed bitmap reads as
            // null and the path is queued for reloading.
            if (bmp != null) {
                return new BitmapDrawable(bmp);
            }
        }
        LoadRequest req = new LoadRequest(path, callback);
        synchronized (queue) {
            queue.add(req);
            // A worker that is already running picks the request up in its loop, so only a NEW or
            // TERMINATED thread needs starting.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (thread.getState() == Thread.State.TERMINATED) {
                // the previous worker has finished; start a new one for the queued request
                thread = new Thread(loader);
                thread.start();
            }
        }
        return null;
    }

    protected interface ImageCache {
        Bitmap get(String path);
        void put(String path, Bitmap bmp);
        boolean contains(String path);
    }

    final class LoadWorker implements Runnable {

        public final void run() {
            // Serializes runs of this single Runnable, so a replacement thread started while the
            // old one is still exiting waits instead of draining the queue alongside it.
            synchronized (this) {
                while (true) {
                    final LoadRequest request;
                    synchronized (queue) {
                        if (queue.isEmpty()) {
                            // This worker is ending, so the next loadImage starts its replacement.
                            thread = new Thread(loader);
                            break;
                        }
                        request = queue.remove(0);
                    }
                    if (request == null) {
                        break;
                    }
                    // Another request may have loaded the same path since this one was queued; the
                    // posted task reads the cache again and skips the callback if the bitmap has
                    // been reclaimed by then.
                    if (cache.contains(request.path) && (cache.get(request.path) != null)) {
                        mainHandler.post(new Runnable() {
                            public final void run() {
                                if (request.callback != null) {
                                    Bitmap b = cache.get(request.path);
                                    if (b != null) {
                                        request.callback.onImageLoaded(new BitmapDrawable(b));
                                    }
                                }
                            }
                        });
                    } else {
                        Context context = null;
                        if (contextRef != null) {
                            context = contextRef.get();
                        }
                        // With no context left, the request is dropped silently.
                        if (context != null) {
                            try {
                                InputStream is = context.getResources().getAssets().open(request.path);
                                try {
                                    Bitmap bmp = BitmapDecoder.decode(is);
                                    // A null decode result sends no callback and caches nothing.
                                    if (bmp != null) {
                                        cache.put(request.path, bmp);
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                        mainHandler.post(new Runnable() {
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onImageLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // Closes the stream even if decoding throws; an IOException
                                    // from open or close is swallowed, so that request gets no
                                    // callback.
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The path is relative to the app's assets and also serves as the cache key.
     */
    final class LoadRequest {
        final LoadCallback callback;
        final String path;

        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    // Soft references let the garbage collector reclaim cached bitmaps under memory pressure.
    protected static final class MemoryImageCache implements ImageCache {
        private final HashMap<String, SoftReference<Bitmap>> entries;

        public MemoryImageCache() {
            this.entries = new HashMap<String, SoftReference<Bitmap>>();
        }

        public final synchronized Bitmap get(String path) {
            // Callers check contains first; this returns null when the bitmap has been reclaimed.
            return this.entries.get(path).get();
        }

        public final synchronized boolean contains(String path) {
            return this.entries.containsKey(path);
        }

        public final synchronized void put(String path, Bitmap bmp) {
            this.entries.put(path, new SoftReference<Bitmap>(bmp));
        }

    }

    /**
     * Invoked on the handler's thread, only for requests that loadImage answered with null.
     */
    public interface LoadCallback {
        void onImageLoaded(BitmapDrawable drawable);
    }

}
