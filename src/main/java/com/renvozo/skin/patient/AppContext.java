/*
 * Bootstraps the app process and holds the instant-messaging, consent and third-party login
 * wiring. attachBaseContext sets up crash fingerprinting, multidex and the static sContext, and
 * onCreate does the local setup. onCreate then defers every SDK in initSdk until a privacy-policy
 * consent flag is found in shared preferences. imInit installs IM listeners that keep socket and
 * login state in StringUtils, store live and unread messages through GreenDaoUtils, post them on
 * RxBus and raise notifications while the app has a started activity. The account SDK setup
 * registers AccountPlatformLogin, which starts a QQ, WeChat or Sina authorization, and
 * WeakPlatformActionListener turns its result into a PlatformToken handed to MTAccount.
 */
package com.renvozo.skin.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.im.kit.IMEngine;
import com.renvozo.behaviorhooks.HookManager;
import com.renvozo.crash.fingerprint.CrashFingerprint;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Tencent.db.TencentStore;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.db.WeixinStore;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.OnWebAccountListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.dispatch.DefaultPackageDispatcher;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespUnreadMessage;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.mtuploader.AbsMtUploadConfigFactory;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.skin.patient.base.AppManager;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.event.BadgeEvent;
import com.renvozo.skin.patient.data.event.LoginEvent;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.data.model.ImSocketEvent;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.presenttation.im.ChatActivity;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.DebuggerUtils;
import com.renvozo.skin.patient.utils.DeviceUtils;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.NotificationUtils;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;
import com.renvozo.webview.core.CommonWebView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.storage.Configuration;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AppContext extends BaseApplication {
    /**
     * Empty until onCreate reads R.string.pushkit_channel into it; initMeituPush passes it to the
     * push options and compares it with "huawei", so it must be set before initSdk runs.
     */
    public static String flavor = "";
    /**
     * Stays null until initSdk builds it, so getApm returns null in a process where the policy was
     * never accepted.
     */
    private static Apm apm = null;
    /**
     * Process-wide guard for initSdk. It is set before any SDK call, so a second call returns at
     * once even if the first call threw part way.
     */
    private static boolean initialSdk = false;
    /**
     * Cached copy of the consent preference, refreshed by every call to getIsAcceptPolicy and
     * setIsAcceptPolicy.
     */
    private static boolean acceptPolicy;
    /**
     * Not attached to IM in this class; callers obtain it through getSocketListener. It posts
     * ImSocketEvent 1 on connect and 0 on disconnect.
     */
    private ISocketListener socketListener = new ISocketListener() {
        @Override
        public void onSocketConnected() {
            // The flag is set before event 1 is posted, so a subscriber that reads StringUtils
            // while handling the event already sees the connected state.
            StringUtils.setIMLoginSuccess(true);
            RxBus.getInstance().post(new ImSocketEvent(1));
            SDLogUtil.i("im--------------------onSocketConnected");
        }

        @Override
        public void onSocketDisconnected(Throwable t) {
            RxBus.getInstance().post(new ImSocketEvent(0));
            StringUtils.setIMLoginSuccess(false);
            SDLogUtil.i("im--------------------onSocketDisconnected");
        }
    };
    /**
     * Handles a server kick-out. The push uid is always unbound and LoginEvent(2) is always
     * posted, while the dialog and MTAccount.logout need a live current activity.
     */
    private AccountPushListener accountPushListener = new AccountPushListener() {

        @Override
        public void kickout(NotifyKickOut notifyKickOut) {
            MeituPush.unbindUid();
            // The activity may be null or finishing, for example when nothing is on screen; then
            // no dialog is shown and MTAccount.logout is not called here.
            final Activity activity = AppManager.getInstance().currentActivity();
            if (activity != null && !activity.isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("温馨提示");
                // Back and outside taps cannot dismiss the dialog, so the user has to pick one of
                // the two buttons.
                dialog.setCancelable(false);
                dialog.setMessage("您的账户在其他设备进行了登录操作");
                dialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppRouter.toLoginActivity(activity);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
                // Logout runs right after show, while the dialog is still open, and only inside
                // this branch.
                MTAccount.logout();
            }
            // Posted whether or not a dialog appeared, so subscribers learn of the kick-out in
            // every case.
            RxBus.getInstance().post(new LoginEvent(2));
            SDLogUtil.i("logout---------------------账户被踢出来了");
        }
    };

    /**
     * IM login reply handler. The loading flag is cleared on every reply, and the success flag
     * follows the combined result.
     */
    private IMResponseListener<ReqLogin, RespLogin> loginListener = new IMResponseListener<ReqLogin, RespLogin>() {
        @Override
        public void onResponse(boolean success, ReqLogin reqLogin, RespLogin respLogin) {
            // Both the transport flag and a status of 0 are needed; for example success true with
            // status 5 counts as a failure and reaches the error log below.
            boolean returnSuccess = success && (respLogin.status == 0);
            StringUtils.setIMLoginLoading(false);
            if (returnSuccess) {
                StringUtils.setIMLoginSuccess(true);
                // autoLogin only picks the log text; both login kinds set the same state.
                if (reqLogin.autoLogin) {
                    SDLogUtil.i("im--------------------自动登录");
                } else {
                    SDLogUtil.i("im--------------------登录");
                }
            } else {
                StringUtils.setIMLoginSuccess(false);
                // Logs error code, status, error message and result string in that order, to tell
                // transport errors from server refusals.
                SDLogUtil.i(String.format("im--------------------login error----收到登录错误回调: 错误码[%d]/[%d] 错误信息:[%s]/[%s]",
                                respLogin.errorCode,
                                respLogin.status,
                                respLogin.errorMsg,
                                respLogin.resultString
                        )
                );

            }
        }
    };

    /**
     * Handles each live message: it stores the session row and the chat message, posts the message
     * on RxBus, then decides on a system notification.
     */
    private MessagePushListener msgPushListener = new MessagePushListener() {
        @Override
        public void pushMessage(NotifyMessage notifyMsg) {
            SDLogUtil.i(notifyMsg.receiverId + "--收到实时消息: %s", notifyMsg.toString());
            // The second argument is 1 here, as the unread path passes the list size; when the
            // sender's chat is open, setCount(0) below replaces it.
            MessageItemBean messageItem = GreenDaoUtils.messagetoItem(notifyMsg, 1);
            AppManager manager = AppManager.getInstance();
            Activity activity = manager.currentActivity();
            // isMe 2 marks a message whose peer chat is currently on screen, and it later
            // suppresses the notification; every other case stores isMe 0.
            if (activity instanceof ChatActivity && notifyMsg.senderInfo.userId == C.receiverId) {
                messageItem.setIsMe(2);
                messageItem.setCount(0);

            } else {
                messageItem.setIsMe(0);

            }
            SDLogUtil.i(C.receiverId + "im--------------------" + notifyMsg.senderInfo.userId);
            SDLogUtil.i(C.receiverId + "im--------------------insert=---item" + messageItem.toString());
            // Both rows are written before the notification check, so the message is kept even
            // when no notification follows.
            GreenDaoUtils.insertMessageItem(messageItem);
            IMessageBean bean = GreenDaoUtils.msgToChatBean(notifyMsg);
            GreenDaoUtils.insertChatMessage(bean);
            // The chat bean is posted so an open chat or list screen can show it without reloading
            // from the database.
            RxBus.getInstance().post(bean);

            // A notification is raised only while at least one activity is started, the message
            // type is below 7 and the chat with the sender is not open (isMe 2). With every
            // activity stopped the counter is 0 and no notification is raised here.
            if (countForegroundActivity != 0 && bean.getMsgType() < 7 && messageItem.getIsMe() != 2) {
                SDLogUtil.i(messageItem.getName() + "---" + notifyMsg.receiverId + "--收到实时消息: %s",
                        notifyMsg.toString()
                );
                String msg = messageItem.getContent();
                // Content holding "style=" is treated as HTML and flattened to plain text for the
                // notification; isEmpty also covers null content.
                if (!TextUtils.isEmpty(msg) && msg.contains("style=")) {
                    msg = Html.fromHtml(msg).toString();
                }

                // Uses the static sContext, so a notification can be built even without a current
                // activity.
                NotificationUtils.createNotificationChannel(sContext, messageItem.getName(), msg, bean.getReceivedId());
            } else {

                SDLogUtil.i("-------------在会话聊天界面不需要---------");
            }


        }

        @Override
        public void pushEvent(NotifyEvent event) {

        }

        // Issues one ReqUnreadMessage per listed session, built from the latest message's receiver
        // and sender ids, sinceMsgId, the latest msgId and 50; each reply arrives in
        // msgUnreadListener.
        @Override
        public void pushUnreadSession(List<NotifyUnreadMessage> list) {
            SDLogUtil.i("收到未读消息通知, 存在 %d 个好友消息未读", String.valueOf(list.size()));
            for (NotifyUnreadMessage m : list) {
                new ReqUnreadMessage(m.latestMsg.receiverId, m.latestMsg.senderInfo.userId, 0, m.sinceMsgId, m.latestMsg.msgId, 50)
                        .request(msgUnreadListener);
            }
        }

    };

    /**
     * Handles one pulled batch of unread messages for a session. It writes a session row from the
     * last message, then each message, then posts a badge refresh.
     */
    private IMResponseListener<ReqUnreadMessage, RespUnreadMessage> msgUnreadListener = new IMResponseListener<ReqUnreadMessage, RespUnreadMessage>() {
        @Override
        public void onResponse(boolean success, ReqUnreadMessage reqUnreadMessage, RespUnreadMessage respUnreadMessage) {
            // An empty batch ends here, so no session row, chat rows or BadgeEvent come from it.
            if (respUnreadMessage.list.size() == 0) {
                return;
            }
            // The last message of the reply stands for the session. Outside a chat screen its
            // count is the list size, so 3 pulled messages give count 3. In the chat screen of its
            // peer the count is 0 and isMe is 2.
            NotifyMessage notifyMessage = respUnreadMessage.list.get(respUnreadMessage.list.size() - 1);
            if (notifyMessage != null) {
                MessageItemBean messageItem;
                AppManager manager = AppManager.getInstance();
                Activity activity = manager.currentActivity();
                if (activity instanceof ChatActivity && notifyMessage.senderInfo.userId == C.receiverId) {
                    // With the peer's chat open, the row gets count 0 and isMe 2, matching what
                    // the live-message path stores for the same case.
                    messageItem = GreenDaoUtils.messagetoItem(notifyMessage, 0);
                    messageItem.setIsMe(2);
                } else {
                    messageItem = GreenDaoUtils.messagetoItem(notifyMessage, respUnreadMessage.list.size());
                }
                // The session row is posted as a MessageItemBean, a different type from the
                // IMessageBean chat posts below, so subscribers can tell the two apart.
                GreenDaoUtils.insertMessageItem(messageItem);
                RxBus.getInstance().post(messageItem);
            }
            // Messages are stored and posted in list order, and null entries are skipped.
            for (NotifyMessage m : respUnreadMessage.list) {
                SDLogUtil.i("拉取到未读消息: %s", String.valueOf(m));
                if (m != null) {
                    IMessageBean bean = GreenDaoUtils.msgToChatBean(m);
                    GreenDaoUtils.insertChatMessage(bean);
                    RxBus.getInstance().post(bean);
                }
            }
            // Sent once per non-empty batch after all rows are written, so a badge reader sees the
            // new counts.
            RxBus.getInstance().post(new BadgeEvent(0));
        }
    };

    /**
     * Counts activities between onActivityStarted and onActivityStopped. It changes only through
     * activityLifecycleCallback, which imInit registers, and msgPushListener reads it to gate
     * notifications.
     */
    private int countForegroundActivity = 0;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Every start reports foreground. Moving from activity A to B runs B's start before
            // A's stop, so the count goes 1, 2, 1 and never touches 0.
            countForegroundActivity++;
            IM.getInstance().notifyAppIsForeground(true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Background is reported only on the step to 0. From one started activity, pressing
            // home stops it, the count drops from 1 to 0 and IM is told the app is in the
            // background.
            if (--countForegroundActivity == 0) {
                IM.getInstance().notifyAppIsForeground(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Assigned in attachBaseContext, which runs before onCreate; getContext and the notification
     * code read it from here.
     */
    public static AppContext sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read first, because initSdk may run at the end of this method and the push setup reads
        // flavor.
        flavor = getResources().getString(R.string.pushkit_channel);
        DebuggerUtils.checkDebuggableInNotDebugModel(this);
        HookManager.initMiit(this);

        // initDB, AppManager, ToastUtil and the HTTPS factory are set up on every start, whether
        // or not consent was given.
        initDB();

        AppManager.init(this);

        ToastUtil.init(this);

        handleSSLHandshake();

        // setIsAcceptPolicy stores consent but does not call initSdk, so without stored consent
        // the SDKs start only on a separate initSdk call or in a later onCreate.
        if (AppContext.getIsAcceptPolicy(this)) {
            initSdk();
        }
    }

    /**
     * Reads the preference on each call instead of trusting the cached field, and refreshes the
     * cache as a side effect.
     */
    public static boolean getIsAcceptPolicy(Context context) {
        acceptPolicy = SharedPreferencesUtils.getBoolean(context, "SHARED_KEY_AGREE_POLICY");
        return acceptPolicy;
    }

    /**
     * Stores the decision and the agreement version from the cached config, then passes the
     * analytics gid to MTAccount.
     */
    public static void setIsAcceptPolicy(boolean isAccept, Context context) {
        acceptPolicy = isAccept;
        SharedPreferencesUtils.putBoolean(context, "SHARED_KEY_AGREE_POLICY", acceptPolicy);
        // On a first run the config may not be cached yet; the consent is stored all the same.
        ConfigBean config = CacheManager.getConfig();
        SharedPreferencesUtils.putString(context, "SHARED_KEY_CURRENT_POLICY_VERSION", config == null ? "" : config.getAgreementVersion());
        MTAccount.setGid(Teemo.getGid());
    }

    /**
     * Starts the third-party SDKs in order: crash reporting, upload config, two empty hooks,
     * analytics, account, APM and push. Teemo starts before the account and push steps, and both
     * of those read Teemo.getGid().
     */
    public void initSdk() {
        if (initialSdk) {
            return;
        }
        initialSdk = true;
        initBugly();// Bugly
        // The returned Configuration is discarded here; callers that need it call initQiniu
        // themselves.
        initQiniu();// 七牛存储
        initJpush();// 极光
        initUmeng();
        Teemo.setup(this).start();
        // Only the account step is guarded: its failure is printed and APM and push still start.
        // An exception from any other step leaves initSdk with initialSdk already true.
        try {
            initAccountSDKOnMainProcess();//account
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static APM init comes before the builder, and apm is non-null from here on.
        Apm.initApm(getApplication(), false);
        apm = new Apm.Builder(this).build();
        initMeituPush();//Push
    }

    /**
     * Builds a crash-report strategy with the device model and fixed channel, version and package
     * values, applies the optional server override, then starts reporting.
     */
    private void initBugly() {
        // 初始化Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
        strategy.setDeviceModel(DeviceUtils.getModel());
        strategy.setAppChannel("BandWidth32");
        strategy.setAppVersion("1.7.9");
        strategy.setAppPackageName("com.renvozo.skin.patient");
        // The setting points the crash reports at this machine's stand-in host too.
        if (System.getProperty("renvozo.server") != null) {
            CrashReport.setServerUrl(System.getProperty("renvozo.server") + "bugly");
        }
        // The false argument turns the library's debug mode off, and the strategy carries the
        // values set above.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Runs only in the main process, so secondary processes that create this Application do not
     * start push.
     */
    private void initMeituPush() {
        if (!BaseActivity.isAppMainProcess()) {
            return;
        }
        String country = Locale.getDefault().getCountry();
        String gid = Teemo.getGid();
        // Country comes from the default Locale but language from the resource configuration, so
        // the two can differ if the app overrides its resource locale.
        String language = getResources().getConfiguration().locale.getLanguage();
        InitOptions initOptions = new InitOptions()
                .setShowLog(false)
                .setOpenTest(true)
                .setUseHttpSig(false)
                .setFlavor(flavor)
                .setCountry(country)
                .setAppLang(language)
                .setGID(gid);

        // For the huawei flavor the HUA_WEI channel is added as lazy before initAsync and released
        // only after it; every other flavor takes neither step.
        if ("huawei".equals(flavor)) {
            initOptions.addLazyInit(PushChannel.HUA_WEI);
            SDLogUtil.i("meitupush-----------------huawei");
        } else {
            SDLogUtil.i("meitupush-----------------other");
        }
        MeituPush.initAsync(this, initOptions, false);
        if ("huawei".equals(flavor)) {
            MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI);
        }
        // The logged values are literals and local variables, not read back from initOptions, so
        // this line must be edited along with the options above.
        SDLogUtil.i("meitupush-----------------InitOptions{" +
                        "showLog=" + false
                        + ", flavor='" + flavor + '\'' +
                        ", country='" + country + '\'' +
                        ", gid='" + gid + '\'' +
                        ", useSig=" + false +
                        ", openTest=" + true +
                        ", language=" + language +
                        ", isDebugSERVER=" + false +
                        "}"
        );

    }

    public static Apm getApm() {
        return apm;
    }

    public void initUmeng() {

    }

    /**
     * Empty hook called from onCreate on every start; initUmeng and initJpush are its empty
     * counterparts, run from initSdk.
     */
    public void initDB() {
    }

    public void initJpush() {
    }

    public static AppContext getContext() {
        return sContext;
    }

    /**
     * Runs before onCreate. The crash fingerprint is set up first, MultiDex is installed once the
     * base context is attached, and sContext is filled so getContext works from onCreate on.
     */
    @Override
    protected void attachBaseContext(Context base) {
        CrashFingerprint.init(base);
        super.attachBaseContext(base);
        MultiDex.install(this);//分包插件
        sContext = AppContext.this;
        Apm.setBaseMode(true);
    }


    /**
     * Runs on every IM login; the lifecycle callbacks stay registered once.
     */
    public void imInit(int channel, String reqIp) {
        // A new MtUpload config factory is installed on each call, before the IM engine that is
        // given the upload key below.
        MtUpload.init(new MtUploadConfigFactory());
        SDLogUtil.i("im------------------------" + reqIp);
        // Each call builds a fresh IMEngine with the channel as app id, the given request address
        // and server type 2, and re-attaches the account, message and login listeners to it.
        IM.getInstance()
                .setIMEngine(
                        new IMEngine(this, null)
                                .setPackageDispatcher(new DefaultPackageDispatcher())
                                .setAppId(channel)
                                .setReqIPUrl(reqIp)
                                .setServerType(2)
                )
                .setLogOpen(true)
                .setAccountPushListener(accountPushListener)
                .setMessagePushListener(msgPushListener)
                .setLoginResponseListener(loginListener)
                .setMtuploaderAppKey("YOUR_MTUPLOAD_APP_KEY");

        // Removing first keeps a single registration. With a double one, each start would add 2 to
        // countForegroundActivity while each stop still tests for 0 after a single decrement.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
        registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    /**
     * The IM setup in imInit does not attach this listener, so socket state reaches StringUtils
     * and RxBus only where a caller passes it on.
     */
    public ISocketListener getSocketListener() {
        return socketListener;
    }

    /**
     * 初始化七牛bucket上传的domain
     */
    public Configuration initQiniu() {
        // The same address serves as both entries of the FixedZone. Files over 524288 bytes are
        // uploaded in 262144-byte chunks, so a 1 MiB file goes in four chunks.
        ServiceAddress qiniuAddress = new ServiceAddress("https://upload.example");
        return new Configuration.Builder().
                chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(60) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .zone(new FixedZone(qiniuAddress, qiniuAddress))
                .build();
    }


    /**
     * 初始化账户SDK(主进程)
     */
    private void initAccountSDKOnMainProcess() throws Exception {
        MTAccount.setOnWebAccountListener(new OnWebAccountListener() {
            @Override
            public void onWebAccountLoginSuccess() {
                super.onWebAccountLoginSuccess();
            }

            @Override
            public void onWebAccountRegisterSuccess() {
                super.onWebAccountRegisterSuccess();
            }

            @Override
            public void onWebAccountLogin() {

            }
        });
        // Third-party login taps from the account SDK are routed to AccountPlatformLogin below.
        MTAccount.setOnPlatformLoginListener(new AccountPlatformLogin());
        AccountSdkAgreementBean sdkAgreementBean = new AccountSdkAgreementBean(AppContext.this,
                "https://legal.example/#/legal-info/user/user-agreement",
                "https://legal.example/#/legal-info/user/privacy-policy");
        sdkAgreementBean.setUserAgent("mtskinpatient_user_android/" + ApplicationUtils.getVersionName(AppContext.this));
        // This one false value feeds five H5 switches near the end of this method, turning all of
        // them off.
        Boolean isOpenTest = false;
        MTAccount.setAPIEnv(0);

        String channel = ApplicationUtils.getApplicationMetaData(this, "UMENG_CHANNEL_VALUE");
        // Reads the preference directly, without getIsAcceptPolicy, so the cached acceptPolicy
        // field is not refreshed here.
        boolean isAgreePolicy = SharedPreferencesUtils.getBoolean(getContext(), "SHARED_KEY_AGREE_POLICY");
        String sGid = Teemo.getGid();
        if (!isAgreePolicy) {
            // 同意隐私策略才把gid传给account sdk
            sGid = "";
        }
        DeviceMessage deviceMessage = new DeviceMessage(sGid);

        MTAccount.init(
                this,
                new AccountInitInfo.Builder(channel, deviceMessage)
                        .setAgreement(sdkAgreementBean, new OnPrivacyStateListener() {
                            @Override
                            public void agree() {

                            }

                            @Override
                            public boolean isAgreed() {
                                return false;
                            }
                        }).setLogEnable(true, true)
                        .setClientUI(new AccountUIClient.Builder().setMobileCodeLetterColorResId(R.color.basics_bright)
                                .setMobileCodeLetterBgColorResId(R.color.basics_bright)
                                .setMobileCodeAlphaColorResId(R.color.basics_bright)
                                .setMobileCodeDividerColorResId(R.color.basics_bright)
                                .setMobileCodeAreaCodeColorResId(R.color.basics_bright)
                                .setMobileCodeSearchBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.account_color_f7f7f7)))
                                .setMobileCodeSearchColorResId(R.color.account_color_bbbbbb)
                                .setTopBarTitleColorResId(R.color.basics_bright)
                                .setTopBarBackIconMarginLeft(com.renvozo.library.util.device.DeviceUtils.dip2px(4.0F))
                                .setTopBarBackTextGone(true)
                                .setSupportMaterialDesign(false)
                                .setSupportHardware(true).build())
                        .build());
        // These platforms are switched off; AccountPlatformLogin handles QQ, WECHAT and SINA.
        MTAccount.setPlatformDisable(AccountSdkPlatform.FACEBOOK, AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL, AccountSdkPlatform.SMS, AccountSdkPlatform.YY_LIVE);
        MTAccount.getH5AccountConfigs().setEnable_account_switch(isOpenTest);
        MTAccount.getH5AccountConfigs().setEnable_email(isOpenTest);
        MTAccount.getH5AccountConfigs().setShow_account_cancellation(isOpenTest);
        MTAccount.getH5AccountConfigs().setEnable_identity_auth(isOpenTest);
        MTAccount.getH5AccountConfigs().setBinding_phone_allow_assoc(isOpenTest);
        MTAccount.getH5AccountConfigs().setUse_sdk_profile(true);
        MTAccount.setIsEU(false);
        MTAccount.setEnableBindingPhoneAllowAssoc(false);//禁用账户同步功能
    }

    /**
     * Inner class, so it can read AppContext resources for its error toasts. It checks install and
     * network state, then starts the platform's authorization with a WeakPlatformActionListener
     * attached.
     */
    private class AccountPlatformLogin extends OnPlatformLoginListener {

        @Override
        public void onPlatformLogin(final FragmentActivity activity, final CommonWebView webView, AccountSdkPlatform platform, int accountAction) {
            if (activity == null) {
                return;
            }
            // The listener holds the activity and web view weakly, so a pending authorization does
            // not keep either of them alive.
            PlatformActionListener pl = new WeakPlatformActionListener(activity, webView, platform, accountAction);

            // QQ and Sina require the client app to be installed, meaning SnsUtil.installed
            // returns 1, and then a network; WeChat is checked only for network. Each failed check
            // ends in a toast.
            if (AccountSdkPlatform.QQ.getValue().equals(platform.getValue())) {
                boolean isQQ = SnsUtil.installed(activity, "com.tencent.mobileqq") == 1;
                if (isQQ) {
                    if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                        // The listener is attached before authorize, so the result of this
                        // authorization reaches pl.
                        PlatformTencent p = (PlatformTencent) ShareManager.getPlatform(activity, PlatformTencent.class);
                        p.setPlatformActionListener(pl);
                        p.authorize();
                        AccountSdkLog.d("login: tencent ");

                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_login_uninstalled_qq), Toast.LENGTH_LONG).show();
                }
            } else if (AccountSdkPlatform.WECHAT.getValue().equals(platform.getValue())) {
                if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                    final PlatformWeixin p = (PlatformWeixin) ShareManager.getPlatform(activity, PlatformWeixin.class);
                    p.setPlatformActionListener(pl);
                    // WeChat requests an auth code through doAction rather than authorize; its
                    // result reaches onStatus as ACTION_GET_AUTH_CODE.
                    p.doAction(new PlatformWeixin.ParamsGetAuthCode());
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                }
            } else if (AccountSdkPlatform.SINA.getValue().equals(platform.getValue())) {
                boolean isSina = SnsUtil.installed(activity, "com.sina.weibo") == 1;
                if (isSina) {
                    if (AccountSdkNetUtils.canNetworking(BaseApplication.getApplication())) {
                        PlatformSinaWeibo p = (PlatformSinaWeibo) ShareManager.getPlatform(activity, PlatformSinaWeibo.class);
                        p.setPlatformActionListener(pl);
                        p.authorize();
                        AccountSdkLog.d("login: weibo ");

                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.accountsdk_login_uninstalled_weibo), Toast.LENGTH_LONG).show();
                }
            } else {
                AccountSdkPlatform.FACEBOOK.getValue().equals(platform.getValue());
            }

        }

        /**
         * Releases ShareManager's registration for the activity that is going away.
         */
        @Override
        public void onActivityDestroy(Activity activity) {
            if (activity == null) {
                return;
            }
            ShareManager.unRegist(activity);
        }

        @Override
        public void onGoogleActivityResult(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction, Intent data) {
        }

        /**
         * Hands platform activity results to ShareManager.ssoAuthorizeCallBack, which is how SSO
         * results that return through onActivityResult reach the platform code.
         */
        @Override
        public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
            SDLogUtil.i(requestCode + "wexin-----------------------------------" + resultCode);
            ShareManager.ssoAuthorizeCallBack(requestCode, resultCode, data);

        }


    }

    /**
     * Static, so it holds no reference to AppContext. It maps a successful platform result to a
     * PlatformToken and hands it to MTAccount, as a native login without a web view or as a web
     * authorization with one.
     */
    private static class WeakPlatformActionListener extends PlatformActionListener {

        private WeakReference<CommonWebView> webViewWeakReference;

        private WeakReference<Activity> activityWeakReference;

        AccountSdkPlatform platform;
        int accountAction;

        public WeakPlatformActionListener(Activity activity, CommonWebView webView, AccountSdkPlatform platform, int accountAction) {
            super();
            this.activityWeakReference = new WeakReference<>(activity);
            this.webViewWeakReference = new WeakReference<>(webView);
            this.platform = platform;
            this.accountAction = accountAction;
        }

        @Override
        public void onStatus(Platform platform, int action, ResultMsg result, Object... customArgs) {
            AccountSdkLog.d("login: " + "onStatus");
            if (platform.getClass().getSimpleName().equals(PlatformWeixin.class.getSimpleName())) {
                // Only a successful auth-code action goes on; the stored code is sent as the
                // token's access token.
                if (action == PlatformWeixin.ACTION_GET_AUTH_CODE && result.getResultCode() == 0) {
                    AccountSdkLog.d("login: weichat get token ");
                    Activity activity = activityWeakReference.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    CommonWebView webView = webViewWeakReference.get();
                    PlatformToken platformToken = new PlatformToken();

                    String accessCode = WeixinStore.getAuthCode(activity);
                    platformToken.setAccessToken(accessCode);

                    // With no web view the native login is used, and the cast holds because
                    // onPlatformLogin received a FragmentActivity; otherwise the web view gets the
                    // token together with the original accountAction.
                    if (webView == null) {
                        MTAccount.platformLogin((FragmentActivity) activity, platformToken, AccountSdkPlatform.WECHAT);
                    } else {
                        MTAccount.onPlatformAuthorise(activity, webView, platformToken, AccountSdkPlatform.WECHAT, accountAction);
                    }
                }
            } else if (platform.getClass().getSimpleName().equals(PlatformSinaWeibo.class.getSimpleName())) {
                if (action == Platform.ACTION_AUTHORIZE) {
                    int resultCode = result.getResultCode();
                    // Only a result code of 0 passes, so -1002 and -1003 both stop here, as does
                    // any other non-zero code.
                    if (resultCode != -1003 && resultCode != -1002 && resultCode == 0) {
                        Activity activity = activityWeakReference.get();
                        CommonWebView webView = webViewWeakReference.get();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        PlatformToken platformToken = new PlatformToken();
                        String accessToken = SinaWeiboStore.readToken(activity);
                        String refreshToken = SinaWeiboStore.readRefreshToken(activity);
                        platformToken.setAccessToken(accessToken);
                        platformToken.setRefreshToken(refreshToken);
                        // Logs only whether a token was found, never the token itself.
                        AccountSdkLog.d("accessToken" + ":" + (TextUtils.isEmpty(accessToken) ? "empty" : "received"));

                        if (webView == null) {
                            MTAccount.platformLogin((FragmentActivity) activity, platformToken, AccountSdkPlatform.SINA);
                        } else {
                            MTAccount.onPlatformAuthorise(activity, webView, platformToken, AccountSdkPlatform.SINA, accountAction);
                        }

                    }
                }
            } else if (platform.getClass().getSimpleName().equals(PlatformTencent.class.getSimpleName())) {
                if (action == Platform.ACTION_AUTHORIZE) {
                    int resultCode = result.getResultCode();
                    // Again only 0 passes. The QQ token carries its expiry time instead of a
                    // refresh token.
                    if (resultCode != -1003 && resultCode == 0) {
                        Activity activity = activityWeakReference.get();

                        CommonWebView webView = webViewWeakReference.get();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        PlatformToken platformToken = new PlatformToken();
                        String accessToken = TencentStore.readToken(activity);
                        String expires_in = TencentStore.readExpiresTime(activity);
                        platformToken.setAccessToken(accessToken);
                        platformToken.setExpiresIn(expires_in);

                        if (webView == null) {
                            MTAccount.platformLogin((FragmentActivity) activity, platformToken, AccountSdkPlatform.QQ);
                        } else {
                            MTAccount.onPlatformAuthorise(activity, webView, platformToken, AccountSdkPlatform.QQ, accountAction);
                        }
                    }
                }
            }
        }

        @Override
        public void onActionProgress(Platform platform, int action, int progress) {
            AccountSdkLog.d("login: " + "progress" + progress);
        }
    }

    /**
     * Supplies MtUpload's settings for imInit: non-test environment, logging on, and the same key
     * string that imInit passes to setMtuploaderAppKey.
     */
    public class MtUploadConfigFactory extends AbsMtUploadConfigFactory {

        @Override
        public boolean getRunEnvIsTest() {
            return false;
        }

        @Override
        public boolean getEnableLogger() {
            return true;
        }

        @Override
        public String getDefaultUploadKey() {
            return "YOUR_MTUPLOAD_APP_KEY";
        }

    }
    /**
     * 设置 HTTPS 默认 SocketFactory，使用系统默认的证书校验
     */
    public void handleSSLHandshake() {
        try {
            // A null key manager and null trust manager make the context use the platform
            // defaults. The factory applies to every later HttpsURLConnection in the process, and
            // any failure leaves the existing default in place.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }
}
