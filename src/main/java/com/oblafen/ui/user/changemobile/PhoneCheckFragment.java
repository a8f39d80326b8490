/*
 * Lets the user verify the current phone number with an SMS code before changing it. It uses the
 * same layout and view holder as PhoneChangeMobileFragment, but puts the view model in bind mode
 * and calls verifyCode. A successful verification opens PhoneChangeMobileFragment with the phone
 * and code as KEY_MOBILE and KEY_CODE extras, then finishes this screen.
 */
package com.oblafen.ui.user.changemobile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.IntentBuilder;

public class PhoneCheckFragment extends BaseLiveDataFragment<PhoneViewModel> {

    Unbinder unbinder;
    PhoneViewHolder viewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = PhoneViewModel.obtain(this);
        observeErrorLiveData(mViewModel);
        // Bind mode makes requestSendCode pass true to the SMS send call.
        mViewModel.setBindMode(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_phone_verify_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_verify_phone);
        viewHolder = new PhoneViewHolder(view);

        viewHolder.btnVerify.setEnabled(false);
        viewHolder.editPhone.setHint(R.string.text_hint_phone3);
        viewHolder.btnVerify.setText(R.string.text_next);
        // Enable the next button only when both phone and code are filled in.
        Observable.combineLatest(ViewClicks.textChanges(viewHolder.editPhone),
                ViewClicks.textChanges(viewHolder.editCode),
                (phone, code) -> !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code))
                .subscribe(aBoolean -> {
                    viewHolder.btnVerify.setEnabled(aBoolean);
                });

        viewHolder.btnCode.setOnClickListener(v -> {
            mViewModel.setPhone(viewHolder.getPhone());
            setProgressVisible(true);
            mViewModel.requestSendCode();
        });

        viewHolder.btnVerify.setOnClickListener(this::onNextClick);

        mViewModel.getSendCodeLiveData().observe(this, ret -> {
            setProgressVisible(false);
            viewHolder.getDownTimer().start();
        });

        // Only true navigates; verifyCode never posts false, so failures arrive through sendError
        // instead.
        mViewModel.getVerifyLiveData().observe(this, ret -> {
            if (ret) {
                // The extras come from the view model, so they hold the values stored at the last
                // Next click rather than the current field text.
                IntentBuilder.create()
                        .putStringExtra("KEY_MOBILE", mViewModel.getPhone())
                        .putStringExtra("KEY_CODE", mViewModel.getCode())
                        .startFragment(getActivity(), PhoneChangeMobileFragment.class);
                finish();
            }
        });
    }

    /**
     * Takes Object so it fits as a click listener. Phone and code are stored before verifyCode
     * checks for a valid phone and a code of at least three characters.
     */
    private void onNextClick(Object o) {
        mViewModel.setPhone(viewHolder.getPhone());
        mViewModel.setCode(viewHolder.getCode());
        mViewModel.verifyCode();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHolder.onDestroy();
        unbinder.unbind();
    }
}
