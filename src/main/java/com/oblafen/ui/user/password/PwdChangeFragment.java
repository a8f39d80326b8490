/*
 * Collects the old password and the new one twice, passes them to PwdChangeViewModel, and on
 * success logs the user out and opens the login screen. Each password field has an eye icon that
 * switches its text between masked and plain, and one boolean per field holds the current state.
 * The save button stays disabled until all three fields hold text. Clicking it copies the texts
 * into the view model and calls changePassword, which validates them and reports either an error
 * or a result on getResult.
 */
package com.oblafen.ui.user.password;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import rx.Observable;
import rx.functions.Func3;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.AppSession;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.MaterialEditText;

/*
 * 密码修改
 */

public class PwdChangeFragment extends BaseLiveDataFragment<PwdChangeViewModel> {

    Unbinder unbinder;
    private boolean oldPwdVisible;
    private boolean newPwdVisible;
    private boolean repeatPwdVisible;

    @BindView(R.id.et_old_pwd)
    MaterialEditText oldPwdTV;
    @BindView(R.id.et_new_pwd)
    MaterialEditText newPwdTV;
    @BindView(R.id.et_new_pwd_repeat)
    MaterialEditText newPwdRepeatET;
    @BindView(R.id.btn_change)
    Button saveBtn;
    // 密码可见性检查器
    @BindView(R.id.showPassword_old)
    ImageView icShowPwdOld;
    @BindView(R.id.showPassword_new)
    ImageView icShowPwdNew;
    @BindView(R.id.showPassword_repeat)
    ImageView icShowPwdNew1;

    /**
     * Makes the view focusable, including in touch mode, before asking for focus, since
     * requestFocus has no effect on a view that cannot take focus.
     */
    private static void requestFocusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Switches one field and returns the new state, which the caller must store back; the flag
     * passed in is the state before the click. Example: visible true masks the text, shows the
     * hidden-eye icon and returns false, while false reveals the text and returns true.
     */
    private static boolean togglePasswordVisibility(
            boolean visible, EditText passwordET, ImageView icShowPassword) {
        if (visible) {

            passwordET.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation method changes.
            passwordET.setSelection(passwordET.getText().length());
            icShowPassword.setImageResource(R.drawable.vector_password_unvisible_black);
            PwdChangeFragment.requestFocusView(passwordET);
            visible = false;
        } else {
            passwordET.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            passwordET.setSelection(passwordET.getText().length());
            icShowPassword.setImageResource(R.drawable.vector_password_visible);
            PwdChangeFragment.requestFocusView(passwordET);
            visible = true;
        }
        return visible;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so mViewModel is ready when onViewCreated subscribes to it.
        initViewModel(PwdChangeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pwd_change, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_pwd_change);
        icShowPwdNew.setVisibility(View.VISIBLE);
        icShowPwdOld.setVisibility(View.VISIBLE);
        icShowPwdNew1.setVisibility(View.VISIBLE);
        ViewClicks.clicks(icShowPwdOld).subscribe(v -> {
            oldPwdVisible = PwdChangeFragment.togglePasswordVisibility(oldPwdVisible, oldPwdTV, icShowPwdOld);
        });
        ViewClicks.clicks(icShowPwdNew).subscribe(v -> {
            newPwdVisible = PwdChangeFragment.togglePasswordVisibility(newPwdVisible, newPwdTV, icShowPwdNew);
        });
        ViewClicks.clicks(icShowPwdNew1).subscribe(v -> {
            repeatPwdVisible = PwdChangeFragment.togglePasswordVisibility(repeatPwdVisible, newPwdRepeatET, icShowPwdNew1);

        });

        // Observed with the view lifecycle owner, so the success dialog is shown only while this
        // view exists.
        mViewModel.getResult().observe(getViewLifecycleOwner(), pwd -> {
            setProgressVisible(false);
            AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage("修改密码成功！");
            builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Logout, navigation to login and session clearing run on dismissal, so they happen
            // whether the user presses confirm or the dialog is closed some other way.
            builder.setOnDismissListener(dialog -> {
                UserModel.getInstance().loginOut();
                LoginActivity.start(getContext());
                AppSession.clear();
            });
            builder.show();
        });

        // Starts disabled; only the combined text check below enables it.
        saveBtn.setEnabled(false);
        ViewClicks.clicks((View) saveBtn).subscribe(v -> {
            submitChange();
        });

        // combineLatest emits only after every one of the three streams has emitted. The check
        // then reads each field's current text rather than the emitted strings and enables the
        // button only when none is empty.
        Observable.combineLatest(ViewClicks.textChanges(oldPwdTV), ViewClicks.textChanges(newPwdTV), ViewClicks.textChanges(newPwdRepeatET),
                new Func3<String, String, String, Boolean>() {
                    @Override
                    public Boolean call(String s, String s2, String s3) {
                        if (TextUtils.isEmpty(oldPwdTV.getText().toString())
                                || TextUtils.isEmpty(newPwdTV.getText().toString())
                                || TextUtils.isEmpty(newPwdRepeatET.getText().toString())) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }).subscribe(aBoolean -> saveBtn.setEnabled(aBoolean));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. The field references are null from here until the view is
        // created again.
        unbinder.unbind();
    }

    public void submitChange() {
        // Only copies the texts across; all validation happens in changePassword. The progress
        // indicator shown here is hidden by the result observer on success.
        dismissKeyboard();
        setProgressVisible(true);
        mViewModel.setOldPwd(oldPwdTV.getText().toString());
        mViewModel.setNewPwd(newPwdTV.getText().toString());
        mViewModel.setRepeatPwd(newPwdRepeatET.getText().toString());
        mViewModel.changePassword();
    }
}
