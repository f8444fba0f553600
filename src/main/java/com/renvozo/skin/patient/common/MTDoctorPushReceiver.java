/*
 * Receives callbacks from the push SDK: it shows a notification for each arriving push and, when a
 * push is tapped, reports the click, parses the JSON extra into a PushBean and forwards its action
 * string. If a task of the app's package is already running, a CountDownTimer checks once a
 * second, for up to 80 seconds, until AppManager tracks MainActivity and then hands the action to
 * AppRouter. Otherwise it starts the app's launch intent with the action in the "dataString"
 * extra. The timer lives in a field shared by waitForMainActivity and closeMainActivityTimer. A
 * new device token releases the SDK's lazy init for that channel.
 */
package com.renvozo.skin.patient.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.base.AppManager;
import com.renvozo.skin.patient.data.model.PushBean;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.utils.NotificationUtils;
import com.renvozo.skin.patient.utils.SDLogUtil;

import java.util.List;

public class MTDoctorPushReceiver extends MeituPushReceiver {

    /**
     * Holds only the latest pending wait; a second tapped push replaces the reference without
     * cancelling the earlier timer, so closeMainActivityTimer then reaches only the newest one.
     */
    CountDownTimer mainActivityTimer;

    @Override
    protected void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        // A null push is neither logged nor turned into a notification.
        if (pushInfo != null) {
            SDLogUtil.i("onPush" + pushInfo.toString());
        }
        if (pushInfo != null) {
            NotificationUtils.createPushNotification(context, pushInfo);
        }
    }

    @Override
    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        // The click is reported before the null check, so it is reported even when pushInfo is
        // null.
        MeituPush.requestMsgClick(pushInfo, pushChannel);
        if (pushInfo != null) {
            SDLogUtil.i("push_onClickedPush" + pushInfo.toString());
            String extra = pushInfo.extra;

            // Only pushes with a non-empty extra are routed, and the action is taken from the
            // extra after it is parsed into PushBean.
            if (!TextUtils.isEmpty(extra)) {
                Gson gson = new Gson();
                PushBean bean = gson.fromJson(extra, PushBean.class);
                if (bean != null) {
                    String action = bean.getAction();
                    //先判断app程序开启否
                    if (isRunning(context)) {

                        //不进行mainActivity开启，热启动
                        waitForMainActivity(context,action,80 * 1000);

                    } else {
                        SDLogUtil.i("push_onClickedPush" + "---------------去启动app");
                        // Cold path: the launch intent carries the action for the started app to
                        // read back under "dataString". FLAG_ACTIVITY_NEW_TASK is required because
                        // a receiver's context is not an Activity.
                        Intent intent = context.getPackageManager()
                                .getLaunchIntentForPackage("com.renvozo.skin.patient");
                        intent.putExtra("dataString", action);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

            }
        }
    }

    @Override
    protected void onReceiveToken(Context context, String deviceToken, PushChannel pushChannel) {
        //token:当前设备的 DeviceToken。
        MeituPush.releaseLazyInit4TurnOn(pushChannel);

    }

    /**
     * Asks for up to 100 running tasks and returns true as soon as one has a top activity from
     * this app's package. It returns false when no task matches, including when the list is empty.
     */
    public static boolean isRunning(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : list) {

            if (info.topActivity.getPackageName().equals("com.renvozo.skin.patient")) {

                return true;

            }

        }

        return false;

    }

    /**
     * Ticks every 1000 ms for timeoutMillis ms. The first tick that finds MainActivity routes the
     * action and stops the timer. If MainActivity never appears, onFinish only clears the timer
     * and the action is dropped.
     */
    private void waitForMainActivity(Context context,String action,long timeoutMillis){

        // With timeoutMillis 80000 and an interval of 1000, onTick is called about once a second
        // while millisUntilFinished counts down from near 80000.
        mainActivityTimer = new CountDownTimer(timeoutMillis, 1000) {

            @Override

            //每隔countDownInterval毫秒会回调一次onTick()方法

            public void onTick(long millisUntilFinished) {
                SDLogUtil.i("JPush" + "============倒计时一次"+millisUntilFinished);

                // Routing and then cancelling the timer means the action is delivered at most once
                // per wait.
                if (AppManager.getInstance().hasActivity(MainActivity.class)) {
                    AppRouter.toPush(context, action);
                    closeMainActivityTimer();
                }
            }


            @Override

            public void onFinish() {

                closeMainActivityTimer();
            }

        };

        mainActivityTimer.start();

    }

    /**
     * The null guard makes repeated calls harmless, for example from onTick and then onFinish.
     * Clearing the field lets a later wait create a fresh timer.
     */
    public void closeMainActivityTimer() {

        if (mainActivityTimer != null) {

            SDLogUtil.i("JPush" + "============倒计时关闭");

            mainActivityTimer.cancel();

            mainActivityTimer = null;

        }

    }
}
