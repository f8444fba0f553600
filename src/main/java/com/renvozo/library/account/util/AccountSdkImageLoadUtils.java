/*
 * Fetches an image over HTTP on one background thread, decodes it to a Bitmap and delivers it to a
 * listener on the main thread. It also wraps a bitmap as a circular drawable.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small images (avatars, captcha) off the UI thread and hands them back on it.
 */
public class AccountSdkImageLoadUtils {
    /**
     * There is one worker thread, so loads run one at a time in the order they were submitted.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public interface OnLoadImageListener {
        /** bitmap is null when the image could not be loaded. */
        void OnLoadImage(Bitmap bitmap, String url);
    }

    public static void onLoadImage(final URL url, final OnLoadImageListener listener) {
        // The handler is bound to the main looper, so the caller may be on any thread and the
        // callback still runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    // Allows ten seconds for connecting and ten seconds for reading.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    try (InputStream in = c.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure is logged and leaves the bitmap null, including an error status
                    // that makes getInputStream throw. Data that cannot be decoded also gives null
                    // from decodeStream.
                    AccountSdkLog.w("image " + url + ": " + e);
                }
                final Bitmap result = bitmap;
                // The listener is called once per load, with null when the load failed.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnLoadImage(result, url.toString());
                    }
                });
            }
        });
    }

    /** A round picture of the bitmap. */
    public static Drawable createRoundImageWithBorder(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Crops to a circle whose diameter is the bitmap's shorter side; nothing else is drawn.
        d.setCircular(true);
        return d;
    }
}
