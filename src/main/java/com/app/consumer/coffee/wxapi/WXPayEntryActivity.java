package com.app.consumer.coffee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.consumer.coffee.bean.BusWXBean;
import com.app.consumer.coffee.config.C;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调页面。WeChat starts it with the pay result; the result code goes out as a
 * BusWXBean on EventBus, which PayActivity and RechargeActivity subscribe to, and the page closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, C.W_APPID);
        // An intent that does not come from WeChat calls neither onReq nor onResp, so the page
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * errCode 0 is paid, -2 cancelled, anything else failed, as the subscribers read it.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i("onResp", "微信支付回调:" + resp.errCode);
        EventBus.getDefault().post(new BusWXBean(resp.errCode));
        finish();
    }
}
