/*
 * The login form shared by the password and the SMS login pages. Both layouts hold edit_username,
 * edit_pwd (the password, or the SMS code) and btn_login; the password page adds the showPassword
 * toggle and the SMS page the verificationCode button, which counts down after a code was sent.
 * The forgot-password link (text_forget_pwd) is optional as well.
 */
package com.oblafen.ui.login.fragment;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.ui.user.password.PwdForgetFragment;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountDownButton;

public class LoginViewHolder extends BaseViewHolder {
    EditText editUsername;
    EditText editPwd;
    Button btnLogin;
    /**
     * 仅账号密码登录页有
     */
    @Nullable
    ImageView showPassword;
    /**
     * 仅短信登录页有
     */
    @Nullable
    TextView verificationCode;

    private Unbinder unbinder;
    private CountDownButton mDownTimer;
    private boolean passwordVisible;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginViewHolder(View view) {
        super(view);
        unbinder = ButterKnife.bind(this, view);
        if (verificationCode != null) {
            // 60 秒倒计时，每秒刷新一次按钮文字
            mDownTimer = new CountDownButton(getActivity(), verificationCode, R.string.text_send_code,
                    R.string.btn_resend_count, 60000L, 1000L);
        }
    }

    /**
     * 账号或密码为空时登录按钮不可用
     */
    public void setEditUsernameChangeListener() {
        subscriptions.add(ViewClicks.textChanges(editUsername).subscribe(s -> updateLoginButton()));
        subscriptions.add(ViewClicks.textChanges(editPwd).subscribe(s -> updateLoginButton()));
    }

    private void updateLoginButton() {
        btnLogin.setEnabled(!TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPwd()));
    }

    /**
     * 忘记密码：打开找回密码页
     */
    public void setForgetPwdListener() {
        View forgetPwd = itemView.findViewById(R.id.text_forget_pwd);
        if (forgetPwd != null) {
            subscriptions.add(ViewClicks.clicks(forgetPwd).subscribe(o ->
                    IntentBuilder.create().startFragment(getActivity(), PwdForgetFragment.class)));
        }
    }

    /**
     * 显示/隐藏密码
     */
    public void setShowPwdListener() {
        if (showPassword == null) {
            return;
        }
        showPassword.setOnClickListener(v -> {
            passwordVisible = !passwordVisible;
            editPwd.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // 切换显示方式后光标回到开头，移回末尾
            editPwd.setSelection(editPwd.getText().length());
            showPassword.setImageResource(passwordVisible ? R.drawable.vector_password_visible
                    : R.drawable.vector_password_unvisible_black);
        });
    }

    public void setLoginListener(Action1<Object> action) {
        subscriptions.add(ViewClicks.clicks(btnLogin).subscribe(o -> {
            dismissKeyboard();
            action.call(o);
        }));
    }

    /**
     * 获取验证码
     */
    public void setCodeListener(Action1<Object> action) {
        if (verificationCode != null) {
            subscriptions.add(ViewClicks.clicks(verificationCode).subscribe(action));
        }
    }

    private void dismissKeyboard() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissKeyboard();
        }
    }

    public String getUsername() {
        return editUsername.getText().toString().trim();
    }

    public String getPwd() {
        return editPwd.getText().toString();
    }

    public CountDownButton getDownTimer() {
        return mDownTimer;
    }

    public void onDestroy() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        subscriptions.clear();
        unbinder.unbind();
    }
}
