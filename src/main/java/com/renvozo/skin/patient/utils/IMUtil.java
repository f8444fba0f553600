/*
 * Logs the current user into the IM service. imLogin and imNewLogin differ only in their guards,
 * and both go through tologin, which reads the cached config, initialises the IM engine with the
 * user's app id and server URL, attaches the socket listener and sends a ReqLogin. The response
 * callback clears the loading flag and records success or failure through StringUtils. On failure
 * it uploads a diagnostic report to Apm, and for status 1 or 2 it sends the user to the login
 * screen.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.data.model.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IMUtil {

    //进入im登录
    public static void imLogin(User mine, Context activity, String classname) {
        if (mine == null || C.imLoading || C.imLoginStatus) {
            return;
        }
        tologin(mine, activity, classname);
    }

    /**
     * Only a null user stops this entry; the two C flags that imLogin checks are not read here.
     */
    public static void imNewLogin(User mine, Context activity, String classname) {

        if (mine == null) {
            return;
        }
        tologin(mine, activity, classname);
    }


    public static void tologin(User mine, Context activity, String classname) {
        // Set first so that concurrent imLogin calls return early. It is cleared in the response
        // callback, or here when the login cannot start.
        StringUtils.setIMLoginLoading(true);
        ToastUtil.testLog("im--login" + classname);
        // Without a cached config no request is sent, and the loading flag set above is cleared at
        // once.
        ConfigBean config = CacheManager.getConfig();
        if (config != null) {
            try {
                String im_server = config.getImServerUrl();
                // An empty server URL in the config falls back to the fixed default.
                if (TextUtils.isEmpty(im_server)) {
                    im_server = "https://im.example/im_server";
                }
                // The app id and user number are parsed as numbers. Non-numeric values throw, are
                // caught below, logged and end the loading.
                AppContext.getContext().imInit(Integer.parseInt(mine.getImAppId()),
                        im_server);
                IM.getInstance().setSocketListener(AppContext.getContext().getSocketListener());
                // Any other exception thrown while initialising or sending also reaches the catch,
                // which clears loading without setting success or failure.
                new ReqLogin(Long.parseLong(mine.getImUserNo()), mine.getAccessToken(),
                        "000000000000000",
                        false)
                        .request(new IMResponseListener<ReqLogin, RespLogin>() {
                            @Override
                            public void onResponse(boolean isFinish, ReqLogin reqLogin, RespLogin respLogin) {
                                SDLogUtil.i("im--------------------" + isFinish);
                                SDLogUtil.i("im--------------------o--" + reqLogin.toString());
                                SDLogUtil.i("im--------------------o--2" + respLogin.toString());
                                StringUtils.setIMLoginLoading(false);
                                int status = respLogin.status;
                                // Success needs both a finished request and status 0; any other
                                // combination is recorded as failure.
                                if (isFinish && status == 0) {
                                    StringUtils.setIMLoginSuccess(true);
                                } else {
                                    StringUtils.setIMLoginSuccess(false);
                                    // The failure report is skipped when no Apm instance exists;
                                    // it bundles socket state, request, response, IM engine
                                    // settings and a formatted local time.
                                    Apm apm = AppContext.getApm();
                                    if (apm != null) {
                                        try {
                                            JSONObject param = new JSONObject();
                                            param.put("type", "loginIn-----" + classname);
                                            param.put("socketstatus", IM.getInstance().getSocketClient().getState());
                                            param.put("isReqSuccess", isFinish);
                                            param.put("userInfo", mine.toString());
                                            param.put("ReqLogin", reqLogin.toString());
                                            param.put("RespLogin", respLogin.toString());
                                            param.put("serverApi", "https://api.example/");
                                            param.put("imServerUrl", IM.getInstance().getIMEngine().getReqIPUrl());
                                            param.put("imServerType", IM.getInstance().getIMEngine().getServerType());
                                            param.put("imAppId", IM.getInstance().getIMEngine().getAppId());
                                            param.put("isRelease", true);
                                            param.put("time", DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", new Date().getTime()));
                                            // The upload is asynchronous and given no callbacks,
                                            // so its outcome is not observed here.
                                            apm.uploadAsync("logApm", param, null, null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Status 1 or 2 sends the user to the login screen, whether or not
                                // a report was sent. The reply comes on the IM thread; the logout
                                // (stored user, message database) runs on the main thread.
                                if (1 == status || 2 == status) {
                                    new Handler(Looper.getMainLooper()).post(() -> AppRouter.toLoginActivity(activity));
                                }
                            }
                        });
            } catch (Exception e) {
                // Only the message is logged, and the success flag keeps its previous value.
                SDLogUtil.i("e--->" + e.getMessage());
                StringUtils.setIMLoginLoading(false);
            }
        } else {
            StringUtils.setIMLoginLoading(false);
        }
    }
}
