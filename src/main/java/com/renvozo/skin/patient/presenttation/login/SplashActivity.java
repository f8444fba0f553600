/*
 * Splash screen that waits for four separate steps: config loading, device registration, the
 * permission step and a countdown. Each step sets its own flag and calls checkSplash, which asks
 * for the festival banners only when all four flags are set. The presenter's toMain then opens the
 * main screen with the banners and the push payload in dataString, and finishes. For a VIEW intent
 * that payload is built from the URI; otherwise it comes from the "dataString" extra. On the
 * huawei push channel, an intent that the push SDK consumes finishes the activity at once.
 */
package com.renvozo.skin.patient.presenttation.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.BannerParam;
import com.renvozo.skin.patient.data.model.CommonBean;
import com.renvozo.skin.patient.data.model.RegisterDeviceBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.ShareManager;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity<SplashContract.Presenter> implements SplashContract.View {

    @BindView(R.id.iv_channel)
    ImageView ivChannel;

    /**
     * Countdown length in milliseconds passed to downTime. It is left at 0 here.
     */
    long time = 0;
    String flavor;
    private Gson gson;
    /**
     * JSON push payload forwarded to the main screen. It stays null for a VIEW intent with no URI
     * or an empty path, or when the extra is absent.
     */
    private String dataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏系统状态栏
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        // For a logged-in user, the DAO is set up under the user's phone number before the rest of
        // the startup work.
        if (UserManager.getInstance().isLogin()) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                DaoManager.initDao(user.getUserPhone());
            }
        }

        flavor = getResources().getString(R.string.app_channel);

        ivChannel.setVisibility(android.view.View.GONE);

        ShareManager.getInstance(provideContext()).getWXAPI();
        getPresenter().start();


        List<BannerBeanApi> bannerList = new ArrayList<>();

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    // The whole URI string is URL-decoded once. If decoding fails, the original
                    // uri is kept and still parsed.
                    uri = Uri.parse(URLDecoder.decode(uri.toString(), "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                parseUri(uri);
            }
        } else {
            dataString = getIntent().getStringExtra("dataString");
        }


        // The push SDK sees the intent only on the huawei channel. If it consumes it, the method
        // returns before the presenter calls, the timer and registration.
        if ("huawei".equals(getResources().getString(R.string.pushkit_channel))) {
            boolean consumed = MeituPush.handleIntent(getApplicationContext(), getIntent());
            if (consumed) {
                finish();
                return;
            }
            SDLogUtil.i("meitupush---------------consume" + consumed);
        } else {

            SDLogUtil.i("meitupush---------------no");
        }
        SDLogUtil.i("dataString----------------" + dataString);

        getPresenter().start();
        getPresenter().getConfig();

        // These three calls each end by setting a flag and calling checkSplash, either now or in a
        // later callback, so navigation happens after the last of them.
        downTime(time);
        registerDev();
        toOperate(0);
    }

    @Override
    public void toOperate(int operate) {
        super.toOperate(operate);
        // The permission step counts as done for any operate value.
        isPermissionFinish = true;
        checkSplash();
    }


    /**
     * Turns a deep-link URI into a push payload. The path minus its leading '/' becomes cmd, and
     * the text after the first '?' is read as JSON for the param. For example, path "/news" with
     * query {"id":3} gives cmd "news" and a param built from {"id":3}.
     */
    private void parseUri(Uri uri) {

        gson = new Gson();
        String path = uri.getPath();
        // An empty path leaves dataString unset.
        if (TextUtils.isEmpty(path)) {

        } else {
            String cmd = path.substring(1, path.length());
            String param = null;
            String uriString = uri.toString();

            // Only the first '?' counts, so any later '?' stays part of the JSON text.
            int i = uriString.indexOf("?");
            if (i >= 0) {
                param = uriString.substring(i + 1, uriString.length());
            }
            BannerBeanPush pushData = new BannerBeanPush();
            pushData.setCmd(cmd);
            SDLogUtil.i(uri.toString() + "-------------" + param);
            // Malformed JSON after the '?' leaves the param null, as with no '?'.
            try {
                pushData.setParam(gson.fromJson(param, BannerParam.class));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            dataString = gson.toJson(pushData);

        }
    }


    public void registerDev() {
        // A stored device_id above 0 means registration already succeeded, so no request is made.
        if (SharedPreferencesUtils.getLong(provideContext(), "device_id") > 0) {
            isDeviceFinish = true;
            checkSplash();
        } else {
            String deviceId = ApplicationUtils.getSoleDeviceId(provideContext());
            // A null or blank device id is sent as "unknown" rather than empty.
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = "unknown";
            }

            RegisterDeviceBean bean = new RegisterDeviceBean();
            bean.setPlatform("1");
            bean.setUdid(deviceId);

            getPresenter().registerDevice(bean);
        }

    }


    @Override
    public SplashContract.Presenter createPresenter() {
        return new SplashPresenter();
    }


    /**
     * commonBean is null when registration failed. Then no id is stored, so a later launch
     * registers again, yet the splash still moves on.
     */
    @Override
    public void saveDevice(CommonBean commonBean) {
        if (commonBean != null) {
            SharedPreferencesUtils.putLong(provideContext(), "device_id", commonBean.getDeviceId());
        }
        isDeviceFinish = true;
        checkSplash();
    }

    @Override
    public void setConfig() {
        isConfigFinish = true;
        checkSplash();
    }

    private void downTime(long millisUntilFinished) {
        // Cancels any earlier timer so only one countdown can set the flag.
        closeDownTimer();
        mCountDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                isDownTimeFinish = true;
                checkSplash();

            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that onFinish cannot call checkSplash after the activity is
        // destroyed.
        closeDownTimer();
    }

    CountDownTimer mCountDownTimer;


    public void closeDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

    }


    /**
     * Completion flags for the four startup steps. All must be true before the banners are
     * requested.
     */
    private boolean isDownTimeFinish = false;
    private boolean isDeviceFinish = false;
    private boolean isConfigFinish = false;
    private boolean isPermissionFinish = false;

    public void checkSplash() {
        if (isConfigFinish && isDeviceFinish && isPermissionFinish && isDownTimeFinish) {
            // The screen size is sent as "width,height", for example "1080,1920".
            getPresenter().getFestivalSplash(ScreenUtil.getScreenWidth(provideContext()) + "," + ScreenUtil.getScreenHeight(provideContext()));
        }
    }

    @Override
    public void toMain(List<BannerBeanApi> bannerList) {
        // bannerList is null when the banner request failed.
        AppRouter.toMainActivity(provideContext(), bannerList, dataString);
        finish();
    }
}
