/*
 * Handles a web page bridge request by posting an AccountSdkOpenWZCertEvent with the activity, web
 * view and a data string. process first stores the request's handler parameter in a static field.
 * With a handler code, the data comes from the JSON that AccountSdkMTScript passes to notify;
 * without one, it is read straight from the URI's "data" parameter. getCallbackJsData later builds
 * the javascript: URL that returns a model to the page through WebviewJsBridge.postMessage,
 * addressed with the stored handler. Since that field is static, a reply is addressed to whichever
 * request was processed last.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkWZCertBean;
import com.renvozo.library.account.event.AccountSdkOpenWZCertEvent;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountSdkJsOpenWZCert extends AccountSdkJsFunDeal {

    private static final String PARAM_DATA = "data";
    private static final String PARAM_HANDLER = "handler";

    /**
     * 消息处理标识
     */
    private static String mHandlerCode;

    /**
     * The model is serialized to JSON and inserted unquoted as the data value.
     */
    public static String getCallbackJsData(AccountSdkWZCertBean model) {
        String data = AccountSdkJsonUtil.toJson(model);

        // A null handler becomes "" here, so the reply carries an empty quoted handler instead of
        // failing.
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }

        // Example: stored handler "7" and a model serializing to {"k":1} give
        // javascript:WebviewJsBridge.postMessage({handler: 7,data: {"k":1}});.
        return "javascript:WebviewJsBridge.postMessage({handler: " + toJsHandler(mHandlerCode) + ",data: " + data + "});";
    }

    /**
     * Digit-only codes go in as bare JS numbers and others as quoted JSON strings. For example,
     * "42" becomes 42 and cb1 becomes "cb1". An empty code becomes "".
     */
    private static String toJsHandler(String code) {
        if (!TextUtils.isEmpty(code) && code.matches("\\d+")) {
            return code;
        }
        return JSONObject.quote(code);
    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        // Without an activity nothing is posted and false is returned; the log line is written
        // only when the debug level is not NONE.
        if (activity == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(">>> AccountSdkJsOpenWZCert fail! activity is null ");
            }
            //没有绑定activity的失败
            return false;
        }
        final AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        //handle code，给js返回消息使用
        boolean hasHandlerCode = mtScript.hasHandlerCode();

        // Stored before either branch runs, so a reply built afterwards targets this request's
        // handler.
        mHandlerCode = getParam(uri, PARAM_HANDLER);

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(">>> AccountSdkJsOpenWZCert handle code :" + mHandlerCode + ", hasHandlerCode ?" + hasHandlerCode);
        }
        if (hasHandlerCode) {
            mtScript.processParams(mtScript.
                    new MTScriptParamsCallback<Model>(Model.class) {

                // Left empty; this handler acts only in notify.
                @Override
                protected void onReceiveValue(Model value) {

                }

                @Override
                protected void notify(String result) {
                    // Stays null if result is not valid JSON. Since the post is in finally, an
                    // event is sent anyway: {"data":"abc"} gives "abc", {} gives "", unparsable
                    // text gives null.
                    String data = null;
                    try {
                        JSONObject json = new JSONObject(result);
                        data = json.optString(PARAM_DATA);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    } finally {
                        AccountSdkLog.d(">>> AccountSdkJsOpenWZCert[0x01] notify data:" + data);
                        EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, webView, data));
                    }
                }
            });
        } else {
            // Without a handler code the value comes from the URI itself, with no JSON step.
            String data = getParam(uri, PARAM_DATA);
            AccountSdkLog.d(">>> AccountSdkJsOpenWZCert[0x02] notify data:" + data);
            EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, webView, data));
        }
        // Returns true as soon as a branch has been started; in the first branch the event is
        // posted later, from notify.
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    /**
     * Empty type given to MTScriptParamsCallback as its value class; the fields needed are read
     * from the raw JSON in notify instead.
     */
    public static class Model implements UnProguard {
    }
}
