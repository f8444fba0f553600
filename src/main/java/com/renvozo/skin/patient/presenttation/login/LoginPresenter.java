/*
 * Drives the login screen by calling DataManager on the io scheduler and handling each result on
 * the main thread, touching the view only while it is still attached. The image-code and login
 * requests show the view's dialog before they start, and so does the SMS request. A successful SMS
 * request can start one shared 60-second timer, which sends the whole seconds left to the view.
 * Login forwards the mobile number and code with fixed client strings and the "password" grant
 * type. destroy cancels the timer.
 */
package com.renvozo.skin.patient.presenttation.login;

import android.os.CountDownTimer;

import com.renvozo.skin.patient.base.BasePresenter;
import com.renvozo.skin.patient.data.model.ImageCodeBean;
import com.renvozo.skin.patient.data.model.ObtainPhoneCodeBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    @Override
    public void start() {
        super.start();
    }


    @Override
    public void getVerificationCode(boolean isForce) {
        // showDialog runs without an attach check, so the view must be attached when this is
        // called.
        getView().showDialog();
        DataManager.getInstance()
                .getVerificationCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ImageCodeBean>() {
                    @Override
                    public void accept(ImageCodeBean bean) throws Exception {
                        if (isViewAttached()) {
                            // The image code is always reported with isFirst set to true.
                            getView().setVerificationCode(true, bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView().setErrorMsg(AppException.getExceptionMessage(throwable));
                        }
                    }
                });
    }


    @Override
    public void getLoginCode(String phone, int isVerify, String inputCode, String code) {
        getView().showDialog();
        DataManager.getInstance()
                .obtainLoginCode(phone, 1, isVerify, inputCode, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ObtainPhoneCodeBean>() {
                    @Override
                    public void accept(ObtainPhoneCodeBean bean) throws Exception {
                        if (isViewAttached()) {
                            // Only needCode 0 starts the countdown. Any other value skips the
                            // timer but still shows the toast and reports needCode, so the view
                            // can react to it.
                            if (bean.getNeedCode() == 0) {
                                mCountDownTimer.start();
                            }

                            ToastUtil.showToast("验证码已发送，请注意查收");
                            getView().obtainCodeOk(bean.getNeedCode());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView().setErrorMsg(AppException.getExceptionMessage(throwable));
                            getView().cancelDialog();
                        }
                    }
                });
    }


    @Override
    public void login(String mobile, String verifyCode) {
        getView().showDialog();
        DataManager.getInstance()
                .login("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "password", mobile, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        if (isViewAttached()) {
                            // A null user produces no view callback.
                            if (user != null) {
                                getView().showSuccess(user);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            SDLogUtil.i("-------------------" + throwable.getMessage());
                            getView().setErrorMsg(AppException.getExceptionMessage(throwable));
                        }
                    }
                });
    }


    /**
     * One timer is created with the presenter and reused on every start: it runs 60,000 ms and
     * ticks every 1,000 ms.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isViewAttached()) {
                // Integer division drops the remainder, so 59,999 ms left is shown as 59.
                getView().showCountDownTimeSeconds(millisUntilFinished / 1000);
            }

        }

        @Override
        public void onFinish() {
            if (isViewAttached()) {
                getView().showCountDownTimeFinish();
            }

        }
    };


    @Override
    public void destroy() {
        super.destroy();
        // Cancelling stops further ticks and the final onFinish after the view goes away.
        mCountDownTimer.cancel();
    }


}
