// Stand-in for the Alipay SDK's PayTask (billing); a replacement written for this project that never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment through the Alipay app or cashier page is not available here, so every payment ends as
 * if the user had left the cashier: resultStatus "6001" (用户中途取消) and no result. No order is
 * ever reported as paid.
 */
public class PayTask {

    /**
     * 用户中途取消
     */
    private static final String STATUS_USER_CANCELLED = "6001";

    /**
     * @param activity the screen the cashier would be shown over
     */
    public PayTask(Activity activity) {
    }

    /**
     * Answers the order with the result map Alipay gives for a cancelled payment: keys
     * resultStatus, result and memo.
     *
     * @param orderInfo   the signed order string from the server
     * @param showLoading whether the SDK would show its loading dialog (nothing is shown here)
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消支付（本构建不含支付宝支付）");
        return result;
    }
}
