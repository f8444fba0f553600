/*
 * Runs the half-screen SMS code verification screen. It inflates or adopts a content view, wires
 * the title bar, the resend label, the code input and the shadow view, and forwards user actions
 * to a PhoneSmsCodeVerifyAction supplied by the host. A 60-second CountDownTimer posts tick and
 * finish messages to a main-looper Handler, which writes the remaining seconds into the resend
 * label and sets mTimeTicking, the flag that gates resending. One of the setContentView overloads
 * must run before any other method that touches views, since it fills the view fields and starts
 * the first countdown. The host's lifecycle calls onStart, onStop, finish and onDestroy to move
 * focus and the keyboard and to stop the timer and dialog.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

public class PhoneSmsCodeVerifyView {

    private final BaseAccountSdkActivity mActivity;
    private final PhoneSmsCodeVerifyAction mAction;
    private AccountHalfScreenTitleView titleBar;

    /**
     * Starts true, so resending stays blocked until the first countdown finishes. The main thread
     * writes it when it handles tick and finish messages, and the click listener and isTimeTicking
     * read it. Being volatile, a read from any thread sees the latest write.
     */
    private volatile boolean mTimeTicking = true;

    /**
     * Countdown length in milliseconds; with 1000 ms ticks the label counts down from about 60
     * seconds to 0.
     */
    private static final int WAIT_TIME_MS = 60000;
    private static final int WHAT_TICKING = 0;
    private static final int WHAT_TICK_DONE = 1;

    private AccountSdkLoginBaseDialog mAccountSdkLoginVerifyDialog;
    private AccountHighLightTextView mRemainTime;

    private String mSecondLabel;
    private CountDownTimer mCountDownTimer;
    private AccountSdkVerifyCode mAccountSdkVerifyCode;
    private View mContentView;

    /**
     * Bound to the main looper, so label updates run on the UI thread whichever thread sends the
     * message.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Long timeLeft;
            if (msg.what == WHAT_TICKING) {
                timeLeft = (Long) msg.obj;
                // Integer division truncates: 59999 ms left shows as 59 followed by mSecondLabel,
                // and 999 ms shows 0.
                mRemainTime.setText(String.valueOf(timeLeft / 1000) + mSecondLabel);
                mRemainTime.setClickable(false);
                // Every tick locks the label again, which is why cancelTimer drops queued tick
                // messages.
                mTimeTicking = true;
            } else if (msg.what == WHAT_TICK_DONE) {
                onTimerFinished();
            }
        }
    };

    public PhoneSmsCodeVerifyView(BaseAccountSdkActivity activity, PhoneSmsCodeVerifyAction action, boolean delayInit) {
        mActivity = activity;
        mAction = action;
        // Called before any view setup so that phone number and area code are ready when initViews
        // reads them.
        mAction.initIntentArgs();
        // With delayInit true the host must call a setContentView overload later; until then every
        // view field is null.
        if (!delayInit) {
            setContentView();
        }
    }

    public void setContentView() {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.accountsdk_login_verify_phone_half_activity, null);
        mActivity.setContentView(mContentView);
        initViews();
        initData();
    }

    /**
     * Adopts a view the host has already placed, skipping inflation and activity.setContentView.
     * It must contain title_bar, tv_remain_time and pc_login_verify_code, because initViews uses
     * them without null checks; only v_shadow is optional.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = mContentView.findViewById(R.id.title_bar);
        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAction.goBack();
            }
        });

        // The message is filled only when both parts are non-empty, e.g. area code "1" and number
        // "5551234" format as "+1 5551234"; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(mAction.getPhoneNumber()) && !TextUtils.isEmpty(mAction.getPhoneAreaCode())) {
            TextView tv = mContentView.findViewById(R.id.tv_login_sms_phone_msg);
            tv.setText(mActivity.getResources().getString(R.string.accountsdk_verify_msg,
                    "+" + mAction.getPhoneAreaCode() + " " + mAction.getPhoneNumber()));
        }

        mRemainTime = mContentView.findViewById(R.id.tv_remain_time);
        mRemainTime.setClickable(false);
        mRemainTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during a countdown do nothing, and the click also returns early when
                // BaseAccountSdkActivity.isProcessing(1000) reports true.
                if (mTimeTicking) {
                    return;
                }
                if (BaseAccountSdkActivity.isProcessing(1000)) {
                    return;
                }

                // The input is cleared and onTimeRestarted fires before the number and network
                // checks, so both happen even when the re-request is then skipped.
                mAccountSdkVerifyCode.clear();
                mAction.onTimeRestarted();

                if (AccountSdkLoginUIUtil.isPhoneNumLegal(mActivity, mAction.getPhoneAreaCode(), mAction.getPhoneNumber())
                        && AccountSdkLoginUtil.canNetWording(mActivity, true)) {
                    mAction.onSmsCodeReGet();
                }
            }
        });

        mAccountSdkVerifyCode = mContentView.findViewById(R.id.pc_login_verify_code);
        mAccountSdkVerifyCode.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Hands the whole entered code to the host; invalidContent is deliberately left
                // empty.
                mAction.onInputCompleted(mAccountSdkVerifyCode.getInputCode());
            }

            @Override
            public void invalidContent() {
            }
        });

        View shadowView = mContentView.findViewById(R.id.v_shadow);
        // Unlike the other views, the shadow view is optional and null-checked.
        if (shadowView != null) {
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.forceCloseKeyboard();
                }
            });
        }
    }

    public void setBackImageResource(int resId) {
        // Does nothing if views have not been set up yet.
        if (titleBar != null) {
            titleBar.setBackImageResource(resId);
        }
    }

    public void verifySmsCodeError(final int errorCode) {

        // Finishing is checked both before posting and inside the runnable, since the activity may
        // start finishing in between.
        if (!mActivity.isFinishing()) {
            //验证手机验证码出错。
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing()) {
                        AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
                        // For any other code only the keyboard reopens and the countdown keeps
                        // running.
                        if (errorCode == 20162) {
                            //手机验证码已失效，重置倒计时
                            cancelTimer(true);
                        }

                    }
                }
            });
        }
    }

    /**
     * Returns true before the first countdown ends and false once the label has become clickable.
     */
    public boolean isTimeTicking() {
        return mTimeTicking;
    }

    public void onStart() {
        // Makes the code input focusable again after finish turned that off, then focuses it and
        // opens the keyboard.
        if (mAccountSdkVerifyCode .getEditText() != null) {
            mAccountSdkVerifyCode .getEditText().setFocusable(true);
            mAccountSdkVerifyCode .getEditText().requestFocus();
            AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode .getEditText());
        }
    }

    /**
     * Unlike onStop, this also makes the input unfocusable, so it cannot regain focus until
     * onStart runs.
     */
    public void finish() {
        if (mAccountSdkVerifyCode .getEditText() != null) {
            mAccountSdkVerifyCode .getEditText().setFocusable(false);
            mAccountSdkVerifyCode .getEditText().clearFocus();
            AccountSdkKeyboardManager.forceCloseKeyboard(mActivity, mAccountSdkVerifyCode .getEditText());
        }
    }

    public void onStop() {
        if (mAccountSdkVerifyCode .getEditText() != null) {
            mAccountSdkVerifyCode .getEditText().clearFocus();
            AccountSdkKeyboardManager.forceCloseKeyboard(mActivity, mAccountSdkVerifyCode .getEditText());
        }
    }

    /**
     * Dismisses the dialog if one was shown, then stops the timer without switching the label to
     * its finished state; queued ticks are dropped too.
     */
    public void onDestroy() {
        if (mAccountSdkLoginVerifyDialog != null) {
            mAccountSdkLoginVerifyDialog.dismiss();
        }
        cancelTimer(false);
    }

    /**
     * Clears input focus first. Each call builds a new dialog and stores it so onDestroy can
     * dismiss it; onSureClick only reopens the keyboard so the user can keep typing.
     */
    public void showLoginBaseDialog() {
        mAccountSdkVerifyCode .getEditText().clearFocus();

        mAccountSdkLoginVerifyDialog = new AccountSdkLoginBaseDialog.Builder(mActivity)
                .setCancelableOnTouch(false)
                .setTitle(mActivity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(mActivity.getResources().getString(R.string.accountsdk_login_verify_dialog_content))
                .setCancel(mActivity.getResources().getString(R.string.accountsdk_back))
                .setSure(mActivity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onCancelClick() {
                        // Records the statistics event before notifying the host of the cancel
                        // choice.
                        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4",
                                "2", "C4A2L2S4");
                        mAction.onCancelButtonClicked();
                    }

                    @Override
                    public void onSureClick() {
                        AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
                    }

                    @Override
                    public void onOtherClick() {

                    }
                })
                .create();

        mAccountSdkLoginVerifyDialog.show();
    }

    private void initData() {
        // Loaded before the timer starts because the handler appends it to every tick.
        mSecondLabel = mActivity.getResources().getString(R.string.accountsdk_count_down_seconds);
        startRemainTimer();
    }

    public void startRemainTimer() {
        // The timer object is created once and reused. A restart first cancels it and drops queued
        // ticks, then start() runs a fresh 60-second countdown.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(WAIT_TIME_MS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is boxed to a Long and passed to the handler instead of
                    // touching views here.
                    Message message = mainThread.obtainMessage(WHAT_TICKING);
                    message.obj = millisUntilFinished;
                    message.sendToTarget();
                }

                @Override
                public void onFinish() {
                    mainThread.obtainMessage(WHAT_TICK_DONE).sendToTarget();
                }
            };
        } else {
            cancelTimer(false);
        }
        mCountDownTimer.start();
    }

    private void onTimerFinished() {
        // On the main thread the label is updated directly; on any other thread WHAT_TICK_DONE is
        // reposted, so the handler calls this method again on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Shows the request-again text and makes the label clickable; clearing mTimeTicking
            // lets the click listener proceed.
            mRemainTime.setText(mActivity.getResources().getString(R.string.accountsdk_login_request_again));
            mRemainTime.setClickable(true);
            mTimeTicking = false;
        } else {
            mainThread.obtainMessage(WHAT_TICK_DONE).sendToTarget();
        }
    }

    /**
     * With force true the label switches at once to its finished, clickable state, as after the
     * 20162 error; with false the countdown just stops.
     */
    public void cancelTimer(boolean force) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A tick still queued from the cancelled timer would otherwise lock the label again.
        mainThread.removeMessages(WHAT_TICKING);
        if (force) {
            onTimerFinished();
        }
    }

    public void onSmsCodeGetFail() {
        if (mActivity.isFinishing()) return;
        AccountSdkKeyboardManager.forceOpenKeyboard(mActivity, mAccountSdkVerifyCode.getEditText());
    }

    public String getInputCode() {
        return mAccountSdkVerifyCode.getInputCode();
    }

    public EditText getEditText() {
        return mAccountSdkVerifyCode.getEditText();
    }

    /**
     * Host callbacks. getPhoneNumber and getPhoneAreaCode are read in initViews and again on every
     * resend click.
     */
    public interface PhoneSmsCodeVerifyAction {
        void goBack();

        void initIntentArgs();

        void onTimeRestarted();

        void onSmsCodeReGet();

        void onInputCompleted(String code);

        void onCancelButtonClicked();

        String getPhoneNumber();

        String getPhoneAreaCode();

    }


}
