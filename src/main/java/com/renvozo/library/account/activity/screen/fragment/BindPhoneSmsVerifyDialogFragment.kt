/*
 * Shows the SMS-code entry step for binding a phone number and delegates its UI to a
 * PhoneSmsCodeVerifyView while acting as that view's action listener. newInstance builds the
 * arguments, which initIntentArgs reads back. A completed code is checked by
 * AccountSdkBindVerifyPhone, whose errors reach the view through a weakly held callback. A resend
 * goes through AccountSdkBindUtil, and its callback restarts the countdown or reports failure.
 * Lifecycle events are forwarded to the view, and each user step sends a statistics event.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.verify.AccountSdkBindVerifyPhone
import com.renvozo.library.account.activity.screen.verify.PhoneSmsCodeVerifyView
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.callbacks.GetSmsVerifyCodeCallback
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkBindUtil
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import java.lang.ref.WeakReference

class BindPhoneSmsVerifyDialogFragment : AccountSdkBaseFragment(),
    PhoneSmsCodeVerifyView.PhoneSmsCodeVerifyAction, GetSmsVerifyCodeCallback.CallBack, OnKeyDownHandler {

    private var mBindPhoneNumber: String? = null
    private var mSmsCodeVerifyCallback: SmsCodeVerifyCallback? = null
    private var mGetSmsVerifyCodeCallback: GetSmsVerifyCodeCallback? = null
    private var mSmsCodeVerifyView: PhoneSmsCodeVerifyView? = null
    private var mPhoneAreaCode: String? = null
    private var mBindUIMode: BindUIMode? = null
    private var platform: String? = null
    private var loginData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports a half-screen statistics event on creation; the code strings are passed through
        // unchanged.
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "12",
            "1",
            "C12A1L2"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The host must be a BaseAccountSdkActivity, or the cast throws. The view is built here
        // but gets its layout only in onViewCreated.
        val activity = activity as BaseAccountSdkActivity
        mSmsCodeVerifyView =
            PhoneSmsCodeVerifyView(activity, this, true)
        return inflater.inflate(
            R.layout.accountsdk_sms_verify_dialog_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run after onCreateView, which created mSmsCodeVerifyView.
        mSmsCodeVerifyView?.setContentView(view)
        mSmsCodeVerifyView?.apply {
            // A null transaction compares unequal to true, so the back icon is then left
            // unchanged.
            if (fragmentTransaction?.canShowOthers(this@BindPhoneSmsVerifyDialogFragment) == true) {
                setBackImageResource(R.drawable.accountsdk_mtrl_back_sel)
            }
        }
    }

    private fun startToVerifyPhoneState(content: String) {
        val activity = activity as BaseAccountSdkActivity
        // When canNetWording reports false, no verification request is made.
        if (!AccountSdkLoginUtil.canNetWording(activity, true)) {
            return
        }

        // A local copy lets the null check and the later uses see the same value.
        val smsCodeVerifyView = mSmsCodeVerifyView
        if (smsCodeVerifyView != null) {
            AccountSdkKeyboardManager.closeKeyboard(activity)
            // Kept in a field until onDestroy clears it. It holds the view weakly, so a response
            // arriving after the view is gone does nothing.
            mSmsCodeVerifyCallback =
                SmsCodeVerifyCallback(smsCodeVerifyView)
            // platform and loginData are both null when no bind data argument was given.
            AccountSdkBindVerifyPhoneUtil.loginDataAction(platform, loginData)
            AccountSdkBindVerifyPhone()
                .checkPhoneRegistered(
                    activity,
                    phoneAreaCode,
                    phoneNumber,
                    content,
                    mBindUIMode,
                    mSmsCodeVerifyCallback
                )
        }
    }

    override fun goBack() {
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "12",
            "2",
            "C12A2L2S2"
        )
        // While the resend countdown is running, back shows a dialog instead of leaving. Otherwise
        // it behaves like the cancel button.
        if (mSmsCodeVerifyView != null && mSmsCodeVerifyView!!.isTimeTicking()) {
            mSmsCodeVerifyView!!.showLoginBaseDialog()
        } else {
            onCancelButtonClicked()
        }
    }

    override fun onInputCompleted(content: String) {
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "12",
            "2",
            "C12A2L2S5"
        )
        startToVerifyPhoneState(content)

    }

    override fun onTimeRestarted() {
        AccountStatisApi.requestStatics(
            SceneType.HALF_SCREEN,
            "12",
            "2",
            "C12A2L2S4"
        )
    }

    /**
     * Each resend creates a new callback that replaces the previous one, using the current area
     * code and number.
     */
    override fun onSmsCodeReGet() {
        mGetSmsVerifyCodeCallback =
            GetSmsVerifyCodeCallback(this, phoneAreaCode, phoneNumber)
        val activity = activity as BaseAccountSdkActivity
        AccountSdkBindUtil.requestSmsVerify(
            activity,
            SceneType.HALF_SCREEN,
            phoneAreaCode,
            phoneNumber,
            mGetSmsVerifyCodeCallback!!
        )
    }

    /**
     * Only the back key is consumed; other keys return false so the host can handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The view's start and stop follow the fragment's resume and stop.
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView!!.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView!!.onStop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // finish runs before the callbacks are dropped, and the view's onDestroy runs last.
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView!!.finish()
        }
        mSmsCodeVerifyCallback = null
        mGetSmsVerifyCodeCallback = null
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView!!.onDestroy()
        }
    }

    override fun getPhoneAreaCode(): String? {
        return mPhoneAreaCode
    }

    override fun getPhoneNumber(): String? {
        return mBindPhoneNumber
    }

    override fun initIntentArgs() {
        // requireArguments throws if no bundle was set; newInstance always sets one.
        val args = requireArguments()
        mBindPhoneNumber = args.getString(EXTRA_PHONE_NUMBER)
        mPhoneAreaCode = args.getString(EXTRA_AREA_CODE)
        // newInstance always stores a mode, defaulting to CANCEL_AND_BIND, so this cast holds for
        // fragments it builds.
        mBindUIMode = args.getSerializable(EXTRA_UI_MODE) as BindUIMode
        val data = args.getSerializable(EXTRA_NAME_DATA)
        // Bind data is optional; without it, platform and loginData stay null.
        if (null != data) {
            val bindDataBean: AccountSdkBindDataBean = data as AccountSdkBindDataBean
            platform = bindDataBean.platform
            loginData = bindDataBean.loginData
        }
    }

    override fun onCancelButtonClicked() {
        // Inside a fragment transaction this steps back one page. Otherwise it finishes the
        // activity, and if neither exists it does nothing.
        if (fragmentTransaction != null) {
            fragmentTransaction?.goBack()
        } else if (activity != null) {
            activity!!.finish()
        }
    }

    override fun getSmsCodeFailed() {
        // On a failed send, the view is told so it can update its UI.
        if (mSmsCodeVerifyView != null) {
            mSmsCodeVerifyView!!.onSmsCodeGetFail()
        }
    }

    override fun getSmsCodeComplete(areaCode: String, phoneNumber: String) {
        // On a successful send, the countdown restarts and blocks another resend until it ends.
        mSmsCodeVerifyView?.startRemainTimer()
    }
    /**
     * Only onVerifyCodeError is overridden here. It forwards the error code to the view when the
     * view still exists.
     */
    private class SmsCodeVerifyCallback(view: PhoneSmsCodeVerifyView) :
        AccountSdkBindVerifyPhone.OnResponseListener {
        private val mWeakReference: WeakReference<PhoneSmsCodeVerifyView> =
            WeakReference<PhoneSmsCodeVerifyView>(view)

        override fun onVerifyCodeError(errorCode: Int) {
            val view = mWeakReference.get()
            view?.verifySmsCodeError(errorCode)
        }
    }

    companion object {
        private const val EXTRA_AREA_CODE = "EXTRA_AREA_CODE"
        private const val EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER"
        private const val EXTRA_UI_MODE = "EXTRA_UI_MODE"
        private const val EXTRA_NAME_DATA = "bind_data"
        @JvmStatic
        fun newInstance(
            areaCode: String?, phoneNumber: String?,
            uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean?
        ): BindPhoneSmsVerifyDialogFragment {
            // Null area code, number or bind data leave their keys out, and getString then returns
            // null. For example, newInstance("1", null, null, null) stores only the area code and
            // CANCEL_AND_BIND.
            val args = Bundle()
            if (null != areaCode) {
                args.putString(EXTRA_AREA_CODE, areaCode)
            }
            if (null != phoneNumber) {
                args.putString(EXTRA_PHONE_NUMBER, phoneNumber)
            }
            if (null == uiMode) {
                args.putSerializable(EXTRA_UI_MODE, BindUIMode.CANCEL_AND_BIND)
            } else {
                args.putSerializable(EXTRA_UI_MODE, uiMode)
            }
            if (null != accountSdkBindDataBean) {
                args.putSerializable(EXTRA_NAME_DATA, accountSdkBindDataBean)
            }
            val fragment = BindPhoneSmsVerifyDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
