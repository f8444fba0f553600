/*
 * Turns a bind utility's success or failure into calls on a CallBack, passing back the area code
 * and phone number given at construction. The callback is held weakly, so once it has been
 * collected both results are dropped silently.
 */
package com.renvozo.library.account.common.callbacks;

import com.renvozo.library.account.util.AccountSdkBindUtil;

import java.lang.ref.WeakReference;

public class GetSmsVerifyCodeCallback implements AccountSdkBindUtil.OnSuccessListener {

    /**
     * The weak reference does not keep the callback reachable; get() returns null after
     * collection, which each method checks.
     */
    private final WeakReference<CallBack> mCallBackWeakReference;
    private final String mAreaCode;
    private final String mPhoneNumber;

    public GetSmsVerifyCodeCallback(CallBack callBack, String areaCode, String phoneNumber) {
        mCallBackWeakReference = new WeakReference<>(callBack);
        mAreaCode = areaCode;
        mPhoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess() {
        CallBack callBack = mCallBackWeakReference.get();
        if (callBack != null) {
            // Echoes the stored values, not anything received with the success.
            callBack.getSmsCodeComplete(mAreaCode,mPhoneNumber);
        }
    }

    @Override
    public void onFailed() {
        CallBack callBack = mCallBackWeakReference.get();
        if (callBack != null) {
            callBack.getSmsCodeFailed();
        }
    }

    public interface CallBack {
        void getSmsCodeComplete(String areaCode, String phoneNumber);
        void getSmsCodeFailed();
    }

}
