/*
 * This is the screen where the user enters a new phone number, requests an SMS code and confirms.
 * Confirm calls changeMobile on the view model; a true bind result logs the user out, finishes all
 * activities and opens login, and any bind result sets RESULT_OK and closes the screen.
 * Sending a code shows progress until the send result arrives, then starts the resend countdown.
 */
package com.oblafen.ui.user.changemobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.util.AppSession;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.ToastUtils;

public class PhoneChangeMobileFragment extends BaseLiveDataFragment<PhoneViewModel> {

    Unbinder unbinder;
    PhoneViewHolder viewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Never calls setBindMode, so code requests carry whatever bindMode the obtained view
        // model holds, false by default.
        mViewModel = PhoneViewModel.obtain(this);
        observeErrorLiveData(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle
                                     savedInstanceState) {
        View
                view = inflater.inflate(R.layout.fragment_change_phone_verify_layout, container,
                false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_change_phone);
        viewHolder = new PhoneViewHolder(view);

        // The button starts disabled; the combined text stream below enables it once both fields
        // are non-empty.
        viewHolder.btnVerify.setEnabled(false);
        viewHolder.editPhone.setHint(R.string.text_hint_phone4);
        viewHolder.btnVerify.setText(R.string.text_change_comfirm);
        viewHolder.btnVerify.setOnClickListener(this::onConfirmClick);
        // Enable the confirm button only when both phone and code are filled in.
        Observable.combineLatest(ViewClicks.textChanges(viewHolder.editPhone),
                ViewClicks.textChanges(viewHolder.editCode),
                (phone, code) -> !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code))
                .subscribe(aBoolean -> {
                    viewHolder.btnVerify.setEnabled(aBoolean);
                });

        viewHolder.btnCode.setOnClickListener(v -> {
            // The phone is copied into the view model on every request, because requestSendCode
            // validates only its stored field.
            mViewModel.setPhone(viewHolder.getPhone());
            setProgressVisible(true);
            mViewModel.requestSendCode();
        });

        mViewModel.getSendCodeLiveData().observe(this, ret -> {
            setProgressVisible(false);
            // Relies on the layout having btn_code, since getDownTimer returns null when the
            // holder found no code button.
            viewHolder.getDownTimer().start();
        });

        mViewModel.getBindLiveData().observe(this, ret -> {
            if (ret) {
                ToastUtils.showLongText(getContext(), "修改绑定手机成功！");
                // Runs in this order: the user is logged out, every activity tracked by AppSession
                // is finished, then login starts from the view's context.
                UserModel.getInstance().loginOut();
                AppSession.finishAll();
                LoginActivity.start(view.getContext());
            }
        });

        mViewModel.getBindLiveData().observe(this, ret -> {
            // Any bind value, not only true, reports RESULT_OK to the host activity and closes
            // this screen.
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void onConfirmClick(View view) {
        // Both fields are read at click time. changeMobile rejects an invalid phone or a code
        // shorter than three characters before any request is sent.
        mViewModel.setPhone(viewHolder.getPhone());
        mViewModel.setCode(viewHolder.getCode());
        mViewModel.changeMobile();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHolder.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
