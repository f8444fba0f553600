/*
 * Shows a full-screen splash of ad banners passed in the intent and closes itself when done.
 * onCreate reads the banner list; a missing or empty list finishes at once, otherwise setBanner
 * fills the pager. With exactly one ad, a countdown labels the skip button and finishes when it
 * runs out. With several ads, only the skip button closes the screen, because the back key is
 * consumed. Every exit goes through toNext and the overridden finish, which suppresses the closing
 * animation.
 */
package com.renvozo.skin.patient.presenttation.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.data.event.TeemoEvent;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.ui.widget.banner.views.BannerViewPager;
import com.renvozo.skin.patient.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingActivity extends AppCompatActivity {

    @BindView(R.id.iv_imageview)
    ImageView ivImageview;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.banner)
    BannerViewPager banner;
    /**
     * Ads from the festivalSplash extra; null if the extra is missing.
     */
    List<BannerBeanApi> data;

    CountDownTimer mCountDownTimer;
    /**
     * Count of ads shown; it decides whether the indicator appears and whether the countdown
     * starts.
     */
    int advSize = 0;
    /**
     * Seconds left on the countdown, updated on each tick.
     */
    long duringTime = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is when the window features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertising);
        ButterKnife.bind(this);
        data = getIntent().getParcelableArrayListExtra("festivalSplash");
        dataString =   getIntent().getStringExtra("dataString");
        if (data != null && data.size() > 0) {
            // Exposure is recorded only when there is at least one ad to show.
            Teemo.trackEvent(1, 0, "screen_chlitina_exposure", new EventParam.Param[0]);
            setBanner(data);
        } else {
            toNext();
        }

    }
    public void setBanner(List<BannerBeanApi> data) {

        if (data != null && data.size() > 0) {
            List<String> list = new ArrayList<>();
            for (BannerBeanApi bannerBean : data) {
                list.add(bannerBean.getImageUrl());
            }
            advSize = data.size();
            // Images are taken from each ad's image URL in list order, so pager position i matches
            // data.get(i) in the click listener.
            banner
                    .initBanner(list, false, false, 0)
                    .setIndicatoShow(advSize > 1)
                    .addPointMargin(5)
                    .addPointBottom(10)
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int position) {
                            // The bounds check ignores a position outside the ad list.
                            if (null != data && position < data.size()) {
                                AppRouter.toCmdIntentApi(AdvertisingActivity.this, data.get(position));
                            }


                        }
                    });
            // Only a single ad drives a countdown. Its duringTime in seconds, or 3 when missing,
            // gets one extra second: 3 becomes downTime(4000).
            if (advSize == 1) {
                BannerBeanApi bannerBean = data.get(0);
                int gifTime = 0;
                if (bannerBean != null && bannerBean.getDuringTime() != null) {
                    gifTime = bannerBean.getDuringTime();
                } else {
                    gifTime = 3;
                }
                downTime((gifTime + 1) * 1000);
            }

        }

    }

    public static Intent newIntent(Context context, List<BannerBeanApi> list) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("festivalSplash", (ArrayList<? extends Parcelable>) list);
        return intent;
    }

    @OnClick({R.id.iv_imageview, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_imageview:
                // Tapping the image does nothing here; ad taps come through the banner listener.
                break;
            case R.id.tv_skip:
                // Posts a skip event on the bus before closing.
                RxBus.getInstance().post(new TeemoEvent(1, "screen_chlitina_skipbutton"));
                toNext();

                break;
        }
    }

    public void toNext() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen without a transition, whichever path
        // calls finish.
        overridePendingTransition(0, 0);
    }

    private void downTime(long endTime) {
        // Cancels any running timer first, so two countdowns never drive the same label.
        closeDownTimer();
        mCountDownTimer = new CountDownTimer(endTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Ticks every second, and integer division truncates: 3999 ms left shows 3, and
                // anything under 1000 shows the label without a number.
                duringTime = millisUntilFinished / 1000;
                if (duringTime != 0) {
                    tvSkip.setText(StringUtils.joinString("跳过广告 ", String.valueOf(duringTime)));
                } else {
                    tvSkip.setText("跳过广告");
                }
            }

            public void onFinish() {
                // Runs once the full time has passed and ends the splash.
                toNext();
            }

        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from running after the activity is gone.
        closeDownTimer();
    }

    public void closeDownTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so it cannot dismiss the splash; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Read from the dataString extra in onCreate.
     */
    String dataString;
}
