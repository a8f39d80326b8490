/*
 * Web page screen for a payment flow that intercepts specific URLs before the inherited routing
 * sees them, and reports the outcome through EventBus as a PayResultEvent carrying the order id.
 * handleUrl sets paymentFinished and paymentStarted as matching URLs pass. onBackPressed and
 * onNavigateBack read those flags to pick the result code: 0 when the order page was reached, -1
 * otherwise. launchAlipay starts an external app for a result, and that result posts the event and
 * closes the screen.
 */
package com.oblafen.ui.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblafen.event.PayResultEvent;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.LogUtils;

import de.greenrobot.event.EventBus;

public class H5PayWebViewActivity extends WebViewActivity {
    /**
     * Set by every intercepted URL, including app launches that never reached the order page; once
     * true, back closes the screen instead of walking web history.
     */
    public boolean paymentFinished;
    private String orderId = "";
    /**
     * Set only by the order-page URL, and decides between 0 and -1 in the posted result.
     */
    private boolean paymentStarted;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        orderId = getIntent().getStringExtra("KEY_ID");
    }

    @Override public boolean handleUrl(Activity activity, String urlStr) {
        LogUtils.printLog(urlStr + "");
        if (TextUtils.isEmpty(urlStr) == false) {
            // Returning false lets the inherited client load this page itself in the WebView.
            if (urlStr.contains("mobilepayment/mobile/PcEfastPayPaymentOrderServlet.action")) {
                paymentFinished = true;
                paymentStarted = true;
                return false;
            } else if (urlStr.contains("mobilepayment/mobile/NotifyMchtPayResultServlet.action")) {
                // Posts the event without a code and closes; returning true makes the client stop
                // loading.
                paymentFinished = true;
                EventBus.getDefault().post(new PayResultEvent(orderId));
                finish();
                return true;
            } else if (urlStr.contains("t.alipayobjects.com") && urlStr.contains(".apk")) {
                // Package download links go to the system viewer in a new task; a missing handler
                // or launch failure is ignored.
                paymentFinished = true;
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl;
                contentUrl = Uri.parse(urlStr);
                intent.setData(contentUrl);
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            } else if (urlStr.contains("platformapi/startapp")) {
                launchAlipay(urlStr);
                return true;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
                    urlStr.contains("platformapi") && urlStr.contains("startapp")) {
                // Above API 23 the match widens to both words appearing anywhere in the URL.
                launchAlipay(urlStr);
                return true;
            }
        }

        return super.handleUrl(activity, urlStr);
    }

    @Override public void onBackPressed() {
        // Example: if the order page was reached and back is pressed, code 0 is posted; if an app
        // launch happened without the order page, -1 is posted.
        if (paymentFinished) {
            EventBus.getDefault().post(new PayResultEvent(paymentStarted ? 0 : -1, orderId));
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                EventBus.getDefault().post(new PayResultEvent(paymentStarted ? 0 : -1, orderId));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Resolves a view intent for the scheme URI; a null component means no installed activity
     * handles it.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private static final int REQUEST_CODE_ALIPAY = 1109;

    private void launchAlipay(String launchUrl) {
        // Marked finished before the launch attempt, so back closes the screen even when the app
        // is absent or parsing throws.
        paymentFinished = true;
        //跳转支付宝
        try {
            if (isAlipayInstalled(this)) {
                // Clearing component and selector and adding BROWSABLE means the parsed intent
                // resolves by its action and data to an activity accepting browsable launches, not
                // to an explicit target named in the URL.
                Intent intent = Intent.parseUri(launchUrl, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivityForResult(intent, REQUEST_CODE_ALIPAY);
            } else {
                DialogUtils.showMessage(this, "当前手机未安装支付宝！");
            }
        } catch (Exception ignored) {
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts; the event carries only the order id, as in the notify-URL case.
        if (requestCode == REQUEST_CODE_ALIPAY) {
            EventBus.getDefault().post(new PayResultEvent(orderId));
            finish();
        }
    }

    /**
     * Reached from the toolbar close icon; posts the same 0 or -1 result before the inherited
     * finish.
     */
    @Override protected void onNavigateBack() {
        EventBus.getDefault().post(new PayResultEvent(paymentStarted ? 0 : -1, orderId));
        super.onNavigateBack();
    }
}
