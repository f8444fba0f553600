package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkZMCertBean;
import com.renvozo.library.account.event.AccountSdkOpenZMCertEvent;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles a web page bridge request by posting an AccountSdkOpenZMCertEvent with the activity, web
 * view and a biz_no value. process stores the request's handler parameter in a static field, then
 * takes biz_no either from the JSON passed to notify, when a handler code is present, or from the
 * URI's own parameter. getCallbackJsData turns the check outcome into an AccountSdkZMCertBean and
 * wraps it in a javascript: postMessage call addressed to that stored handler, so the reply
 * targets the request processed last.
 */
public class AccountSdkJsOpenZMCert extends AccountSdkJsFunDeal {
    /**
     * One key serves both as the URI query parameter and as the JSON field name.
     */
    private static final String PARAM_BIZ_NO = "biz_no";
    /**
     * Shared by process, which writes it, and getCallbackJsData, which reads it; static, so a
     * newer request overwrites it.
     */
    private static String mHandlerCode;

    public static String getCallbackJsData(boolean isChecked, boolean isPass, int errorCode) {
        // Example: isChecked true, isPass false, errorCode 0 build the bean with 1, 0 and 0, then
        // supported is set to 1.
        AccountSdkZMCertBean model = new AccountSdkZMCertBean(boolean2int(isChecked), boolean2int(isPass), errorCode);
        model.setSupported(1);
        String data = AccountSdkJsonUtil.toJson(model);

        // A null handler is replaced with "" so toJsHandler emits an empty quoted string.
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        return "javascript:WebviewJsBridge.postMessage({handler: " + toJsHandler(mHandlerCode) + ",data: " + data + "});";
    }

    /**
     * Digit-only codes stay bare numbers and others, an empty code too, become quoted JSON strings.
     */
    private static String toJsHandler(String code) {
        if (!TextUtils.isEmpty(code) && code.matches("\\d+")) {
            return code;
        }
        return JSONObject.quote(code);
    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        // Without an activity no event is posted and false tells the caller the request was not
        // handled.
        if (activity == null) {
            return false;
        }

        final AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        //handle code，给js返回消息使用
        boolean hasHandlerCode = mtScript.hasHandlerCode();
        // Read on both paths, before the branch, so the handler is set even when the data comes
        // from the URI.
        mHandlerCode = getParam(uri, "handler");
        if (hasHandlerCode) {
            mtScript.processParams(mtScript.
                    new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void onReceiveValue(Model value) {
                }

                @Override
                protected void notify(String result) {
                    // Null unless the JSON parses; the finally block posts regardless, so
                    // {"biz_no":"x"} gives "x", {} gives "", bad JSON gives null.
                    String data = null;
                    try {
                        JSONObject json = new JSONObject(result);
                        data = json.optString(PARAM_BIZ_NO);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    } finally {
                        AccountSdkLog.d("post AccountSdkOpenZMCertEvent1");
                        EventBus.getDefault().post(new AccountSdkOpenZMCertEvent(activity, webView, data));
                    }
                }
            });
        } else {
            // Without a handler code the value comes directly from the URI parameter.
            String data = getParam(uri, PARAM_BIZ_NO);
            AccountSdkLog.d("post AccountSdkOpenZMCertEvent2");
            EventBus.getDefault().post(new AccountSdkOpenZMCertEvent(activity, webView, data));
        }
        // True once a branch is chosen; in the handler branch the event is posted later, from
        // notify.
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    /**
     * Gives the 1 or 0 the bean constructor takes for each flag.
     */
    private static int boolean2int(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Empty value class for the callback; notify reads biz_no from the raw JSON instead.
     */
    public static class Model implements UnProguard {
    }
}
