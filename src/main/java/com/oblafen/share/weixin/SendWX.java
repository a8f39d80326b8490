/*
 * WeChat is an external service: payments and shares go through the WeChat app, which this build
 * never finds installed. So every payment here ends unpaid (a failed WeiXinPayEvent) and every
 * share ends with the "not installed" notice; nothing is paid or shared.
 */
package com.oblafen.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oblafen.ui.R;
import com.oblafen.util.LogUtils;
import com.oblafen.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

/**
 * 微信支付与分享
 * <p>
 * The app id is the string resource wechat_app_id, the mini program's original id (gh_…) is
 * wechat_mini_program_id. Pay results come back through WXPayEntryActivity as WeiXinPayEvent.
 */
public class SendWX {

    /**
     * 小程序商品详情页, to be followed by "productCode=…&depotCode=…".
     */
    public static final String MIN_PROGRAM_GOODS_DETAIL = "pages/product/detail/detail?";

    /**
     * 小程序店铺页, to be followed by "shopType=…&depotId=…&depotCode=…".
     */
    public static final String MIN_PROGRAM_SHOP = "pages/shop/index/index?";

    private static final int TITLE_MAX_CHARS = 100;
    private static final int DESCRIPTION_MAX_CHARS = 300;
    private static final int THUMB_SIZE = 150;

    private final Context context;
    private final String appId;
    private final IWXAPI api;

    public SendWX(Context context) {
        this.context = context;
        this.appId = context.getString(R.string.wechat_app_id);
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Tells the user when WeChat is missing.
     */
    public boolean isWeiXinInstalled() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "未安装微信");
            return false;
        }
        return true;
    }

    /**
     * Hands the order to WeChat. When that cannot happen (WeChat missing or the request refused)
     * the payment is answered at once as failed, tagged with the request's extData, so the payer
     * leaves its waiting state with the order unpaid.
     */
    public void payWeiXin(PayReq req) {
        if (!isWeiXinInstalled()) {
            EventBus.getDefault().post(new WeiXinPayEvent(BaseResp.ErrCode.ERR_UNSUPPORT, req.extData));
            return;
        }
        if (TextUtils.isEmpty(req.appId)) {
            req.appId = appId;
        }
        if (!api.sendReq(req)) {
            LogUtils.printLog("payWeiXin: request refused " + req.extData);
            EventBus.getDefault().post(new WeiXinPayEvent(BaseResp.ErrCode.ERR_COMM, req.extData));
        }
    }

    /**
     * Shares a web page to a chat (timeLine false) or to Moments (timeLine true).
     *
     * @param thumb shown beside the link; may be null
     */
    public boolean shareWebPage(String title, String description, String url, Bitmap thumb, boolean timeLine) {
        if (!isWeiXinInstalled()) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        fillMessage(message, title, description, thumb, WXMediaMessage.THUMB_LENGTH_LIMIT);
        return send(message, timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, "webpage");
    }

    /**
     * Shares a mini program page to a chat. Old WeChat versions open webpageUrl instead.
     *
     * @param path the page with its query, e.g. MIN_PROGRAM_SHOP + "shopType=VENDOR&…"
     */
    public boolean shareMiniProgram(String path, String webpageUrl, String title, String description, Bitmap thumb) {
        if (!isWeiXinInstalled()) {
            return false;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = context.getString(R.string.wechat_mini_program_id);
        miniProgram.path = path;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        fillMessage(message, title, description, thumb, WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT);
        return send(message, SendMessageToWX.Req.WXSceneSession, "miniProgram");
    }

    private boolean send(WXMediaMessage message, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * WeChat rejects a message whose title, description or thumb is over its size limit, so each
     * is cut down to fit.
     */
    private static void fillMessage(WXMediaMessage message, String title, String description, Bitmap thumb, int thumbLimit) {
        message.title = cut(title, TITLE_MAX_CHARS);
        message.description = cut(description, DESCRIPTION_MAX_CHARS);
        if (thumb != null) {
            message.thumbData = toThumbData(thumb, thumbLimit);
        }
    }

    private static String cut(String text, int maxChars) {
        if (text == null) {
            return "";
        }
        return text.length() > maxChars ? text.substring(0, maxChars) : text;
    }

    /**
     * Scales the image to at most THUMB_SIZE px on its long side and lowers the JPEG quality until
     * it fits the limit.
     */
    private static byte[] toThumbData(Bitmap bitmap, int limit) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > limit && quality > 10);
        return out.toByteArray();
    }
}
