/*
 * Pairs the web page screens' callbacks with a presenter that starts Alipay or WeChat payments.
 * Both payment calls carry the redirect URL, which the view gets back in paySuccess once payment
 * completes.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.User;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Web page screens: payment, token hand-over after login, and a cancelled login.
 */
public interface WebViewContract {

    interface View extends BaseView {
        void paySuccess(String url);

        /**
         * Called by the presenter with a posted user that has an access token.
         */
        void refreshToken(User user);

        void upLoadToken(String token);

        void cancelLogin();
    }

    interface Presenter extends IPresenter<View> {
        void aliPay(PayTask payTask, String signedContent, String redirectUrl);

        /**
         * The WeChat path needs the calling Activity and an IWXAPI instance, which the Alipay path
         * does not.
         */
        void wePay(Activity activity, IWXAPI iwxapi, String signedContent, String redirectUrl);
    }
}
