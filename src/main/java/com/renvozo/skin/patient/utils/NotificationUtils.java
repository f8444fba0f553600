/*
 * Builds and posts system notifications for chat messages and for push payloads. Both create
 * methods store the NotificationManager in the static field, register a high-importance channel on
 * Android O and later, and give the PendingIntent the same request code as the notification id. A
 * later notification with that id therefore replaces both the visible entry and its tap target.
 * clearNotification depends on the field having been set by an earlier create call.
 */
package com.renvozo.skin.patient.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.PushBean;
import com.renvozo.skin.patient.presenttation.doctor.DoctorListActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;

public class NotificationUtils {

    /**
     * Stays null until either create method runs; until then clearNotification does nothing.
     */
    static NotificationManager notificationManager;

    public static void createNotificationChannel(Context context, String username, String msg, long imid) {

        //创建通知管理者
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat screen is opened with the sender's id and name, with clearNum set to true.
        BannerParam bp = new BannerParam();
        bp.setImId(String.valueOf(imid));
        bp.setTitle(username);
        bp.setUserName(username);
        bp.setClearNum(true);
        Intent intent = ChatActivity.newIntent(context, bp);
        // The request code is the notification's id, so each chat's notification keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) StringUtils.getUserIdInteger(imid), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;

        // Channels exist only from Android O; creating a channel with an id that already exists
        // does not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知渠道id，名称，优先级等设置
            NotificationChannel notificationChannel = new NotificationChannel("meitu_patient", "消息推送", NotificationManager.IMPORTANCE_HIGH);
            //把渠道加入到通知管理者中
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, "meitu_patient");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // setOngoing(true) asks the system to keep the entry from being swiped away, and
        // auto-cancel removes it when tapped.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)//通知默认设置，需要权限
                .setSmallIcon(R.mipmap.ic_logo)//小图标
                .setAutoCancel(true)//点击消失
                .setTicker("您有一条消息，待查收")
                .setContentTitle("健康咨询")//内容标题
                .setContentIntent(pendingIntent)//支持点击跳转,需要跳转页面，发送消息
                .setOngoing(true)   //是否是正在使用的通知消息,就是设置一直设置在通知栏/通知遮罩
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentText(msg);

        // One id per sender, so a second message from the same sender replaces the entry and its
        // text instead of stacking.
        int notificationId = (int) StringUtils.getUserIdInteger(imid);
        SDLogUtil.i("notificationId----" + notificationId);
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Uses the same id conversion as createNotificationChannel, so passing the sender's imId
     * removes that chat's entry, including one posted by the chat branch of
     * createPushNotification.
     */
    public static void clearNotification(long imId) {
        if (notificationManager != null) {
            notificationManager.cancel((int) StringUtils.getUserIdInteger(imId));
        }

    }

    public static void createPushNotification(Context context, PushInfo pushInfo) {
        // 1001 is the id for pushes that fall through to the main screen: an empty extra, no
        // parsed action, an unrecognised cmd or d/index. Each such push replaces the previous one.
        int notifyId = 1001;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Gson gson = new Gson();
        String pushInfoExtra = pushInfo.extra;
        SDLogUtil.i("pushInfo-----------" + pushInfoExtra);
        Intent intent = MainActivity.newIntent(context, "");   //设置点击跳转的页面
        if (!TextUtils.isEmpty(pushInfoExtra)) {
            // The extra is JSON whose action field is itself a JSON string, parsed a second time
            // into cmd and param; malformed JSON at either level makes Gson throw.
            PushBean pushBean = gson.fromJson(pushInfoExtra, PushBean.class);
            if (pushBean != null) {
                String action = pushBean.getAction();
                if (!TextUtils.isEmpty(action)) {
                    BannerBeanPush bannerBean = gson.fromJson(action, BannerBeanPush.class);
                    if (bannerBean != null) {
                        String cmd = bannerBean.getCmd();
                        BannerParam param = bannerBean.getParam();
                        // An action with an empty cmd posts nothing at all, while a missing action
                        // still notifies with the main screen.
                        if (!TextUtils.isEmpty(cmd)) {
                            switch (cmd) {
                                case "webview":
                                    // A random id from 0 to 999 lets webview pushes stack, though
                                    // two can draw the same id and replace each other.
                                    notifyId = (int) (Math.random() * 1000);
                                    if (param != null) {
                                        String href = param.getHref();
                                        // href is preferred, and url is used only when href is
                                        // empty; with no param the main-screen intent stays.
                                        if (TextUtils.isEmpty(href)) {
                                            href = param.getUrl();
                                        }
                                        intent = WebViewActivity.newIntent(context,
                                                StringUtils.getWebViewBean(param.getTitle(), href));//设置跳转页面
                                    }
                                    break;
                                case "p/im/detail":
                                    if (param != null) {
                                        if (!TextUtils.isEmpty(param.getImId())) {
                                            // A numeric imId gives the same id as that sender's
                                            // chat notification, so the push replaces it and
                                            // clearNotification can remove it; a non-numeric imId
                                            // makes parseLong throw.
                                            notifyId = (int) StringUtils.getUserIdInteger(Long.parseLong(param.getImId()));
                                        } else {
                                            notifyId = (int) (Math.random() * 1000);
                                        }
                                        param.setClearNum(true);
                                        intent = ChatActivity.newIntent(context,
                                                param);//设置跳转页面
                                    }
                                    break;
                                case "d/index":
                                    intent = MainActivity.newIntent(context, "");   //设置点击跳转的页面
                                    break;
                                case "p/doctor/find":
                                    // A fixed id of 1000, so each doctor-list push replaces the
                                    // previous one.
                                    notifyId = 1000;
                                    intent = DoctorListActivity.newIntent(context);
                                    break;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }


        // The request code is the notification's id, so each one keeps its own target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知渠道id，名称，优先级等设置
            NotificationChannel notificationChannel = new NotificationChannel("skin_push", "推送通知", NotificationManager.IMPORTANCE_HIGH);
            //把渠道加入到通知管理者中
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, "skin_push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)//通知默认设置，需要权限
                .setSmallIcon(R.mipmap.ic_logo)//小图标
                .setAutoCancel(true)//点击消失
                .setTicker("您有一条消息，待查收")
                .setContentTitle(pushInfo.title)//内容标题
                .setContentIntent(pendingIntent)//支持点击跳转,需要跳转页面，发送消息
                .setOngoing(true)   //是否是正在使用的通知消息,就是设置一直设置在通知栏/通知遮罩
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentText(pushInfo.desc);

        notificationManager.notify(notifyId, builder.build());

    }
}
