package com.oblafen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入：上面一排 6 个格子显示已输入的位数，下面是数字键盘。
 * 输满 6 位时把密码交给回调，然后清空，以便再次输入。
 */
public class NumberCodeView extends LinearLayout {

    private static final int CODE_LENGTH = 6;
    private static final String DOT = "\u25CF";
    private static final String DELETE = "删除";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    public interface NumberCodeCallback {
        void onResult(String password);
    }

    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private NumberCodeCallback callback;

    public NumberCodeView(Context context) {
        super(context);
        init();
    }

    public NumberCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setNumberCodeCallback(NumberCodeCallback callback) {
        this.callback = callback;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private void init() {
        setOrientation(VERTICAL);

        LinearLayout boxRow = new LinearLayout(getContext());
        boxRow.setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, 0xffcccccc);
        boxRow.setBackground(border);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(0xff333333);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable cell = new GradientDrawable();
            cell.setStroke(1, 0xffcccccc);
            box.setBackground(cell);
            boxRow.addView(box, new LayoutParams(0, dp(48), 1));
            boxes[i] = box;
        }
        addView(boxRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout keyboard = new LinearLayout(getContext());
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(0xffe5e5e5);
        LayoutParams keyboardParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardParams.topMargin = dp(16);
        addView(keyboard, keyboardParams);
        for (int row = 0; row < KEYS.length / 3; row++) {
            LinearLayout keyRow = new LinearLayout(getContext());
            keyRow.setOrientation(HORIZONTAL);
            for (int column = 0; column < 3; column++) {
                LayoutParams keyParams = new LayoutParams(0, dp(52), 1);
                // The 1px gaps let the keyboard's grey show between the keys.
                keyParams.setMargins(1, 1, 1, 1);
                keyRow.addView(createKey(KEYS[row * 3 + column]), keyParams);
            }
            keyboard.addView(keyRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(String key) {
        TextView keyView = new TextView(getContext());
        keyView.setGravity(Gravity.CENTER);
        keyView.setText(key);
        keyView.setTextColor(0xff333333);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(key) ? 16 : 22);
        if (key.isEmpty()) {
            keyView.setBackgroundColor(0xffe5e5e5);
            return keyView;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffd0d0d0));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        keyView.setBackground(background);
        keyView.setOnClickListener(v -> onKey(key));
        return keyView;
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (code.length() > 0) {
                code.deleteCharAt(code.length() - 1);
            }
        } else if (code.length() < CODE_LENGTH) {
            code.append(key);
        }
        showCode();
        if (code.length() == CODE_LENGTH) {
            String password = code.toString();
            code.setLength(0);
            showCode();
            if (callback != null) {
                callback.onResult(password);
            }
        }
    }

    private void showCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? DOT : "");
        }
    }
}
