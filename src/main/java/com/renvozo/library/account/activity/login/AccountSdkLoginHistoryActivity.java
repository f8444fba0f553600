/*
 * Shows the account last used for a third-party login, read from persisted history, and lets the
 * user log in again with that platform, switch to quick login, or clear the history. onCreate
 * records a page-visit statistic and reads the phone extra from the intent, then initView fills in
 * the avatar, name and platform message from the history bean. initView also stores the platform
 * key in a field, which the login button later passes to the platform SDK. Each user action sends
 * a statistic event before it acts, and the screen closes at once when no history exists.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.application.BaseApplication;

import java.net.URL;

import org.json.JSONObject;

/**
 * 历史登录界面
 */
public class AccountSdkLoginHistoryActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    private static final String JSON_KEY_AVATAR = "avatar";             // 头像JSON的key
    private static final String JSON_KEY_SCREEN_NAME = "screen_name";   // 用户昵称JSON的key
    private static final String JSON_KEY_APP_PLATFORM = "platform";     // 登录信息平台JSON的key

    private ImageView ivLoginPic;
    /**
     * Platform key read in initView. It stays empty until then and becomes null if the history
     * JSON holds null, so onClick checks it with isEmpty before logging in.
     */
    private String platform = "";

    /**
     * The extra is bundled only when non-null. FLAG_ACTIVITY_NEW_TASK is added for non-Activity
     * contexts, because Android requires it when starting an activity outside an activity task.
     */
    public static void start(Context context, AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkLoginHistoryActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Read from the intent in onCreate and forwarded to the quick-login screen by both the switch
     * and clear actions.
     */
    private AccountSdkPhoneExtra mPhoneExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //模块页面访问
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "1", "C6A1L1");
        setContentView(R.layout.accountsdk_login_history_activity);
        mPhoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());

        initView();
    }

    public void initView() {
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);

        ivLoginPic = findViewById(R.id.iv_login_history_pic);
        TextView tvLoginName = findViewById(R.id.tv_login_history_name);
        TextView tvLoginHistoryMsg = findViewById(R.id.tv_login_history_msg);
        Button btnLoginByHistory = findViewById(R.id.btn_login_history);
        TextView tvHistorySwitch = findViewById(R.id.tv_login_history_switch);
        AccountHighLightTextView tvHistoryClear = findViewById(R.id.tv_login_history_clear);

        // 初始化账号信息
        AccountSdkUserHistoryBean bean = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
        // With no saved history there is nothing to show, so the screen finishes and the return
        // skips wiring the click listeners.
        if (bean == null) {
            finishActivity();
            return;
        }

        // The bean is serialized to JSON so its fields can be read by key. The isNull checks below
        // treat a JSON null as absent instead of reading it as text.
        String user = AccountSdkJsonUtil.toJson(bean);

        try {
            JSONObject loginInfoJson = new JSONObject(user);
            String avatarUrl = loginInfoJson.isNull(JSON_KEY_AVATAR) ? null : loginInfoJson.optString(JSON_KEY_AVATAR);

            if (!TextUtils.isEmpty(avatarUrl)) {
                // The avatar loads asynchronously through the listener. A malformed URL throws
                // here, jumps to the catch, and skips the name and platform setup below.
                AccountSdkImageLoadUtils.onLoadImage(new URL(avatarUrl), new AccountSdkImageLoadUtils.OnLoadImageListener() {
                    @Override
                    public void OnLoadImage(Bitmap bitmap, String requestUrl) {
                        // A null bitmap leaves the layout's default image in place.
                        if (bitmap != null) {
                            ivLoginPic.setImageDrawable(AccountSdkImageLoadUtils.createRoundImageWithBorder(AccountSdkLoginHistoryActivity.this, bitmap));
                        }
                    }
                });
            }

            String userName = loginInfoJson.isNull(JSON_KEY_SCREEN_NAME) ? null : loginInfoJson.optString(JSON_KEY_SCREEN_NAME);
            if (!TextUtils.isEmpty(userName)) {
                tvLoginName.setText(userName);
            }

            platform = loginInfoJson.isNull(JSON_KEY_APP_PLATFORM) ? null : loginInfoJson.optString(JSON_KEY_APP_PLATFORM);

            if (!TextUtils.isEmpty(platform)) {
                String platformName = AccountSdkPlatform.getPlatformName(this, platform);
                // Default highlight for the platform name, used unless the UI client supplies its
                // own color.
                String platformHtml = "<font color=\"#4085FA\">" + platformName + "</font>";
                AccountUIClient client = MTAccount.getAccountUiClient();
                // A nonzero color resource id from the UI client replaces the default highlight.
                if (client != null && client.getAccountHighLightTextColor() != 0) {
                    BaseApplication baseAppContext = BaseApplication.getApplication();
                    // 颜色资源转为不含透明度的颜色值
                    int color = baseAppContext.getResources().getColor(client.getAccountHighLightTextColor()) & 0x00FFFFFF;
                    String colorString = String.format("#%06X", color);
                    platformHtml = "<font color=\"" + colorString + "\">" + platformName + "</font>";
                }
                // The font-tagged name is inserted into the localized template and then parsed as
                // HTML, so only the platform name is colored.
                tvLoginHistoryMsg.setText(Html.fromHtml(String.format(getResources().getString(R.string.accountsdk_login_history_msg), platformHtml)));
            }
        } catch (Exception e) {
            // Failures are only printed, leaving whatever views were already filled and still
            // attaching the click listeners below.
            e.printStackTrace();
        }

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出页面点击x按钮结束页面 C6A2L1S6
                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S6");
                // Unlike the hardware back key, the top-bar close also pops and checks the
                // activity stack before finishing.
                popAndCheckActivityStack();
                finishActivity();
            }
        });
        btnLoginByHistory.setOnClickListener(this);
        tvHistorySwitch.setOnClickListener(this);
        tvHistoryClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_login_history) {
            //点击历史信息登录 C6A2L1S1
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S1");
            // Login proceeds only when this network check passes.
            if (AccountSdkLoginUtil.canNetWording(this, true)) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.i("click to login. platform=" + platform);
                }
                // With no platform key, the click only sends the statistic.
                if (!TextUtils.isEmpty(platform)) {
                    thirdLogin(platform);
                }
            }
        } else if (id == R.id.tv_login_history_switch) {
            //其它登录方式（切换手机号） C6A2L1S2
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S2");
            // Switching opens quick login but keeps this screen in the stack, unlike the clear
            // action below.
            AccountSdkLoginQuickUtil.goQuick(AccountSdkLoginHistoryActivity.this, mPhoneExtra);
        } else if (id == R.id.tv_login_history_clear) {
            //清除信息 C6A2L1S3
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S3");
            //清除信息
            AccountSdkPersistentDataUtils.clearHistoryUserInfo();
            //切换到一键登录界面
            AccountSdkLoginQuickUtil.goQuick(AccountSdkLoginHistoryActivity.this, mPhoneExtra);
            //关闭当前界面
            finish();
        }
    }


    /**
     * Common exit used when history is missing, by the top-bar close and by the back key.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling never runs
        // after the statistic and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //物理返回键  C6A2L1S4
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S4");
            finishActivity();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }



    /**
     * Hands the platform key and this activity to the platform's login flow.
     */
    public void thirdLogin(String platform) {
        //平台SDK登录
        AccountSdkPlatform.onLoginStart(platform, this);
    }
}
