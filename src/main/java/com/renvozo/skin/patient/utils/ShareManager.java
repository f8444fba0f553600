/*
 * Lazily creates one process-wide instance that holds the application context and a WeChat API
 * object registered with the build's app id. Callers reach it through getInstance. shareFriends
 * builds a web-page message on a new thread, because the thumbnail load blocks, then sends it to a
 * chat or to the timeline. The installed check also requires timeline support.
 */
package com.renvozo.skin.patient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.renvozo.skin.patient.BuildConfig;
import com.renvozo.skin.patient.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat entry: one registered IWXAPI, the installed check and sharing a web page to a
 * friend or to moments.
 */
public class ShareManager {
    /**
     * Thumbnail edge in px, used both for the Glide request and the final scaled thumbnail.
     */
    private static final int THUMB_SIZE = 120;
    private static ShareManager instance;
    private final Context context;
    private final IWXAPI api;

    private ShareManager(Context context) {
        // Keeps the application context, not the passed activity, in the static singleton.
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, BuildConfig.WEIXIN_APPID, true);
        api.registerApp(BuildConfig.WEIXIN_APPID);
    }

    /**
     * Synchronized, so two threads calling it first can't create and register two API objects.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    public IWXAPI getWXAPI() {
        return api;
    }

    public boolean iSWXAppInstalledAndSupported() {
        // Requires the timeline SDK level, so WeChat builds older than that report false even for
        // chat sharing.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /** Shares a web page; the thumbnail comes from imageUrl (loaded off the main thread) or the app's share art. */
    public void shareFriends(final Activity activity, final String title, final String desc, final String url,
                             final String imageUrl, final boolean timeline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    try {
                        // get() blocks until the image loads, which is why this runs on its own
                        // thread. Any failure is logged and leaves thumb null.
                        thumb = Glide.with(context).asBitmap().load(imageUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
                    } catch (Exception e) {
                        SDLogUtil.i("share thumb " + e.getMessage());
                    }
                }
                if (thumb == null) {
                    // Falls back to the bundled share drawable when there is no URL or the load
                    // failed.
                    thumb = ImageUtil.drawableToBitmap(activity.getResources().getDrawable(R.drawable.share));
                }
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(page);
                msg.title = title;
                msg.description = desc;
                // Scales to the fixed thumbnail size whatever the source size, since the fallback
                // keeps its intrinsic size.
                msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The time-based transaction gives each request its own id.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                // timeline true posts to moments; false sends to a chat.
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }
}
