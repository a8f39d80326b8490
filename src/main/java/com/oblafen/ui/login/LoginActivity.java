package com.oblafen.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * 登录页
 */
public class LoginActivity extends AppCompatActivity {
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * @param message 打开登录页时提示的信息，如被迫下线
     */
    public static void start(Context context, String message) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_MESSAGE, message);
        context.startActivity(intent);
    }
}
