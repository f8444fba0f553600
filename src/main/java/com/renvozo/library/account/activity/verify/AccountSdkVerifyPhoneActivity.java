package com.renvozo.library.account.activity.verify;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.webview.core.CommonWebView;

/**
 * The full-screen phone verification after a code was sent (extra "verify_data"). For a bind
 * (from 2) the bind-phone code step runs here.
 */
public class AccountSdkVerifyPhoneActivity extends BaseAccountSdkActivity {
    /** The H5 page that asked for the verification, if any. */
    public static CommonWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout box = new FrameLayout(this);
        box.setId(R.id.accountsdk_fragment_container);
        setContentView(box);
        AccountSdkVerifyPhoneDataBean data = (AccountSdkVerifyPhoneDataBean) getIntent().getSerializableExtra("verify_data");
        if (data == null) {
            finish();
            return;
        }
        AccountSdkBindDataBean bind = new AccountSdkBindDataBean();
        bind.setPlatform(data.getPlatform());
        bind.setLoginData(data.getLoginData());
        showFragment(BindPhoneSmsVerifyDialogFragment.Companion.newInstance(data.getPhoneCC(), data.getPhoneNum(), BindUIMode.CANCEL_AND_BIND, bind));
    }

    @Override
    protected void onDestroy() {
        mWebView = null;
        super.onDestroy();
    }
}
