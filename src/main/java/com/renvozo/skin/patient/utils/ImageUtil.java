/*
 * Converts a Drawable to a Bitmap. It reuses the bitmap a BitmapDrawable holds, and otherwise
 * renders into a new ARGB_8888 bitmap.
 */
package com.renvozo.skin.patient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /** Draws a drawable into a bitmap of its intrinsic size (1x1 at least). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap object, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour and shape drawables report -1; clamping to 1 avoids createBitmap failing on sizes
        // below 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
