package com.valmeren.beatflash.utils.imageLoader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads songs' embedded pictures into list rows. Pictures are read on a small shared thread pool
 * and kept in a memory cache; a row shows the placeholder until its own picture is ready.
 */
public class ImageLoader {
    // Shared by all loaders so each new adapter does not start threads of its own. Daemon threads
    // never keep the process alive.
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    private final LruCache<String, Bitmap> memoryCache;
    // The path each ImageView should show now; a read that finishes for an older path is dropped.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An eighth of the app's memory class, in bytes.
        int cacheSize = (am != null ? am.getMemoryClass() : 16) * 1024 * 1024 / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Must be called on the main thread.
     */
    public void displayImage(String path, ImageView imageView) {
        imageViews.put(imageView, path);
        Bitmap cached = path != null ? memoryCache.get(path) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.ic_unkhown_thumbnail_song);
        if (path == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            // Skip the read when the row was rebound before this task started.
            if (!path.equals(imageViews.get(imageView))) {
                return;
            }
            Bitmap bitmap = Utils.getThumbnail(path);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(path, bitmap);
            handler.post(() -> {
                if (path.equals(imageViews.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }
}
