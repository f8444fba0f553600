/*
 * Loads images into ImageViews with Glide. The shorter loadImage overloads fill missing arguments
 * with 0 and false until the full version runs. That version can append a width query to the URL,
 * add a placeholder, round corners or crop to a circle, and request a thumbnail. loadChatImage
 * loads a local file with fixed cropping and rounding.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.skin.patient.R;

import java.io.File;

/**
 * 功能描述：图片加载方式类
 */

public class GlideUtils {

    public static void loadChatImage(Context context, File file, ImageView imageView) {
        // CenterCrop runs before RoundedCorners(40), so the corners are cut on the already cropped
        // image; a white color resource shows while loading.
        Glide.with(context).load(file)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(40))
                        .placeholder(R.color.white)).into(imageView);
    }


    public static void loadImage(Context context, String uri, ImageView imageView,
                                int defaulImg, int width, int radius, float scale, boolean circle) {
        // Only when uri is non-empty and width is non-zero are uri, the "?imageView2/0/w/" text
        // and the width joined by StringUtils.joinString; otherwise uri is loaded as given.
        if (!TextUtils.isEmpty(uri) && width != 0) {
            uri = StringUtils.joinString(uri, "?imageView2/0/w/", String.valueOf(width));
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri);
        RequestOptions requestOptions = null;
        // Options are built only when a placeholder, radius or circle is requested, so a call with
        // all of these 0 or false loads with Glide's defaults.
        if (defaulImg != 0 || radius != 0 || circle) {
            requestOptions = new RequestOptions();
            if (defaulImg != 0) {
                requestOptions.placeholder(defaulImg);
            }
            // A non-zero radius wins: with radius 8 and circle true, the image is center-cropped
            // and rounded by 8, never circle-cropped.
            if (radius != 0) {
                requestOptions.transforms(new CenterCrop(), new RoundedCorners(radius));
            } else if (circle) {
                requestOptions.circleCrop();
            }
        }

        if (requestOptions != null) {
            requestBuilder.apply(requestOptions);
        }
        // Any non-zero scale requests a thumbnail at a fixed 0.5 size multiplier; the scale value
        // itself is not used.
        if (scale != 0) {
            requestBuilder.thumbnail(0.5f);
        }
        requestBuilder.into(imageView);
    }


    public static void loadImage(Context context, String uri, ImageView imageView,
                                 int defaulImg, int width, int radius, float scale) {
        // Each shorter overload passes 0 or false for the next missing argument.
        // loadImage(context, uri, view) therefore means no placeholder, no width, no radius, no
        // thumbnail and no circle.
        loadImage(context, uri, imageView, defaulImg, width, radius, scale, false);
    }

    public static void loadImage(Context context, String uri, ImageView imageView,
                                 int defaulImg, int width, int radius) {
        loadImage(context, uri, imageView, defaulImg, width, radius, 0);
    }

    public static void loadImage(Context context, String uri, ImageView imageView,
                                 int defaulImg, int width) {
        loadImage(context, uri, imageView, defaulImg, width, 0);
    }

    public static void loadImage(Context context, String uri, ImageView imageView,
                                 int defaulImg) {
        loadImage(context, uri, imageView, defaulImg, 0);
    }

    public static void loadImage(Context context, String uri, ImageView imageView) {
        loadImage(context, uri, imageView, 0);
    }
}
