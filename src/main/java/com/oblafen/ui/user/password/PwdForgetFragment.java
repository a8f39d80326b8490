/*
 * This is the first step of password recovery: the user enters a phone number, requests an SMS
 * code and enters it for checking. Button clicks check the inputs and pass them to
 * PwdForgetViewModel. Its smsSent LiveData starts a one-minute resend countdown. Its verified
 * LiveData opens PwdForgetStep2Fragment with the phone and code and then closes this screen. The
 * fragment is itself the TextWatcher for both fields, keeping the verify button enabled only while
 * both hold text.
 */
package com.oblafen.ui.user.password;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.MaterialEditText;
import com.oblafen.widget.CountDownButton;

/*
 * 找回密码第一步.
 */

public class PwdForgetFragment extends BaseLiveDataFragment<PwdForgetViewModel> implements TextWatcher {
    @BindView(R.id.edit_phone)
    MaterialEditText editPhone;
    @BindView(R.id.edit_code)
    MaterialEditText editCode;
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.btn_verify)
    Button btnVerify;
    Unbinder unbinder;
    private CountDownButton codeTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(PwdForgetViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_pwd_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_verify_phone);
        // Starts disabled; updateSubmitState enables it once both fields hold text.
        btnVerify.setEnabled(false);
        editPhone.addTextChangedListener(this);
        editCode.addTextChangedListener(this);

        // Counts down 60,000 ms in 1,000 ms ticks, which is 60 steps, with the button label taken
        // from the two string resources.
        codeTimer = new CountDownButton(getActivity(), btnCode, R.string.text_send_code,
                R.string.btn_resend_count, 1000 * 60, 1000);

        // Clears the progress shown by the code click. The countdown starts only once the view
        // model reports the SMS as sent.
        mViewModel.getSmsSent().observe(this,
                object -> {
                    setProgressVisible(false);
                    codeTimer.start();
                }
        );
        mViewModel.getVerified().observe(this,
                object -> {
                    // The next step receives both values as string extras under KEY_MOBILE and
                    // KEY_CODE. The values are read from the fields at the moment verification
                    // succeeds.
                    IntentBuilder.create()
                            .putStringExtra("KEY_MOBILE", editPhone.getText().toString())
                            .putStringExtra("KEY_CODE", editCode.getText().toString())
                            .startFragment(getActivity(), PwdForgetStep2Fragment.class);

                    finish();
                }
        );
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the bindings are cleared, so no pending tick updates btnCode
        // afterwards.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_code, R.id.btn_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                dismissKeyboard();
                // An empty phone number shows a toast anchored to the phone field and sends no
                // request.
                if (TextUtils.isEmpty(editPhone.getText().toString())) {
                    getBaseActivity().showToast(editPhone, R.string.toast_input_phone);
                    break;
                }
                setProgressVisible(true);
                mViewModel.setMobile(editPhone.getText().toString());
                mViewModel.sendSms();
                break;
            case R.id.btn_verify:
                dismissKeyboard();
                if (TextUtils.isEmpty(editPhone.getText().toString())) {
                    getBaseActivity().showToast(editPhone, R.string.toast_input_phone);
                    break;
                }
                String code = editCode.getText().toString();
                // Codes shorter than three characters are rejected locally: 12 fails, while 123 is
                // sent to the view model.
                if (TextUtils.isEmpty(code) || code.length() < 3) {
                    error(getString(R.string.text_error_sms_code_valid));
                    break;
                }
                setProgressVisible(true);
                mViewModel.setCode(code);
                mViewModel.verifyCode();
                break;
        }
    }

    private void updateSubmitState() {
        if (TextUtils.isEmpty(editPhone.getText().toString())
                || TextUtils.isEmpty(editCode.getText().toString())) {
            btnVerify.setEnabled(false);
        } else {
            btnVerify.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only this callback does work; the two other TextWatcher methods are empty.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
