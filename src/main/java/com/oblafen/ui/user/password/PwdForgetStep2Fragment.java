/*
 * Second step of a forgotten-password flow. It takes the mobile number and SMS code from the host
 * activity's intent, collects a new password twice with show/hide toggles, and submits both
 * through PwdForgetStep2ViewModel. The submit button accepts clicks only while both fields hold
 * text. A value arriving on the view model's result LiveData hides progress and closes the screen.
 * ButterKnife binding in onCreateView must come before onViewCreated touches the views, and
 * unbinding happens in onDestroyView.
 */
package com.oblafen.ui.user.password;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;

public class PwdForgetStep2Fragment extends BaseLiveDataFragment<PwdForgetStep2ViewModel> implements TextWatcher {


    /**
     * Created by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.edit_pwd)
    MaterialEditText editPwd;
    @BindView(R.id.showPassword)
    ImageView showPassword;
    @BindView(R.id.edit_pwd2)
    MaterialEditText editPwd2;
    @BindView(R.id.showPassword2)
    ImageView showPassword2;
    @BindView(R.id.btn_change_password)
    Button btnChangePassword;
    /**
     * True while editPwd shows plain text. It starts false, so the first tap on the eye icon
     * reveals the text.
     */
    private boolean passwordVisible = false;
    private boolean confirmPasswordVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before the two setters below. A missing KEY_CODE extra leaves
        // smsCode null, which submit rejects with the SMS-code error.
        initViewModel(PwdForgetStep2ViewModel.class);
        mViewModel.setMobile(getActivity().getIntent().getStringExtra("KEY_MOBILE"));
        mViewModel.setCode(getActivity().getIntent().getStringExtra("KEY_CODE"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_find_pwd_step2_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_setting_password);
        // The binder's setOnClickListener made the button clickable. Turning that off here is what
        // blocks submission until updateSubmitButton sees both fields filled.
        btnChangePassword.setClickable(false);
        // Both fields share this fragment as their watcher, so an edit in either one re-evaluates
        // the button.
        editPwd.addTextChangedListener(this);
        editPwd2.addTextChangedListener(this);
        // The view model posts here only after a successful reset. Within this fragment, this
        // observer is the only place that hides the progress shown on submit.
        mViewModel.getResultLiveData().observe(this, result -> {
            setProgressVisible(false);
            finish();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.showPassword, R.id.showPassword2, R.id.btn_change_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.showPassword:
                togglePassword();
                break;
            case R.id.showPassword2:
                toggleConfirmPassword();
                break;
            case R.id.btn_change_password:
                setProgressVisible(true);
                // Both values are read at click time. Length, format and equality checks are left
                // to submit.
                mViewModel.setPassword(editPwd.getText().toString());
                mViewModel.setConfirmPassword(editPwd2.getText().toString());
                mViewModel.submit();
                break;
            default:
                break;
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text and PasswordTransformationMethod masks it.
     * After each change the cursor is put back at the end and the icon is swapped to match the new
     * state.
     */
    private void togglePassword() {
        if (passwordVisible) {
            passwordVisible = false;
            editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPwd.setSelection(editPwd.getText().length());
            showPassword.setImageDrawable(getResources().getDrawable(R.drawable.vector_password_unvisible_black));
            focusView(editPwd);
        } else {
            passwordVisible = true;
            editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPwd.setSelection(editPwd.getText().length());
            showPassword.setImageDrawable(getResources().getDrawable(R.drawable.vector_password_visible));
            focusView(editPwd);
        }
    }

    /**
     * Same toggle as togglePassword, but for the confirmation field with its own flag and icon.
     */
    private void toggleConfirmPassword() {
        if (confirmPasswordVisible) {
            confirmPasswordVisible = false;
            editPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPwd2.setSelection(editPwd2.getText().length());
            showPassword2.setImageDrawable(getResources().getDrawable(R.drawable.vector_password_unvisible_black));
            focusView(editPwd2);
        } else {
            confirmPasswordVisible = true;
            editPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPwd2.setSelection(editPwd2.getText().length());
            showPassword2.setImageDrawable(getResources().getDrawable(R.drawable.vector_password_visible));
            focusView(editPwd2);
        }
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, so typing goes back to the
     * field after the icon is tapped.
     */
    private void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * For example, "abc" and "" leave the button unclickable, while "abc" and "x" make it
     * clickable. Only emptiness is checked here.
     */
    private void updateSubmitButton() {
        String pass = editPwd.getText().toString();
        String pass2 = editPwd2.getText().toString();
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2)) {
            btnChangePassword.setClickable(false);
        } else {
            btnChangePassword.setClickable(true);
        }
    }
}
