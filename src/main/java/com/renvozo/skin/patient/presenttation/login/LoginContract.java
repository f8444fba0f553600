/*
 * Defines the MVP contract for phone login: the presenter fetches an image code, requests an SMS
 * login code and logs in, and reports back through the view's error, success, countdown and code
 * callbacks.
 */
package com.renvozo.skin.patient.presenttation.login;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.ImageCodeBean;
import com.renvozo.skin.patient.data.model.User;

public interface LoginContract {
    interface View extends BaseView {


        void setErrorMsg(String msg);

        void showSuccess(User user);

        void showCountDownTimeSeconds(long secondsUntilFinished);

        void showCountDownTimeFinish();

        void setVerificationCode(boolean isFirst, ImageCodeBean imageCodeBean);

        /**
         * LoginPresenter passes the server's needCode here, and it starts the 60-second resend
         * countdown only when that value is 0.
         */
        void obtainCodeOk(int needCode);

    }


    interface Presenter extends IPresenter<View> {

        void getVerificationCode(boolean isForce);

        /**
         * 获取登录验证码
         */
        void getLoginCode(String phone,int isVerify, String inputCode, String code);

        /**
         * 登录
         */
        void login(String mobile, String verifyCode);
    }
}
