package com.oblafen.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblafen.model.InitModel;
import com.oblafen.model.entity.InitEntity;

/**
 * 联系客服：拨打客服电话
 */
public class CustomerServiceHelper {

    /**
     * Opens the dialer with the customer service number (tel400 of the app configuration); the
     * user places the call. Without a configured number a notice is shown.
     */
    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        String tel = getServiceTel();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(activity, "暂无客服电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "客服电话：" + tel);
        }
    }

    /**
     * Reads the number as the InitModel share getters do: a missing configuration gives null and
     * asks InitModel to load it again.
     */
    private static String getServiceTel() {
        InitModel.getInstance().init();
        InitEntity initEntity = InitModel.getInstance().getInitEntity();
        if (initEntity == null || initEntity.appConfig == null) {
            return null;
        }
        return initEntity.appConfig.tel400;
    }
}
