/*
 * Login screen. start builds the intent with an optional message and adds NEW_TASK when the
 * context is not an activity. onCreate creates the shared LoginViewModel and adds both login
 * fragments only on a fresh start. It then watches the login result, hiding progress and finishing
 * with RESULT_OK on true. Finally it asks the view model for the last user and shows the message
 * only on a fresh start.
 */
package com.oblafen.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.LoginViewModel;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.ui.login.fragment.ShortcutLoginFragment;
import com.oblafen.util.DialogUtils;

/**
 * 登录页
 * 账号密码登录与短信验证码登录两个 Fragment 都加在 frame_holder 上(tag 为类名)，
 * 一次只显示一个，由 Fragment 中的 btn_login_change 切换；两者共用本页的 LoginViewModel，
 * 由本页显示错误并在登录成功后关闭。
 */
public class LoginActivity extends BaseLiveDataActivity<LoginViewModel> {
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    public static void start(Context context) {
        // A null message shows no dialog, since onCreate skips empty messages.
        start(context, null);
    }

    /**
     * @param message 打开登录页时提示的信息，如被迫下线
     */
    public static void start(Context context, String message) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Android requires NEW_TASK to start an activity from a non-activity context such as the
        // application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        // Fragment 以 (cls, false, false) 取得同一个 ViewModel，错误由本页显示
        initViewModel(LoginViewModel.class, false, true);

        // After recreation the fragment manager restores both fragments with their hidden state,
        // so adding them again would stack duplicates in frame_holder.
        if (savedInstanceState == null) {
            // 隐藏的短信登录页先加，可见的密码登录页后加：两页都会设置标题，后加的那页最后设置
            ShortcutLoginFragment shortcutFragment = new ShortcutLoginFragment();
            PasswordLoginFragment passwordFragment = new PasswordLoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, shortcutFragment, ShortcutLoginFragment.class.getName())
                    .hide(shortcutFragment)
                    .add(R.id.frame_holder, passwordFragment, PasswordLoginFragment.class.getName())
                    .commit();
        }

        mViewModel.getLoginResult().observe(this, success -> {
            setProgressVisible(false);
            // A null or false result only hides progress and keeps the page open, so the user can
            // try again.
            if (success != null && success) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // 上次登录的手机号，两页的账号输入框为空时填入
        mViewModel.loadLoginUser();

        String message = getIntent().getStringExtra(KEY_MESSAGE);
        // Checking savedInstanceState keeps the dialog from reappearing when the activity is
        // recreated, for example on rotation.
        if (!TextUtils.isEmpty(message) && savedInstanceState == null) {
            DialogUtils.showMessage(this, message);
        }
    }
}
