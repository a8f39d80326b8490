/*
 * WeChat and QQ are external services. WeChat shares go through the WeChat app, which this build
 * never finds installed, so they end with the "not installed" notice. QQ has no SDK here: QQ and
 * QQ zone shares are handed to the system share sheet as text. Nothing is shared on the services'
 * side from here.
 */
package com.oblafen.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.oblafen.share.weixin.SendWX;
import com.oblafen.ui.R;
import com.oblafen.util.LogUtils;
import com.oblafen.util.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 分享：微信好友、朋友圈、小程序、QQ、QQ空间
 * <p>
 * Set the content with the fluent setters, then call one share method; the content stays for the
 * next share. Activities forward onActivityResult here.
 */
public class ShareHelper {

    /**
     * Request codes of the QQ / QQ zone share screens (the values the QQ SDK uses).
     */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_QZONE = "com.qzone";
    private static final int THUMB_SIZE = 150;

    private final Activity activity;
    private SendWX sendWX;

    private String shareTitle;
    private String url;
    private String imageUrl;
    private String message;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public ShareHelper shareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareHelper url(String url) {
        this.url = url;
        return this;
    }

    public ShareHelper imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareHelper message(String message) {
        this.message = message;
        return this;
    }

    /**
     * 分享给微信好友
     */
    public void shareWeiXin() {
        shareWeiXinWebPage(false);
    }

    /**
     * 分享到朋友圈
     */
    public void shareWeiXinTimeLine() {
        shareWeiXinWebPage(true);
    }

    /**
     * 以小程序卡片分享给微信好友；url is the page old WeChat versions open instead.
     *
     * @param path mini program page with its query, e.g. SendWX.MIN_PROGRAM_GOODS_DETAIL + "productCode=…"
     */
    public void shareMinProgram(String path) {
        SendWX wx = getSendWX();
        if (wx.isWeiXinInstalled()) {
            loadThumb(thumb -> wx.shareMiniProgram(path, url, shareTitle, message, thumb));
        }
    }

    /**
     * 分享到QQ
     */
    public void shareQQ() {
        shareText(PACKAGE_QQ, REQUEST_QQ_SHARE, "分享到QQ");
    }

    /**
     * 分享到QQ空间
     */
    public void shareQQzone() {
        shareText(PACKAGE_QZONE, REQUEST_QZONE_SHARE, "分享到QQ空间");
    }

    /**
     * The share sheet reports no outcome, so a returning QQ share only ends here.
     *
     * @return whether the result belonged to a share started by this helper
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) {
            LogUtils.printLog("share result: request " + requestCode + ", result " + resultCode);
            return true;
        }
        return false;
    }

    private void shareWeiXinWebPage(boolean timeLine) {
        SendWX wx = getSendWX();
        if (wx.isWeiXinInstalled()) {
            loadThumb(thumb -> wx.shareWebPage(shareTitle, message, url, thumb, timeLine));
        }
    }

    private SendWX getSendWX() {
        if (sendWX == null) {
            sendWX = new SendWX(activity);
        }
        return sendWX;
    }

    /**
     * Text share of title, message and url: straight to the app when it is installed, otherwise
     * through the system share sheet.
     */
    private void shareText(String packageName, int requestCode, String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TITLE, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, buildShareText());

        Intent direct = new Intent(send).setPackage(packageName);
        Intent intent = direct.resolveActivity(activity.getPackageManager()) != null
                ? direct : Intent.createChooser(send, chooserTitle);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "没有可用于分享的应用");
        }
    }

    /**
     * "title\nmessage\nurl", leaving out the empty parts.
     */
    private String buildShareText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{shareTitle, message, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * Loads the share image off the main thread and hands it over on the main thread; without an
     * image, or when it cannot be loaded, the app logo is used.
     */
    private void loadThumb(Action1<Bitmap> onLoaded) {
        final String image = imageUrl;
        Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(image)) {
                return BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo);
            }
            return Glide.with(activity.getApplicationContext())
                    .asBitmap()
                    .load(image)
                    .submit(THUMB_SIZE, THUMB_SIZE)
                    .get();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoaded, throwable -> {
                    LogUtils.printLog("share image: " + throwable);
                    onLoaded.call(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo));
                });
    }
}
