/*
 * Turns app events into screen launches: most methods build an Intent with the target activity's
 * newIntent and start it on the given context. Three dispatchers map a command string to a screen.
 * toPush(Context, BannerBeanPush) takes a parsed push. toPush(Context, String) parses push JSON
 * itself. toCmdIntentApi parses a banner's JSON param text. All three handle "p/im/detail",
 * "webview" and "p/index". Only toCmdIntentApi knows "p/doctor/find", and only the string toPush
 * sends unknown commands to the main screen. toLoginActivity tears down the local session before
 * handing over to the account SDK's login.
 */
package com.renvozo.skin.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.WebViewBean;
import com.renvozo.skin.patient.presenttation.common.ShowImageActivity;
import com.renvozo.skin.patient.presenttation.doctor.DoctorListActivity;
import com.renvozo.skin.patient.presenttation.home.AdvertisingActivity;
import com.renvozo.skin.patient.presenttation.home.MainActivity;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.presenttation.im.SystemInfoActivity;
import com.renvozo.skin.patient.presenttation.message.MessageActivity;
import com.renvozo.skin.patient.presenttation.setting.AboutUsActivity;
import com.renvozo.skin.patient.presenttation.setting.NetworkConfigurationActivity;
import com.renvozo.skin.patient.presenttation.test.AutoActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewActivity;
import com.renvozo.skin.patient.presenttation.webview.WebViewShowActivity;
import com.renvozo.skin.patient.presenttation.webview.WebviewTestActivity;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面路由分发类
 */

public class AppRouter {

    /**
     * 进入到广告页
     *
     * @param context      context
     * @param bannerBeans  广告页数据
     */
    public static void toAdvertisingActivity(Context context, List<BannerBeanApi> bannerBeans) {
        context.startActivity(AdvertisingActivity.newIntent(context, bannerBeans));
    }

    /**
     * 进入到Webview Test 页面
     *
     * @param context  context
     */
    public static void toWebviewTestActivity(Context context) {
        context.startActivity(WebviewTestActivity.newIntent(context));
    }

    /**
     * 进入到Auto 页面
     *
     * @param context  context
     */
    public static void toAutoActivity(Context context) {
        context.startActivity(AutoActivity.newIntent(context));
    }

    /**
     * Clears local session state in order: the user manager, a blank User posted on RxBus, cookies
     * and the DAO singleton. Only then does it log out of MTAccount and call MTAccount.login. This
     * method starts no Intent of its own.
     */
    public static void toLoginActivity(Context context) {
        UserManager.getInstance().logout();
        //发给主页
        RxBus.getInstance().post(new User());
        StringUtils.removeAllCookie(context);
        // initDao may return null, so the singleton is reset only when an instance comes back.
        DaoManager daoManager = DaoManager.initDao();
        if (daoManager != null) {
            daoManager.setSingleton(null);
        }
        //退出账号
        MTAccount.logout();
        MTAccount.login(context);
    }

    /**
     * 进入到Main 页面
     *
     * @param context  context
     * @param cmd      统一跳转指令
     */
    public static void toMainActivity(Context context, String cmd) {
        // Among the Main overloads, only this one adds FLAG_ACTIVITY_NEW_TASK, which is why the
        // dispatchers use it for "p/index".
        Intent intent = MainActivity.newIntent(context, cmd);
        // The push receiver routes with its own context, which is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 进入到Main 页面
     *
     * @param context      context
     * @param bannerBeans  广告页数据
     * @param cmd          统一跳转指令
     */
    public static void toMainActivity(Context context, List<BannerBeanApi> bannerBeans, String cmd) {
        // No NEW_TASK flag is added here, so an Android context that is not an Activity cannot
        // start this intent.
        context.startActivity(MainActivity.newIntent(context, bannerBeans, cmd));
    }

    /**
     * 进入到Main 页面
     *
     * @param context  context
     * @param cmd      统一跳转指令
     */
    public static void toMainActivity(Context context, String cmd, int netStatus) {
        context.startActivity(MainActivity.newIntent(context, cmd, netStatus));
    }

    /**
     * 进入到关于我们页面
     *
     * @param context  context
     */
    public static void toAboutUsActivity(Context context) {
        context.startActivity(AboutUsActivity.newIntent(context));
    }

    /**
     * 进入到消息页面
     *
     * @param context  context
     */
    public static void toMessageActivity(Context context) {
        context.startActivity(MessageActivity.newIntent(context));
    }

    /**
     * 进入到会话详情页面
     *
     * @param context   context
     * @param bannerParam 用户参数
     */
    public static void toChatActivity(Context context, BannerParam bannerParam) {
        // toString runs before the launch, so a null bannerParam throws here. Every dispatcher in
        // this class checks for null before calling this method.
        SDLogUtil.i("im---------------------" + bannerParam.toString());
        context.startActivity(ChatActivity.newIntent(context, bannerParam));
    }

    /**
     * 进入到webview详情页面
     *
     * @param context   context
     * @param bean webviewBean
     */
    public static void toWebViewActivity(Context context, WebViewBean bean) {
        context.startActivity(WebViewActivity.newIntent(context, bean));
    }

    /**
     * 进入到webview详情页面
     *
     * @param context   context
     * @param bean webviewBean
     */
    public static void toWebViewShowActivity(Context context, WebViewBean bean) {
        context.startActivity(WebViewShowActivity.newIntent(context, bean));
    }

    /**
     * 进入到系统消息页面
     *
     * @param context  context
     */
    public static void toSystemInfoActivity(Context context) {
        context.startActivity(SystemInfoActivity.newIntent(context));
    }

    /**
     * 进入到医生列表页面
     *
     * @param context  context
     */
    public static void toDoctorListActivity(Context context) {
        context.startActivity(DoctorListActivity.newIntent(context));
    }

    /**
     * 进入到图片查看页面
     * @param context context
     * @param images  图片列表
     * @param position 点击项
     */
    public static void toShowImageActivity(Context context, ArrayList<String> images, int position) {
        context.startActivity(ShowImageActivity.newIntent(context, images, position));
    }

    /**
     * A null payload or an empty command does nothing, and unrecognized commands fall through to
     * the default and are ignored.
     */
    public static void toPush(Context context, BannerBeanPush bannerBeanPush) {
        if (bannerBeanPush != null) {
            String cmd = bannerBeanPush.getCmd();
            SDLogUtil.i("cmd-----------------------" + cmd);

            BannerParam bannerParam = bannerBeanPush.getParam();

            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            // Switching on a null String would throw NullPointerException, and the isEmpty check
            // above rules that out.
            switch (cmd) {
                case "p/im/detail"://点击指令为对话详情，需确认param中的字段是否完整
                    // Chat needs the param, so a push without one opens nothing. setClearNum(true)
                    // is applied to the param before the chat screen opens.
                    if (bannerParam != null) {
                        bannerParam.setClearNum(true);
                        toChatActivity(context, bannerParam);
                    }
                    break;
                case "webview"://点击指令为webview，需确认param中的字段是否完整
                    if (bannerParam != null) {
                        String url;
                        // A non-empty href takes precedence over url. Example: href "" with url
                        // "a" opens "a". When both are empty, nothing opens.
                        if (TextUtils.isEmpty(bannerParam.getHref())) {
                            url = bannerParam.getUrl();
                        } else {
                            url = bannerParam.getHref();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            WebViewBean bean = StringUtils.getWebViewBean(bannerParam.getTitle(), url, false);
                            toWebViewActivity(context, bean);
                        }
                    }
                    break;
                case "p/index":
                    toMainActivity(context, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gson throws JsonSyntaxException on malformed JSON, and nothing here catches it. A null or
     * empty extra does nothing.
     */
    public static void toPush(Context context, String extra) {
        Gson gson = new Gson();
        SDLogUtil.i("push json=" + extra);
        if (!TextUtils.isEmpty(extra)) {
            BannerBeanPush bannerBeanPush = gson.fromJson(extra, BannerBeanPush.class);
            if (bannerBeanPush != null) {
                String cmd = bannerBeanPush.getCmd();
                SDLogUtil.i("cmd-----------------------" + cmd);

                BannerParam bannerParam = bannerBeanPush.getParam();

                if (TextUtils.isEmpty(cmd)) {
                    return;
                }

                switch (cmd) {
                    case "p/im/detail"://点击指令为对话详情，需确认param中的字段是否完整
                        if (bannerParam != null) {
                            bannerParam.setClearNum(true);
                            toChatActivity(context, bannerParam);
                        }
                        break;
                    case "webview"://点击指令为webview，需确认param中的字段是否完整
                        if (bannerParam != null) {
                            String url;
                            if (TextUtils.isEmpty(bannerParam.getHref())) {
                                url = bannerParam.getUrl();
                            } else {
                                url = bannerParam.getHref();
                            }
                            if (!TextUtils.isEmpty(url)) {
                                WebViewBean bean = StringUtils.getWebViewBean(bannerParam.getTitle(), url, false);
                                toWebViewActivity(context, bean);
                            }
                        }
                        break;
                    case "p/index":
                        toMainActivity(context, "");
                        break;
                    // Unlike the BannerBeanPush overload, an unrecognized command still opens the
                    // main screen.
                    default:
                        toMainActivity(context, "");
                        break;
                }
            }
        }
    }

    /**
     * Returns without navigating when api is null or its cmd is empty.
     */
    public static void toCmdIntentApi(Context context, BannerBeanApi api) {
        if (api == null) {
            return;
        }

        if (TextUtils.isEmpty(api.getCmd())) {
            return;
        }

        // bannerParam stays null when the param text is empty. In that case "p/im/detail" and
        // "webview" open nothing, while "p/index" and "p/doctor/find" still navigate because they
        // need no param.
        BannerParam bannerParam = null;
        String paramStr = api.getParam();
        if (!TextUtils.isEmpty(paramStr)) {
            bannerParam = new Gson().fromJson(paramStr, BannerParam.class);
        }

        String cmd = api.getCmd();

        switch (cmd) {
            case "p/im/detail"://点击指令为对话详情，需确认param中的字段是否完整
                if (bannerParam != null) {
                    bannerParam.setClearNum(true);
                    toChatActivity(context, bannerParam);
                }
                break;
            case "webview"://点击指令为webview，需确认param中的字段是否完整
                if (api != null) {
                    if (bannerParam != null) {
                        String url;
                        if (TextUtils.isEmpty(bannerParam.getHref())) {
                            url = bannerParam.getUrl();
                        } else {
                            url = bannerParam.getHref();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            WebViewBean bean = StringUtils.getWebViewBean(bannerParam.getTitle(), url, false);
                            toWebViewActivity(context, bean);
                        }
                    }
                }
                break;
            case "p/index":
                toMainActivity(context, "");
                break;
            // This command exists only in this dispatcher. The push dispatchers ignore it, or send
            // it to the main screen.
            case "p/doctor/find":
                toDoctorListActivity(context);
                break;
            // Unrecognized banner commands do nothing.
            default:
                break;
        }
    }

    /**
     * Like most launchers here, this adds no NEW_TASK flag and relies on the caller's context
     * being able to start activities.
     */
    public static void toNetworkConfigurationActivity(Context context) {
        context.startActivity(NetworkConfigurationActivity.newIntent(context));
    }
}
