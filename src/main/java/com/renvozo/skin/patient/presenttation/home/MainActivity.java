/*
 * Hosts the app's bottom-tab shell: the navigation bar forwards taps to the presenter, which fills
 * the fragment container and calls back setNavPosition to record the tab and restyle the status
 * bar. Startup dialogs run as a chain: the presenter's update check calls showUpdate, which either
 * starts the download-and-install flow or moves on to toCheckOther; that shows the privacy-policy
 * popup when needed and then the notification prompt. Account SDK events arrive through EventBus
 * and fill shared fields (phone, screen_name, description, avatar_https), which setUser later
 * copies onto the saved user. Unread chat counts from the local database and consult counts from
 * the server are added together into one badge bubble.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.AppManager;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.event.CancelLoginEvent;
import com.renvozo.skin.patient.data.event.LoginEvent;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.MTUserInfo;
import com.renvozo.skin.patient.data.model.MtAccountInfo;
import com.renvozo.skin.patient.data.model.UpdatePolicyBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.VersionInfoBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.dialog.PermissionTipDialog;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageBean;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageRespBean;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.ui.MyPopTools;
import com.renvozo.skin.patient.ui.widget.AppUpdateDialog;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.IMUtil;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.skin.patient.utils.StatusBarUtil;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View side of MainContract; createPresenter builds the presenter once and getPresenter reaches it
 * from every callback below.
 */
public class MainActivity extends BaseActivity<MainContract.Presenter> implements MainContract.View {
    public static boolean isScrolled;

    /**
     * Tab index 0–3 for home, find, message and mine. setNavPosition and onNewIntent write it,
     * setBarColor reads it, and it is mirrored into C.NAVCURRENTINDEX.
     */
    private int mCurrentIndex = 0;

    /**
     * Banner list from the "festivalSplash" extra. When it is non-empty, onCreate opens the
     * advertising screen with it.
     */
    List<BannerBeanApi> data;

    /**
     * Filled by getAvatar_https from the account user info and passed to DaoManager.initDao in
     * setUser, so the local database follows the phone of the account that logged in.
     */
    private String phone;

    /**
     * Returning false leaves the tapped item unselected. For the message tab while logged out, the
     * switch waits until checkLogin reports onLogged, which selects the tab through the presenter
     * and checks the item by hand. Every other item goes to the presenter at once.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            //未登录时点击消息页，先登录再切换
            if (R.id.nav_message == item.getItemId() && !UserManager.getInstance().isLogin()) {
                UserManager.getInstance().checkLogin(provideContext(), new UserManager.CallBack() {
                    @Override
                    public void onLogged() {
                        getPresenter().selectTab(R.id.nav_message);
                        item.setChecked(true);
                    }
                });
                // False keeps the highlight on the previous tab, so it does not move before login
                // succeeds.
                return false;
            }
            getPresenter().selectTab(item.getItemId());
            return true;
        }
    };

    /**
     * Order matters here. gson is created before EventBus registration because the account
     * handlers parse with it. tvBubble is looked up before the presenter starts or fetches consult
     * messages, since setBadge and setConsultMessage both end in totalMessageNum, which writes
     * that view. The container is initialised before the home tab is selected, and the update
     * check starts the startup dialog chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        data = getIntent().getParcelableArrayListExtra("festivalSplash");
        if (data != null&&data.size()>0) {//General screen advertising
            AppRouter.toAdvertisingActivity(provideContext(), data);
        }
        gson=new Gson();
        EventBus.getDefault().register(this);
        dataString = getIntent().getStringExtra("dataString");
        //get view
        navigation = findViewById(R.id.navigation);
        tvBubble = findViewById(R.id.tv_bubble);
        // A null tint list keeps each menu icon's own colours instead of painting them all in one
        // tint.
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        fragmentManager = getSupportFragmentManager();
        //初始化presenter
        getPresenter().start();
        // Consult counts are fetched only for a logged-in user; otherwise consultMessageNum stays
        // 0.
        if (UserManager.getInstance().isLogin()) {
            getPresenter().getConsultMessage();
        }

        // selectTab places fragments into R.id.container, so the container must be set up first.
        getPresenter().initContentContainer(fragmentManager, R.id.container);
        //default home page
        getPresenter().selectTab(R.id.nav_home);
        //检查更新
        getPresenter().checkUpdate(AppContext.flavor);

        // A push payload handed over at launch is routed only after the home tab is in place.
        if (!TextUtils.isEmpty(dataString)) {
            AppRouter.toPush(provideContext(), dataString);
        }

        if (UserManager.getInstance().isLogin()) {
            IMUtil.imLogin(UserManager.getInstance().getUser(), provideContext(), "aaa");
        }

        /**
         * 已登录时刷新未读消息数并绑定推送
         */

        if (UserManager.getInstance().isLogin()) {
            // Zero here means "recount from the local database", not "no messages"; see setBadge.
            setBadge(0);

            // Push aliases are bound only when isAppMainProcess reports the main process.
            if(isAppMainProcess()){
                bindPushData(UserManager.getInstance().getUserNo());
            }

        }
    }

    /**
     * Shows the privacy popup when the user has never agreed, or has agreed but the stored policy
     * version differs from the agreement version in the cached config. Example: stored version
     * missing (so "") and server "2" gives a mismatch and the popup with the "updated" wording.
     * Stored "2" and no server version counts as accepted and goes straight to checkSet.
     */
    public void toCheckOther() {
        //首先先检查隐私政策强制授权
        boolean isAccept = SharedPreferencesUtils.getBoolean(provideContext(),
                "SHARED_KEY_AGREE_POLICY");
        boolean isAcceptPolicy = true;
        //如果存在是否同意隐私政策，则进行下面判断
        if (isAccept) {
            String currentBeforeVision = SharedPreferencesUtils.getString(this,
                    "SHARED_KEY_CURRENT_POLICY_VERSION");
            // No cached config means no server version.
            String serviceVision = CacheManager.getConfig() == null ? null : CacheManager.getConfig().getAgreementVersion();
            if (currentBeforeVision == null) {
                currentBeforeVision = "";
            }
            //是否更新隐私政策
            if (serviceVision != null) {
                // Versions are compared as exact strings, so "1.0" and "1.00" count as a changed
                // policy.
                isAcceptPolicy = currentBeforeVision.equals(serviceVision);
            }
        }
        //隐私政策归为两种情况，一种首次安装，一种更新了隐私政策
        boolean isNeedShowPolicy = false;
        if (!isAccept || !isAcceptPolicy) {
            isNeedShowPolicy = true;
        }

        if (isNeedShowPolicy) {
            // Posting to navigation defers showWindow until the anchor view is laid out and
            // attached, which showAtLocation needs.
            navigation.post(() -> showWindow(isAccept));

        } else {
            // With no popup, checkSet runs right away. Otherwise the popup's dismiss listener runs
            // it after the user agrees.
            checkSet();
        }
    }

    @Override
    public MainContract.Presenter createPresenter() {
        return new MainPresenter();
    }
    /**
     * Reapplies the status bar style for the current tab each time the screen comes back to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBarColor();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reuses the running instance. setIntent makes later getIntent calls see the new extras. The
     * "position" extra (default 0) picks a tab through setSelectedItemId, which runs
     * mOnNavigationItemSelectedListener, so position 2 while logged out triggers the login check
     * instead of switching. Values outside 0–3 leave the tab as it is but are still stored in
     * C.NAVCURRENTINDEX.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mCurrentIndex = intent.getIntExtra("position", 0);
        dataString = intent.getStringExtra("dataString");
        C.NAVCURRENTINDEX = mCurrentIndex;
        switch (mCurrentIndex) {
            case 0:
                navigation.setSelectedItemId(R.id.nav_home);
                break;
            case 1:
                navigation.setSelectedItemId(R.id.nav_find);
                break;
            case 2:
                navigation.setSelectedItemId(R.id.nav_message);
                break;
            case 3:
                navigation.setSelectedItemId(R.id.nav_mine);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(dataString)) {
            AppRouter.toPush(provideContext(), dataString);
        }
    }

    /**
     * 检测状态栏颜色
     */
    public void setBarColor() {
        // The home tab (index 0) gets a fully transparent status bar with dark icons. Every other
        // tab gets a translucent status bar with dark icons.
        if (mCurrentIndex == 0) {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#00000000"));
        } else {
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setStatusBarDarkTheme(this, true);
        }
    }

    /**
     * Receives the menu id of the tab the presenter just selected. It maps the id to index 0–3 and
     * logs a tab event; home also starts page tracking. It then publishes the index and restyles
     * the status bar. Unknown ids keep the previous index.
     */
    @Override
    public void setNavPosition(int resId) {
        switch (resId) {
            case R.id.nav_home:
                mCurrentIndex = 0;
                //手动添加页面包含事件埋点
                Teemo.trackEvent("c_tab_homepage");
                Teemo.trackPageStart("APage");
                break;
            case R.id.nav_find:
                mCurrentIndex = 1;
                Teemo.trackEvent("c_tab_find");
                break;
            case R.id.nav_message:
                mCurrentIndex = 2;
                Teemo.trackEvent("c_tab_message");
                break;
            case R.id.nav_mine:
                mCurrentIndex = 3;
                Teemo.trackEvent("c_tab_mine");
                break;
            default:
                break;
        }
        //将信息放到C
        C.NAVCURRENTINDEX = mCurrentIndex;
        setBarColor();
    }

    /**
     * Launch intent carrying the banner list for the full-screen ad. The cast needs the list to be
     * an ArrayList at run time; any other List type throws ClassCastException. A null list passes
     * through.
     */
    public static Intent newIntent(Context context, List<BannerBeanApi> data, String dataString) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dataString", dataString);
        intent.putParcelableArrayListExtra("festivalSplash", (ArrayList<? extends Parcelable>) data);
        return intent;
    }

    /**
     * Delegates with position 0, the home tab.
     */
    public static Intent newIntent(Context context, String dataString) {
        return newIntent(context, dataString, 0);
    }

    /**
     * Only onNewIntent reads "position"; onCreate starts on the home tab whatever the extra holds.
     */
    public static Intent newIntent(Context context, String dataString, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("dataString", dataString);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back must be pressed twice within 3000 ms to exit. The first press, or one more than
            // 3 s after the last, shows the toast, stores the time and consumes the event. A
            // second press inside the window falls through to the default handling. Example:
            // presses at 0 and 2500 ms exit; at 0 and 3500 ms the second press only shows the
            // toast again.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                ToastUtil.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 消息弹出提示
     */
    private void checkSet() {

        // The prompt appears only when notifications are disabled for the app. It cannot be
        // cancelled with back, and its positive button opens the system notification settings.
        NotificationManagerCompat notification = NotificationManagerCompat.from(AppContext.getContext());
        boolean isOpened = notification.areNotificationsEnabled();

        if (!isOpened) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setMessage("为了不错过重要的消息通知，请您去设置允许通知权限");
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //弹出第三方应用提示，去设置
                    requestNotificationPermission();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.create().dismiss();
                }
            });

            builder.create().show();

        }

    }


    /**
     * Held so policyClick can dismiss the popup; it is set to null after dismissal.
     */
    PopupWindow mPopupWindow;

    /**
     * 弹出隐私协议
     */
    private void showWindow(boolean isAccept) {
        // Skipped once the activity is finishing. The popup ignores outside touches and is not
        // focusable, so only its buttons act on it. Agreeing dismisses it, which runs checkSet.
        // Declining finishes the activity without dismissing it. isAccept picks the "policy
        // updated" wording over the first-install wording.
        if (!isFinishing()) {
            MyPopTools mPopTool = new MyPopTools(C.POP_DOWNTOUP);
            mPopupWindow = mPopTool.getPopWindow(R.layout.activity_policy, this, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    checkSet();
                }
            });

            View mView = mPopupWindow.getContentView();
            TextView cancel = mView.findViewById(R.id.tv_cancel);
            TextView ok = mView.findViewById(R.id.tv_ok);
            TextView content = mView.findViewById(R.id.tv_content);
            if (isAccept) {
                updatePolicyTextUpdated(content);
            } else {
                updatePolicyTextFirstInstall(content);
            }

            ok.setOnClickListener(v -> {
                policyClick(1);
            });

            cancel.setOnClickListener(v -> {
                policyClick(0);
            });

            //设置popWindow全屏覆盖状态栏
            fitPopupWindowOverStatusBar(mPopupWindow, true);

            mPopupWindow.showAtLocation(navigation, Gravity.TOP, 0, 0);
        }
    }


    /**
     * flag 0 (decline) shows a toast and finishes, returning before the popup is dismissed. flag 1
     * (agree) records acceptance and has the application initialise its SDKs, then dismisses. Any
     * other flag only dismisses.
     */
    public void policyClick(int flag) {
        //不同意隐私政策，走退出逻辑（隐私政策每次启动都会验证同意）
        if (0 == flag) {
            ToastUtil.showToast("您需要点击同意才可继续使用示例诊所App哦~");
            finish();
            return;
        }

        //同意隐私政策，走后续流程，比如应用首次启动加载闪屏等（隐私政策每次启动都会验证同意）
        if (1 == flag) {
            //同意隐私政策，那就把当前标识为同意，下次启动默认不需要再次同意
            AppContext.setIsAcceptPolicy(true, this);
            //加载SDK
            ((AppContext) getApplication()).initSdk();

        }

        // Dismissing fires the OnDismissListener set in showWindow, so the notification check
        // follows agreement.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // 1、弹窗消失
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }

    /**
     * Parses the config's upgrade content as a JSON array of objects with "title" and "url" into a
     * two-slot array, then turns each filled slot into a link. The intro sentence, the titles and
     * a comma are added only if at least one title exists. The fixed agreement and privacy links
     * and the notice always follow. Every parse or lookup error is swallowed, so a missing config
     * leaves both slots null and shows only the fixed text.
     */
    public void updatePolicyTextUpdated(TextView view) {

        // Only two slots exist. Entries at index 2 or higher throw ArrayIndexOutOfBoundsException
        // inside the inner try and are dropped, so only the first two entries count.
        UpdatePolicyBean[] updatePolicyBeans = new UpdatePolicyBean[2];

        try {
            String upgradeContent = CacheManager.getConfig().getUpgradeContent();
            JSONArray jsonArray = new JSONArray(upgradeContent);

            for (int i = 0; i < jsonArray.length(); i++) {

                // A malformed entry loses only its own slot; later entries still fill theirs.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    UpdatePolicyBean updatePolicyBean = new UpdatePolicyBean(jsonObject.getString("title"),
                            jsonObject.getString("url"));
                    updatePolicyBeans[i] = (updatePolicyBean);

                } catch (Exception e) {
                }
            }

        } catch (Exception e) {

        }


        SpannableString updatePolicy1 = null;
        // An empty slot makes getTitle throw NullPointerException, which is caught here, leaving
        // updatePolicy1 null so it is left out of the text.
        try {
            String title = updatePolicyBeans[0].getTitle();
            updatePolicy1 = new SpannableString(title);
            setClickSpan(updatePolicy1, updatePolicyBeans[0].getUrl());
        } catch (Exception e) {
        }


        SpannableString updatePolicy2 = null;
        try {
            String title = updatePolicyBeans[1].getTitle();
            updatePolicy2 = new SpannableString(title);
            setClickSpan(updatePolicy2, updatePolicyBeans[1].getUrl());
        } catch (Exception e) {
        }


        SpannableString updatePolicyOrientattion = new SpannableString("欢迎使用示例诊所，为了加强对您个人信息的保护，根据最新法律法规要求，我们更新了");
        SpannableString updateContent = new SpannableString("，");
        SpannableString updatePolicyContent = new SpannableString("请您仔细阅读并确认");
        SpannableString privacy = new SpannableString("《示例诊所（用户端）用户协议》");

        SpannableString privacyPolicy = new SpannableString("《个人信息保护政策》");

        SpannableString privacyNotice = new SpannableString("（特别是加粗文字条款），我们将严格按照协议和政策内容使用和保护您的个人信息及合法权益，为您提供更好的服务。\n"
                + "未满18岁用户需征得监护人同意后使用。");

        setClickSpan(privacy, "https://open-web.example/#/legal-info/user/user-agreement");
        setClickSpan(privacyPolicy, "https://open-web.example/#/legal-info/user/privacy-policy");

        // The "we updated" intro appears only when there is at least one updated policy title to
        // name after it.
        if (updatePolicy1 != null || updatePolicy2 != null) {
            view.append(updatePolicyOrientattion);
            if (updatePolicy1 != null) {
                view.append(updatePolicy1);
            }
            if (updatePolicy2 != null) {
                view.append(updatePolicy2);
            }
            view.append(updateContent);

        }
        view.append(updatePolicyContent);
        view.append(privacy);
        view.append(privacyPolicy);
        view.append(privacyNotice);
        // ClickableSpan clicks fire in a TextView only with LinkMovementMethod installed.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the whole string one clickable span that opens the given address in the in-app web
     * view. It is drawn in the basics_bright colour with no underline.
     */
    private void setClickSpan(SpannableString updatepolicy, String uri) {
        updatepolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                AppRouter.toWebViewActivity(provideContext(), StringUtils.getWebViewBean(uri));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.basics_bright));
                ds.setUnderlineText(false);
            }
        }, 0, updatepolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * First-install wording: fixed text with the privacy policy and the user agreement as two
     * links, in that order.
     */
    public void updatePolicyTextFirstInstall(TextView view) {

        SpannableString spannablePolicy = new SpannableString("示例诊所重视您的个人信息及隐私保护。为确保您的个人权益，在使用示例诊所产品前，请务必仔细阅读充分理解");
        SpannableString policyName = new SpannableString("《个人信息保护政策》");
        SpannableString and = new SpannableString("与");
        SpannableString spannableProtocol = new SpannableString("《示例诊所（用户端）用户协议》");
        SpannableString spannableContent = new SpannableString("，如您同意所列条款，请点击”同意”按钮，开始使用我们的产品和服务。");

        setClickSpan(policyName, "https://open-web.example/#/legal-info/user/privacy-policy");
        setClickSpan(spannableProtocol, "https://open-web.example/#/legal-info/user/user-agreement");

        view.append(spannablePolicy);
        view.append(policyName);
        view.append(and);
        view.append(spannableProtocol);
        view.append(spannableContent);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 打开系统的通知权限设置
     */
    protected void requestNotificationPermission() {
        // Opens this app's notification settings page. From API 26 the package goes in the extra
        // named by Settings.EXTRA_APP_PACKAGE. API 21–25 use the "app_package" and "app_uid"
        // extras. Below API 21 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivityForResult(intent, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.1
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivityForResult(intent, 2);
        }
    }


    /**
     * 版本更新
     */
    AppUpdateDialog updateDialog;
    /**
     * Written by downloadFile on its worker thread. Read on the UI thread by checkUnknownResource
     * and onActivityResult.
     */
    File installFile;

    @Override
    public void showUpdate(VersionInfoBean bean) {
        // A null bean, or equal current and new versions, goes straight on to the policy check.
        // Otherwise an update dialog opens that back and outside touches cannot close. isForced 0
        // adds a left button that closes it and continues to toCheckOther; 1 hides the cancel
        // option; other values get neither. In the update path, toCheckOther runs only from that
        // left button.
        if (bean == null || bean.getAppVersion().equals(bean.getAppNewVersion())) {
            toCheckOther();
        } else {

            // Saved so onRequestPermissionsResult and cancelPermission can still reach the
            // download address and the forced flag after the permission round trip.
            this.infoBean = bean;

            updateDialog = new AppUpdateDialog(AppManager.getInstance().currentActivity(), "版本更新", bean.getUpgradeIntro());
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);

            switch (bean.getIsForced()) {
                case 0:
                    updateDialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDialog.dismiss();
                            toCheckOther();
                        }
                    });
                    break;
                case 1:
                    updateDialog.setCancelGone();
                    break;
            }

            // Cancel runs updateCancel, which also closes this screen, so cancelling an update
            // leaves the main screen.
            updateDialog.setCancleListener(view -> updateCancel());

            updateDialog.setRightListener(view -> updateRightBtn(bean));

            updateDialog.show();

        }
    }

    VersionInfoBean infoBean;

    /**
     * isCancelUpdate is set before dismissing, so a download already running stops writing and
     * skips the install step. Then the main screen is finished.
     */
    public void updateCancel() {
        isCancelUpdate = true;
        updateDialog.dismiss();
        //关闭主界面
        AppManager.getInstance().finishActivity(MainActivity.class);
    }

    /**
     * With storage permission, hides the dialog buttons and starts the download. Without it,
     * prepares the permission tip dialog and requests the permission with code 10000; the flow
     * continues in onRequestPermissionsResult.
     */
    public void updateRightBtn(VersionInfoBean bean) {
        //检查权限是否打开
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            updateDialog.setButtonGone();
            //有权限的话走下载逻辑
            downloadFile(bean.getUpgradeUrl());
        } else {
            //申请存储权限
            if (mPermissionTipDialog == null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }

            mPermissionTipDialog.setData(R.string.dialog_permission_tip_storage_title, //
                    R.string.dialog_permission_tip_storage_desc, true);
            //请求权限
            ActivityCompat.requestPermissions(AppManager.getInstance().currentActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        SDLogUtil.i("=====================权限");
        // Any entry that is not granted marks the whole request as failed. With an empty
        // grantResults array the loop never runs and the result counts as granted.
        boolean isPermissionSuccess = true;
        for(int i : grantResults) {
            if(i!= PackageManager.PERMISSION_GRANTED) {
                isPermissionSuccess = false;
                break;
            }
        }
        // Only the storage request from updateRightBtn is handled. A denial hands off to
        // openAppDetails with a message. A grant resumes the download using the saved infoBean.
        if (requestCode == 10000) {
            // 返回-1的时候需要用户手动打开设置
            if (!isPermissionSuccess) {
                openAppDetails("更新APP需要存储空间权限”，请到 “权限” 中设置运行");
            } else {
                updateDialog.setButtonGone();
                downloadFile(infoBean.getUpgradeUrl());
            }
        }
    }


    //下载文件

    boolean isCancelUpdate = false;

    /**
     * Runs on a new background thread. It opens the address with a 5 s connect timeout and writes
     * to a fixed file name under Pictures in external storage, posting progress to the dialog on
     * the UI thread. When the stream ends the dialog is dismissed and, unless cancelled, the
     * install check runs. An IOException shows a failure toast instead; other exceptions are not
     * caught here.
     */
    protected void downloadFile(final String Urlpath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Urlpath);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    InputStream inputstream = conn.getInputStream();
                    //下载文件的地址
                    String fileParentPath = Environment.getExternalStorageDirectory() + "/Pictures";
                    File parentFile = new File(fileParentPath);
                    if (!parentFile.exists())
                        parentFile.mkdirs();
                    installFile = new File(fileParentPath, "mtskin.apk");
                    // createNewFile does nothing if the file already exists; the FileOutputStream
                    // then truncates it, so an earlier download is overwritten.
                    installFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(installFile);
                    BufferedInputStream bis = new BufferedInputStream(inputstream);

                    int len;
                    byte[] arr = new byte[1024];
                    int downSize;
                    // value is the percentage per byte. Example: totalSize 2,048,000 gives value ≈
                    // 0.0000488, and after 1,024,000 bytes the progress is 50.
                    int totalSize = conn.getContentLength();
                    // With no content length (-1 or 0) the progress stays at 0.
                    double value = totalSize > 0 ? 100.0 / totalSize : 0;
                    downSize = 0;
                    try {
                        while ((len = bis.read(arr)) != -1) {
                            // After a cancel the loop still reads to the end of the stream but
                            // writes nothing and posts no progress.
                            if (!isCancelUpdate) {
                                fos.write(arr, 0, len);
                                downSize += len;
                                // Each posted Runnable captures its own progress value, so late UI
                                // updates show the number from when they were queued.
                                int progress = (int) (downSize * value);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDialog.setProgressbarValue(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // The streams close even when a read or write throws; the exception then
                        // reaches the outer catch.
                        fos.close();
                        bis.close();
                        inputstream.close();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                            // A cancelled download only closes the dialog; nothing is installed.
                            if (!isCancelUpdate) {
                                checkUnknownResource();
                            }
                        }
                    });

                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("更新失败，请稍候重试");
                        }
                    });
                    SDLogUtil.e(e.getMessage());
                }
            }
        }.start();
    }

    private void checkUnknownResource() {

        // From API 26, installing needs the "install unknown apps" permission. Without it, a
        // dialog that cannot be cancelled sends the user to that settings screen with request code
        // 250, and onActivityResult retries installApk on return. Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!getPackageManager().canRequestPackageInstalls()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getInstance().currentActivity());
                builder.setTitle("温馨提示");
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startInstallPermissionSettingActivity();
                    }
                });

                builder.create().show();
            } else {
                installApk(installFile);
            }
        } else {
            installApk(installFile);
        }
    }

    /**
     * 安装
     */
    private void installApk(File installFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        SDLogUtil.i(installFile.getAbsolutePath());
        // Acts only when the file exists and is a regular file. From API 24 the file is shared
        // through FileProvider with a read grant, because file URIs cannot be passed to other apps
        // there. Older versions use a plain file URI.
        if (installFile.isFile() && installFile.exists()) {
            //设置安装文件类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //provider authorities---FileProvider注册name
                //如果是7.0以上版本
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match the FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(this, "com.renvozo.skin.patient.fileprovider", installFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            //开启安装界面
            startActivity(intent);
            AppManager.getInstance().finishAllActivity();
            // Once the installer is started, every tracked activity is finished and the process
            // ends, so the installer can replace the app.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void cancelPermission() {
        super.cancelPermission();
        // For a forced update (isForced 1) the main screen closes when permission is refused. The
        // dialog is dismissed in every case, which needs showUpdate to have set infoBean and
        // updateDialog.
        switch (infoBean.getIsForced()) {
            case 0:
                break;
            case 1:
                AppManager.getInstance().finishActivity(MainActivity.class);
                break;
        }

        updateDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 250 from startInstallPermissionSettingActivity is handled. installApk is
        // retried whatever the resultCode; it does nothing if the file is missing.
        switch (requestCode) {
            case 250:
                installApk(installFile);
                break;
        }
    }

    //设置打开允许安装第三方应用权限
    private void startInstallPermissionSettingActivity() {

        // The "package:" URI opens this app's own entry on the unknown-sources settings screen.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 250);
    }


    /**
     * ThreadMode.MAIN delivers on the UI thread, so the handler can finish activities and show
     * toasts. Login closes the account SDK's screen, then hands the returned JSON to mtAccountOk
     * to exchange the token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkLoginSuccessEvent event){
        SDLogUtil.i("登录 成功---------------");
        if(event!=null){
            accountActivity=event.activity;
            if(event.activity!=null){
                event.activity.finish();
            }

            mtAccountOk(event.data);
            SDLogUtil.i("login--------data--");
            SDLogUtil.i("login--------data--"+ event.platform);
        }
    }
    Activity accountActivity;
    /**
     * Registration is handled like login: the SDK screen closes and mtAccountOk processes the
     * data. A null event only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkRegisterEvent event){
        SDLogUtil.i("注册 成功---------------");
        if(event!=null){
            accountActivity=event.activity;
            if(accountActivity!=null){
                accountActivity.finish();
            }
            mtAccountOk(event.data);
        }else{
            ToastUtil.showToast("大账户注册异常请重新登录");
        }
    }

    private Gson gson;
    /**
     * Parses the account JSON, stores the profile fields through getAvatar_https (the suggested
     * avatar wins when present) and asks the presenter to swap in the access token. The fields
     * stored here are what setUser copies onto the user. Empty data only shows a toast.
     */
    public void mtAccountOk(String data){

        if(!TextUtils.isEmpty(data)){
            MtAccountInfo mtAccountInfo = gson.fromJson(data, MtAccountInfo.class);
            if(mtAccountInfo!=null) {
                MTUserInfo user = mtAccountInfo.getUser();
                avatar_https=mtAccountInfo.getSuggested_avatar_https();
                avatar_https=getAvatar_https(avatar_https,user);
                getPresenter().changeToken(mtAccountInfo.getAccess_token());
            }
        }else{
            ToastUtil.showToast("大账户登录异常请重新登录");
        }
        SDLogUtil.i("login--------data");
    }
    /**
     * Profile name from the last account user info, read by setUser and by the "5000" notice
     * branch.
     */
    private String screen_name;
    private String description;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkNoticeEvent event){
        /**
         * 5000   用户更新
         * 5006   用户在其他地方登录了
         */
        if(event!=null){
            String code = event.code;
            // "5000" updates avatar, name and description on the saved user, saves it and
            // broadcasts it on RxBus; nothing changes when no user is saved. "5006" runs logout.
            // Other codes are only logged.
            switch (code){
                case "5000":
                    String data=event.data;
                    if(!TextUtils.isEmpty(data)) {

                        MTUserInfo userInfo = gson.fromJson(data, MTUserInfo.class);
                        // Passing null forces getAvatar_https to take the avatar from the new user
                        // info.
                        avatar_https=getAvatar_https(null,userInfo);
                        //更新数据
                        User user = UserManager.getInstance().getUser();
                        if(user!=null){
                            user.setAvatar_https(avatar_https);
                            user.setName(screen_name);
                            user.setDescription(description);
                            UserManager.getInstance().saveUser(user);
                            RxBus.getInstance().post(user);
                            SDLogUtil.i("NoticeEvent--------user"+ user.toString());
                        }
                    }
                    break;
                case "5006":
                    logout();
                    break;
            }
            SDLogUtil.i("NoticeEvent--------data"+event.data);
        }
    }
    private String avatar_https;
    public String getAvatar_https(String avatar_https,MTUserInfo userInfo){
        if(TextUtils.isEmpty(avatar_https)){
            if(userInfo!=null){
                phone = userInfo.getPhone();
                screen_name = userInfo.getScreen_name();
                description = userInfo.getDescription();
                if(TextUtils.isEmpty(avatar_https)){
                    avatar_https = userInfo.getAvatar_https();
                    if(TextUtils.isEmpty(avatar_https)){
                        avatar_https=userInfo.getAvatar();
                        if(!TextUtils.isEmpty(avatar_https)){
                            if(!avatar_https.contains("https")){
                                avatar_https = avatar_https.replace("http","https");
                            }
                        }

                    }
                }
            }
        }else{
            if(userInfo!=null){
                description = userInfo.getDescription();
                phone = userInfo.getPhone();
                screen_name = userInfo.getScreen_name();
            }
        }

        return avatar_https;


    }

    /**
     * Broadcasts an empty User and LoginEvent(1) on RxBus, then logs out of IM with the user's IM
     * number; parse or request errors are caught and printed. The response callback clears both IM
     * login flags. Both counters are zeroed, so totalMessageNum hides the bubble.
     */
    private void logout() {
        RxBus.getInstance().post(new User());
        RxBus.getInstance().post(new LoginEvent(1));
        //退出IM
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            try {
                new ReqLogout(Long.parseLong(user.getImUserNo())).request(new IMResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess, Object request, Object response) {
                        StringUtils.setIMLoginSuccess(false);
                        StringUtils.setIMLoginLoading(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        chatMessageNum = 0;
        //咨询消息清除
        consultMessageNum = 0;
        //重置消息计数器
        totalMessageNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkLogoutEvent event){
        SDLogUtil.i("退出成功---------------");
        if(event!=null) {
            SDLogUtil.i("loginOut--------data"+ event.toString());
            Activity activity=event.getActivity();
            if(activity!=null){
                activity.finish();
            }
        }
        logout();
        event.logoutComplete(this);
    }
    /**
     * Push payload from the "dataString" extra. onCreate and onNewIntent route it through
     * AppRouter.toPush when it is non-empty.
     */
    String dataString;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkActivityFinishEvent event){
        RxBus.getInstance().post(new CancelLoginEvent());
    }

    @Override
    public void setUser(User user) {
        // Called with the user after the token change; a null user does nothing. It logs into IM,
        // adds the cached profile fields, opens the database keyed by phone, saves the user, binds
        // the push alias (main process and non-empty userNo only), then broadcasts the user and
        // LoginEvent(3). A non-numeric userNo throws NumberFormatException.
        if (user != null) {
            IMUtil.imNewLogin(user, provideContext(), "置换token");
            user.setName(screen_name);
            user.setAvatar_https(avatar_https);
            user.setDescription(description);
            DaoManager.initDao(phone);
            SharedPreferencesUtils.putBoolean(provideContext(), "check", true);
            UserManager.getInstance().saveUser(user);
            // 绑定别名
            if (isAppMainProcess() && !TextUtils.isEmpty(user.getUserNo()))
                bindPushData(Long.parseLong(user.getUserNo()));
            RxBus.getInstance().post(user);
            RxBus.getInstance().post(new LoginEvent(3, user));
        }
    }
    //底部导航视图
    BottomNavigationView navigation;
    //管理fragment的容器
    FragmentManager fragmentManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starting at 0 means the first back press is always more than 3000 ms after it.
     */
    private long exitTime = 0;

    /**
     * 绑定 推送id
     */

    public void bindPushData(long userNo) {
        //推送别名
        MeituPush.bindGID(Teemo.getGid());
        // Binds the analytics SDK's gid and the user number as push aliases, so pushes can target
        // this install or this user.
        MeituPush.bindUid(userNo);
    }

    /**
     * Unread consult messages from the server, set by setConsultMessage and added to
     * chatMessageNum in totalMessageNum.
     */
    private int consultMessageNum = 0;
    //聊天消息数
    private int chatMessageNum = 0;


    @Override
    public void setBadge(int count) {
        // The chat count is reset first, so a count of 0 always recounts from scratch. Example:
        // sessions holding 3 and 5 unread give 8, while setBadge(4) gives 4 whatever the database
        // holds. Logged out, or with no saved user, the count stays 0. A non-numeric IM user
        // number throws NumberFormatException.
        chatMessageNum = 0;
        if (count == 0) {
            //传入为零时，从本地数据库取未读消息数
            if (UserManager.getInstance().isLogin()) {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    //按IM用户号查询会话列表
                    List<MessageItemBean> list = GreenDaoUtils.queryMessageItems(Long.parseLong(user.getImUserNo()));
                    //累加各会话未读数
                    if (list != null && list.size() > 0) {
                        for (MessageItemBean bean : list) {
                            SDLogUtil.i("setBadgeNumber----------"+bean.toString());
                            chatMessageNum += bean.getCount();
                        }
                    }
                }
            }
            SDLogUtil.i("setBadgeNumber---dao--------"+chatMessageNum);
        } else {
            //非零时直接使用传入的数目
            chatMessageNum = count;
            SDLogUtil.i("setBadgeNumber-----update-----"+count);
        }

        totalMessageNum();
    }

    @Override
    public void setConsultMessage(ConsultMessageRespBean bean) {
        // Sums getMsgTotalNum over the non-null items; a null bean or list gives 0. The badge is
        // refreshed either way.
        consultMessageNum = 0;
        if (bean != null) {
            List<ConsultMessageBean> msgList = bean.getMsgList();
            if (msgList != null && msgList.size() > 0) {
                for (ConsultMessageBean messageBean : msgList) {
                    if (messageBean != null) {
                        consultMessageNum += messageBean.getMsgTotalNum();
                    }
                }
            }
        }

        totalMessageNum();
    }

    TextView tvBubble;

    /**
     * Adds the chat and consult counts for the bubble. Example: 60 + 45 = 105 shows "99+", 7 shows
     * "7", and 0 hides the bubble.
     */
    public void totalMessageNum() {
        int totalNum = chatMessageNum + consultMessageNum;
        if(totalNum==0){
            tvBubble.setVisibility(View.GONE);
        }else{
            tvBubble.setVisibility(View.VISIBLE);
        }
        //更新消息右上角，总消息条数
        if(totalNum>99){
            tvBubble.setText("99+");
        }else{
            tvBubble.setText(String.valueOf(totalNum));
        }
    }

}
