package com.oblafen.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：start() 后按钮不可点，每次 tick 显示 countFormat（剩余秒数填进 %s），
 * 结束后恢复可点并显示 normalText。
 */
public class CountDownButton extends CountDownTimer {

    private final Activity activity;
    private final TextView button;
    private final int normalText;
    private final int countFormat;

    public CountDownButton(Activity activity, TextView button, @StringRes int normalText,
                           @StringRes int countFormat, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
        this.normalText = normalText;
        this.countFormat = countFormat;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        button.setEnabled(false);
        // Rounded up, so the first tick of a 60 s count shows 60 and the last one 1.
        long seconds = (millisUntilFinished + 999) / 1000;
        button.setText(activity.getString(countFormat, String.valueOf(seconds)));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(normalText);
    }
}
