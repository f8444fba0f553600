/*
 * Shows the full-screen third-party login page. The top bar's back button reports an event and
 * closes the activity, and PlatformLoginDelegate fills in the last-used platform icon, nickname
 * and flag plus the other platform buttons. The statistics map is built in onCreate, which runs
 * before onViewCreated, and the same instance goes to the delegate, the back event and the destroy
 * event. When the delegate reports a history login, the header switches to welcome-back texts, its
 * lines are centered and the top icon is hidden.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.OnExitLoginRegisterListener;
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkTipsUtil;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录 fragment.
 */
public class PlatformLoginFragment extends AccountSdkBaseFragment {
    /**
     * Built in onViewCreated from the views that show the last login and the other platforms.
     */
    private PlatformLoginDelegate mPlatformLoginDelegate;
    private TextView mTitleView;
    // 埋点
    private Map<String, String> mStatisticValue;

    /**
     * A null phoneExtra leaves the bundle empty; a bundle is attached either way.
     */
    public static PlatformLoginFragment newFragment(AccountSdkPhoneExtra phoneExtra) {
        PlatformLoginFragment fragment = new PlatformLoginFragment();
        Bundle args = new Bundle();
        if (phoneExtra != null) {
            args.putParcelable(AccountSdkPhoneExtra.KEY, phoneExtra);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_platform_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView platformFlagView = view.findViewById(R.id.tv_login_platform_flag);
        TextView nickNameView = view.findViewById(R.id.tv_nick_name);
        AccountSdkNewTopBar topBar = view.findViewById(R.id.accountsdk_login_top_bar);
        mTitleView = view.findViewById(R.id.accountsdk_login_top_title);
        // Back reports its event, lets a host that implements OnExitLoginRegisterListener pop its
        // stack, and then finishes the activity in every case.
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "2", "2", "C2A2L8", mStatisticValue);
                FragmentActivity context = getActivity();
                if (context instanceof OnExitLoginRegisterListener) {
                    ((OnExitLoginRegisterListener) context).popAndCheckActivityStack();
                }
                getActivity().finish();
            }
        });
        ImageView lastLoginIconView = view.findViewById(R.id.iv_last_login_platform);
        LinearLayout otherPlatforms = view.findViewById(R.id.other_platforms);
        TextView agreement = view.findViewById(R.id.tv_login_agreement);
        AccountSdkTipsUtil.initTips(getActivity(), agreement, true);
        // The same map instance is handed to the delegate, so its events carry the page key set
        // in onCreate.
        mPlatformLoginDelegate = new PlatformLoginDelegate(this,
                SceneType.FULL_SCREEN, lastLoginIconView, otherPlatforms, nickNameView, platformFlagView);
        mPlatformLoginDelegate.setStatisticValue(mStatisticValue);
        // Only for history logins: the welcome texts replace the defaults, the first header line
        // and the subtitle are centered with a zero left margin, and the top icon is removed from
        // layout.
        if (mPlatformLoginDelegate.isHistoryLogin()) {
            mTitleView.setText(getString(R.string.accountsdk_welcome_back));
            AccountCustomSubTitleTextView subTitleView = view.findViewById(R.id.accountsdk_login_top_content);
            subTitleView.setText(getString(R.string.accountsdk_last_login_account_tip));
            View firstLineLayout = view.findViewById(R.id.ll_first_line);
            LinearLayout.LayoutParams firstLineLayoutParams = (LinearLayout.LayoutParams) firstLineLayout.getLayoutParams();
            firstLineLayoutParams.gravity = Gravity.CENTER;
            firstLineLayoutParams.leftMargin = 0;

            LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
            subTitleParams.gravity = Gravity.CENTER;
            subTitleParams.leftMargin = 0;

            View topIcon = view.findViewById(R.id.iv_icon);
            topIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated, so the creation event and the delegate both
        // carry the page key.
        mStatisticValue = new HashMap<>();
        mStatisticValue.put("page", "LoginedAndThirdParty");
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "2", "1", "C2A1L0", mStatisticValue);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy reports the same event code and map as the back button.
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "2", "2", "C2A2L8", mStatisticValue);
    }


}
