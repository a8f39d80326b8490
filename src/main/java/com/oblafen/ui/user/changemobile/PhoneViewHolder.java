/*
 * Binds the phone, code and action views of the verify layout and, when a code button exists,
 * wraps it in a countdown. Fragments read the field text through getPhone and getCode and start
 * the countdown after a code is sent.
 */
package com.oblafen.ui.user.changemobile;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;
import com.oblafen.widget.CountDownButton;

public class PhoneViewHolder extends BaseViewHolder {
    @BindView(R.id.edit_phone)
    MaterialEditText editPhone;
    /**
     * This view is optional: layouts without btn_code leave it null, and mDownTimer then stays
     * null as well.
     */
    @Nullable
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.edit_code)
    MaterialEditText editCode;
    @BindView(R.id.btn_verify)
    Button btnVerify;

    Unbinder unbinder;
    CountDownButton mDownTimer;

    public PhoneViewHolder(View view) {
        super(view);
        unbinder = ButterKnife.bind(this, view);
        if (btnCode != null) {
            // Counts down 60000 ms in 1000 ms steps, which is 60 ticks, switching between the
            // send-code and resend-count texts.
            mDownTimer = new CountDownButton(getActivity(), btnCode, R.string.text_send_code, R
                    .string.btn_resend_count, 60000L, 1000L);
        }
    }

    public CountDownButton getDownTimer() {
        return mDownTimer;
    }

    public String getPhone() {
        // Returns the raw text, an empty string when the field is empty; validation happens in the
        // view model.
        return editPhone.getText().toString();
    }

    public String getCode() {
        return editCode.getText().toString();
    }

    public void onDestroy() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        unbinder.unbind();
    }
}
