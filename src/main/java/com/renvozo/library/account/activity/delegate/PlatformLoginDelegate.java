/*
 * Fills a login page's platform area from the stored history user: its nickname, platform name and
 * an icon that starts that platform's login again, or hides all three when there is no history. It
 * then adds one button to otherPlatforms for each of SMS, WECHAT, QQ and SINA, in that order,
 * skipping the history platform and any platform MTAccount disables other than SMS. Every tap goes
 * through start, which needs the fragment still in an activity and a usable network, reports a
 * click statistic with the map from setStatisticValue, then passes the platform value to
 * AccountSdkPlatform.onLoginStart.
 */
package com.renvozo.library.account.activity.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;

import java.util.Map;

/**
 * The platform part of a login page: the last-used platform (from the history user) with its
 * nickname, and a button for each other available way in; a tap starts that platform's login.
 */
public class PlatformLoginDelegate {
    private static final AccountSdkPlatform[] PLATFORMS = {AccountSdkPlatform.SMS, AccountSdkPlatform.WECHAT,
            AccountSdkPlatform.QQ, AccountSdkPlatform.SINA};
    private final Fragment mFragment;
    private final SceneType mSceneType;
    private final AccountSdkUserHistoryBean mHistory;
    private Map<String, String> mStatisticValue;

    public PlatformLoginDelegate(Fragment fragment, SceneType sceneType, ImageView lastIcon, LinearLayout otherPlatforms,
                                 TextView nickName, TextView platformFlag) {
        mFragment = fragment;
        mSceneType = sceneType;
        mHistory = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
        // requireContext throws when the fragment is not attached, so the delegate has to be built
        // while it is.
        Context context = fragment.requireContext();
        final String last = mHistory == null ? null : mHistory.getPlatform();
        if (mHistory != null) {
            nickName.setText(mHistory.getScreen_name());
            platformFlag.setText(AccountSdkPlatform.getPlatformName(context, last));
            // The icon reuses the platform name as its accessibility description.
            lastIcon.setContentDescription(platformFlag.getText());
            lastIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(last);
                }
            });
        } else {
            nickName.setVisibility(View.GONE);
            platformFlag.setVisibility(View.GONE);
            lastIcon.setVisibility(View.GONE);
        }
        for (final AccountSdkPlatform p : PLATFORMS) {
            // By precedence the test reads "is last, or (not SMS and disabled)": SMS is kept even
            // when disabled but still dropped when it was the last-used platform. With no history,
            // last is null, equals is false, and every enabled platform gets a button.
            if (p.getValue().equals(last) || p != AccountSdkPlatform.SMS && MTAccount.isPlatformDisabled(p)) {
                continue;
            }
            Button button = new Button(context);
            button.setText(AccountSdkPlatform.getPlatformName(context, p.getValue()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(p.getValue());
                }
            });
            otherPlatforms.addView(button);
        }
    }

    /**
     * The map is read at tap time, so one set after construction still reaches the statistics; a
     * null map is passed through unchanged.
     */
    public void setStatisticValue(Map<String, String> statisticValue) {
        mStatisticValue = statisticValue;
    }

    /** True when a history user is shown (the page then greets them back). */
    public boolean isHistoryLogin() {
        return mHistory != null;
    }

    private void start(String platform) {
        Activity activity = mFragment.getActivity();
        // A tap after the fragment has left its activity, or when canNetWording refuses, does
        // nothing and sends no statistic.
        if (activity == null || !AccountSdkLoginUtil.canNetWording(activity, true)) {
            return;
        }
        AccountStatisApi.requestStatics(mSceneType, "2", "2", "C2A2L1", mStatisticValue);
        AccountSdkPlatform.onLoginStart(platform, activity);
    }
}
