package com.renvozo.skin.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back with the payment result; the result is posted on RxBus, where
 * DataManager.wePay waits for it, and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The app id of the latest payment (set by DataManager.wePay). */
    public static String APP_ID;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        SDLogUtil.i("wxpay resp " + baseResp.errCode);
        RxBus.getInstance().post(baseResp);
        finish();
    }
}
