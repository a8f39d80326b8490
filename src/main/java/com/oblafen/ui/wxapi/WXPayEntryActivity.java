/*
 * WeChat is an external service: this screen is opened only by the WeChat app after a payment,
 * and this build never finds WeChat installed, so here it is never reached and no order is paid.
 * Its package must be <applicationId>.wxapi, the place WeChat looks for it.
 */
package com.oblafen.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblafen.share.weixin.WeiXinPayEvent;
import com.oblafen.ui.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调
 * <p>
 * Turns WeChat's pay response into a WeiXinPayEvent (errCode, extData) and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent that is not WeChat's answer would otherwise leave an empty screen open.
     */
    private void handleIntent(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String orderId = resp instanceof PayResp ? ((PayResp) resp).extData : null;
            EventBus.getDefault().post(new WeiXinPayEvent(resp.errCode, orderId));
        }
        finish();
    }
}
