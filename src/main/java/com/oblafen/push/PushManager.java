package com.oblafen.push;

import android.text.TextUtils;

import com.oblafen.app.AppContext;
import com.oblafen.util.PrefsUtil;

import java.util.UUID;

/**
 * 推送：stand-in for the push vendor's SDK (none can be had here). It only supplies the device
 * token that login sends, made once per install and kept in preferences; no message is received.
 */
public class PushManager {
    private static final String PREFS_NAME = "push";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public String getDeviceToken() {
        String token = PrefsUtil.getPref(AppContext.getContext(), PREFS_NAME, KEY_DEVICE_TOKEN);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putPref(AppContext.getContext(), PREFS_NAME, KEY_DEVICE_TOKEN, token);
        }
        return token;
    }
}
