/*
 * Phone-number login screen: the user enters a number, asks for a 4-character SMS code, and logs
 * in once the agreement box is ticked. Text watchers on the three inputs toggle their clear
 * buttons and call status(), which enables the login button only when every required field has the
 * required length. The presenter answers through the view callbacks. obtainCodeOk can switch the
 * screen into image-code mode, which then requires a picture code before sending SMS codes, and
 * showSuccess saves the user and closes the screen. The caller learns the outcome through the
 * static listener passed to newIntent.
 */
package com.renvozo.skin.patient.presenttation.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.ImageCodeBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.iv_cancle_phone)
    ImageView ivCanclePhone;
    @BindView(R.id.tv_code)
    EditText tvCode;
    @BindView(R.id.iv_cancle_code)
    ImageView ivCancleCode;
    @BindView(R.id.tv_sendcode)
    TextView tvSendcode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_imageCode)
    EditText tvImageCode;
    @BindView(R.id.iv_cancle_imageCode)
    ImageView ivCancleImageCode;
    @BindView(R.id.tv_obtainImagecode)
    ImageView tvObtainImagecode;
    @BindView(R.id.layout_imageCode)
    LinearLayout layoutImageCode;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    private String phoneNum;
    private String messageCode;
    private String imageCode;
    /**
     * Becomes true once the server asks for an image code; from then on the image-code field is
     * part of both the send-code check and the login-button check.
     */
    private boolean isImageCode = false;
    int type = 0;
    int isVerify = 0;      //是否需要带上验证码获取验证码
    /**
     * Set by newIntent in a static field, so the latest newIntent call replaces it for every
     * instance. It is told of a login or of backing out, then cleared.
     */
    public static OnLoginListener mOnLoginListener;

    public interface OnLoginListener {
        void onLoginSuccess(User user);

        void onLoginCanceled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before the listeners below are attached to them.
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("登录").canBack(false).build();
        type = getIntent().getIntExtra("type", 0);
        StringUtils.removeAllCookie(this);
        getPresenter().start();
        // The agreement tick is restored from the "check" preference, which showSuccess sets after
        // a login.
        ivCheck.setSelected(SharedPreferencesUtils.getBoolean(provideContext(), "check"));
        isShowDeleteTip(tvPhone, ivCanclePhone, 1);
        isShowDeleteTip(tvImageCode, ivCancleImageCode, 2);
        isShowDeleteTip(tvCode, ivCancleCode, 3);
        // Posts a blank User on RxBus when the screen opens; showSuccess posts the logged-in user
        // on the same bus.
        RxBus.getInstance().post(new User());
    }

    /**
     * Recomputes the login button state from the trimmed texts and caches them in the fields. For
     * example, an 11-character phone with code "12" leaves the button disabled because the code is
     * not 4 long; in image-code mode a 4-character image code is also needed.
     */
    private void status() {
        phoneNum = tvPhone.getText().toString().trim();
        imageCode = tvImageCode.getText().toString().trim();
        messageCode = tvCode.getText().toString().trim();
        if (isImageCode) {
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || TextUtils.isEmpty(messageCode) || messageCode.length() != 4
                    || TextUtils.isEmpty(imageCode) || imageCode.length() != 4) {
                tvLogin.setEnabled(false);
            } else {
                tvLogin.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || TextUtils.isEmpty(messageCode) || messageCode.length() != 4) {
                tvLogin.setEnabled(false);
            } else {
                tvLogin.setEnabled(true);
            }
        }
    }

    //标记imageCode的Bean
    ImageCodeBean codeBean;

    /**
     * 加一个判断是否显示清除按钮
     */
    private void isShowDeleteTip(EditText et, final ImageView img, int flag) {
        // Flag 1 marks the phone field, whose watcher also shows the send-code button only while
        // the text is exactly 11 characters; flags 2 and 3 only toggle the clear button.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or all-space text hides the clear button; for the phone field it also
                // hides the send-code button.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    img.setVisibility(View.INVISIBLE);
                    if (1 == flag) {
                        tvSendcode.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img.setVisibility(View.VISIBLE);
                    if (1 == flag) {
                        // Length here counts the untrimmed text, unlike status().
                        if (TextUtils.isEmpty(s) || s.length() != 11) {
                            tvSendcode.setVisibility(View.INVISIBLE);
                        } else {
                            tvSendcode.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Every edit in any of the three fields rechecks the login button.
                status();
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and non-blank text, so
                // leaving a field hides it.
                if (hasFocus && !TextUtils.isEmpty(et.getText().toString().trim())) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Stores the listener in the static field as a side effect, so this must run before the
     * activity starts; NEW_TASK lets a non-activity context launch it.
     */
    public static Intent newIntent(Context context, int type, OnLoginListener onLoginListener) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        mOnLoginListener = onLoginListener;
        return intent;
    }

    @Override
    public LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    @OnClick({R.id.iv_cancle_code, R.id.iv_cancle_imageCode, R.id.iv_cancle_phone, R.id.tv_obtainImagecode, R.id.tv_sendcode
            , R.id.tv_login, R.id.tv_agreement, R.id.tv_policy, R.id.iv_check})
    public void onViewClicked(View view) {
        // Clear buttons empty their field, which fires that field's watcher and so also re-runs
        // status().
        switch (view.getId()) {
            case R.id.iv_cancle_code:
                tvCode.setText(null);
                break;
            case R.id.iv_cancle_imageCode:
                tvImageCode.setText(null);
                break;
            case R.id.iv_cancle_phone:
                tvPhone.setText(null);
                break;
            // Requests a fresh image code; the result arrives in setVerificationCode.
            case R.id.tv_obtainImagecode:
                getPresenter().getVerificationCode(true);
                break;
            case R.id.tv_sendcode:          //获取验证码
                // The SMS code field is cleared before each request. The phone must be non-empty,
                // start with "1" and be exactly 11 characters; in image-code mode the image code
                // must also be non-empty.
                tvCode.setText(null);
                phoneNum = tvPhone.getText().toString().trim();
                imageCode = tvImageCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast("请输入您的手机号码");
                    return;
                }
                if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                    ToastUtil.showToast("请输入正确的手机号码");
                    return;
                }
                if (isImageCode) {
                    if (TextUtils.isEmpty(imageCode)) {
                        ToastUtil.showToast("请输入图形验证码");
                        return;
                    }
                    // isVerify tells the presenter whether the image code and the code from the
                    // last ImageCodeBean go with the request; without a bean an empty string is
                    // sent.
                    isVerify = 1;
                } else {
                    isVerify = 0;
                }
                getPresenter().getLoginCode(phoneNum, isVerify, imageCode, codeBean != null ? codeBean.getCode() : "");
                break;
            // The SMS code length is not checked here; the flow relies on status() having enabled
            // the button only once the code is 4 long.
            case R.id.tv_login:
                phoneNum = tvPhone.getText().toString().trim();
                messageCode = tvCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast("请输入您的手机号码");
                    return;
                }
                if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                    ToastUtil.showToast("请输入正确的手机号码");
                    return;
                }
                // Login is refused until the agreement box is ticked, which iv_check toggles.
                if (!ivCheck.isSelected()) {
                    ToastUtil.showToast("请同意用户协议和隐私政策");
                    return;
                }
                getPresenter().login(phoneNum, messageCode);
                break;
            case R.id.iv_check:
                ivCheck.setSelected(!ivCheck.isSelected());
                break;
            case R.id.tv_agreement:
                AppRouter.toWebViewActivity(provideContext(), StringUtils.getWebViewBean("https://legal.example/#/legal-info/user/user-agreement"));
                break;
            case R.id.tv_policy:
                AppRouter.toWebViewActivity(provideContext(), StringUtils.getWebViewBean("https://legal.example/#/legal-info/user/privacy-policy"));
                break;
        }
    }

    @Override
    public void setVerificationCode(boolean isResult, ImageCodeBean code) {
        // A null bean is ignored, keeping the previous image and code; otherwise the bean is kept
        // so its code can go with the next SMS-code request.
        if (code != null) {
            codeBean = code;
            Glide.with(provideContext()).load(code.getImageUrl()).into(tvObtainImagecode);
        }
    }

    @Override
    public void obtainCodeOk(int needCode) {
        // Any value other than 1 leaves the screen as it is and only closes the dialog.
        if (1 == needCode) {
            ToastUtil.showToast("请输入图像验证码");
            layoutImageCode.setVisibility(View.VISIBLE);
            getPresenter().getVerificationCode(true);
            isImageCode = true;
            isVerify = needCode;
        }
        cancelDialog();
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        ToastUtil.showToast(errorMsg);
        cancelDialog();
    }

    @Override
    public void showCountDownTimeSeconds(long secondsUntilFinished) {
        // Called on each tick of the resend countdown; the button stays disabled and shows the
        // remaining seconds until showCountDownTimeFinish re-enables it.
        tvSendcode.setText("重新获取(" + secondsUntilFinished + "s)");
        tvSendcode.setTextColor(getResources().getColor(R.color.fontColor_black_9));
        tvSendcode.setEnabled(false);
    }

    @Override
    public void showCountDownTimeFinish() {
        tvSendcode.setText("重新获取");
        tvSendcode.setTextColor(getResources().getColor(R.color.colorAccent));
        tvSendcode.setEnabled(true);
    }

    @Override
    public void showSuccess(User user) {
        // A null user still closes the screen, but nothing is saved, "check" is left unchanged and
        // the listener is not told.
        if (user != null) {
            SharedPreferencesUtils.putBoolean(provideContext(), "check", true);
            RxBus.getInstance().post(user);
            UserManager.getInstance().saveUser(user);
            if (mOnLoginListener != null) {
                mOnLoginListener.onLoginSuccess(user);
                mOnLoginListener = null;
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells the caller the login was cancelled, once; the field is cleared so a later
        // success or back press does not report again.
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnLoginListener != null) {
            mOnLoginListener.onLoginCanceled();
            mOnLoginListener = null;
        }
        return super.onKeyDown(keyCode, event);
    }

}
