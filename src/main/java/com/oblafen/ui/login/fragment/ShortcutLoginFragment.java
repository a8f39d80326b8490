/*
 * Shows the SMS code login form: the user enters a mobile number, asks for a code, then submits it
 * to LoginViewModel.smsLogin. When the view model reports that the code was sent, the progress
 * indicator is hidden and the holder's countdown timer starts. A switch button swaps to the
 * fragment tagged with PasswordLoginFragment's class name, and calls its lazyLoad so it sets its
 * title. Typing "debug" as the username opens a dialog that writes a host value to host.txt on
 * external storage.
 */
package com.oblafen.ui.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblafen.base.BaseLazyFragment;
import com.oblafen.ui.R;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.FileUtils;
import com.oblafen.util.ViewClicks;

import java.io.File;

public class ShortcutLoginFragment extends BaseLazyFragment<LoginViewModel> {

    LoginViewHolder viewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LoginViewModel.class, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_shortcut_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new LoginViewHolder(view);
        setTitle(R.string.text_login_shortcut);

        // Only a successful send posts smsSent, so the countdown starts only after the request was
        // accepted; a failed send reaches sendError instead.
        mViewModel.getSmsSent().observe(this, msg -> {
            setProgressVisible(false);
            viewHolder.getDownTimer().start();
        });

        viewHolder.setEditUsernameChangeListener();
        viewHolder.setForgetPwdListener();
        viewHolder.setLoginListener(this::submitShortcutLogin);

        viewHolder.setCodeListener(o -> {
            // The number is copied into the view model right before each send, because sendSmsCode
            // reads the stored mobile and not the text field.
            mViewModel.setMobile(viewHolder.getUsername());
            mViewModel.sendSmsCode();
        });

        ViewClicks.clicks((View) findViewById(R.id.btn_login_change))
                .subscribe(o -> {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment currentFragment = fragmentManager.findFragmentByTag(getClass().getName());
                    Fragment passwordFragment = fragmentManager.findFragmentByTag(PasswordLoginFragment.class.getName());
                    // Same hide and show swap as in PasswordLoginFragment, and it relies on the
                    // fragments having been added with their class names as tags.
                    fragmentManager.beginTransaction().hide(currentFragment).show(passwordFragment).commitAllowingStateLoss();
                    if (passwordFragment instanceof BaseLazyFragment) {
                        ((BaseLazyFragment) passwordFragment).lazyLoad();
                    }
                });

        mViewModel.getLastUsername().observe(this, username -> {
            // The saved username fills the field only while it is empty, so typed input is kept.
            if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(viewHolder.editUsername.getText().toString())) {
                viewHolder.editUsername.setText(username);
            }
        });

        // Typing "debug" as the username opens the host override dialog
        ViewClicks.textChanges(viewHolder.editUsername)
        .subscribe(s -> {
            // The match is exact and case-sensitive, so "Debug" or "debug " does nothing, while
            // changing the text away from "debug" and typing it back opens another dialog.
            if(s.equals("debug")){
                showHostDialog();
            }
        });

    }

    // Lets the user enter a server host, saved to host.txt on external storage
    private void showHostDialog() {
        // The decor view is given only so the layout parameters resolve; passing false keeps the
        // view unattached until showViewDialog shows it.
        View viewDialog = getLayoutInflater().inflate(R.layout.item_change_host_layout,(ViewGroup)getActivity().getWindow().getDecorView(),false);
        EditText edHost = (EditText) viewDialog.findViewById(R.id.ed_host);
        TextView tv_set = (TextView) viewDialog.findViewById(R.id.tv_set);
        ViewClicks.textChanges(edHost).subscribe(s -> {
            // The set button is enabled only while the host field holds text; before the first
            // text change its state comes from the layout.
            tv_set.setEnabled(!TextUtils.isEmpty(s));
        });
        DialogUtils.showViewDialog(getActivity(),viewDialog);

        ViewClicks.clicks((View) tv_set).subscribe($ -> {
            // Each tap overwrites host.txt with the current field text, then shows that same text
            // in a long toast.
            FileUtils.writeFile(Environment.getExternalStorageDirectory().getPath() + File.separator + "host.txt",edHost.getText().toString());
            Toast.makeText(getActivity(), "当前host："+edHost.getText().toString(), Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void lazyLoad() {
        setTitle(R.string.text_login_shortcut);
    }

    private void submitShortcutLogin(Object o) {
        setProgressVisible(true);
        mViewModel.setMobile(viewHolder.getUsername());
        // In this layout the password field holds the SMS code, which smsLogin rejects if it is
        // empty or shorter than three characters.
        mViewModel.setSmsCode(viewHolder.getPwd());
        mViewModel.smsLogin();
    }

    @Override
    public void onDestroyView() {
        // The holder is released before super.onDestroyView, the reverse of the order used in
        // PasswordLoginFragment.
        viewHolder.onDestroy();
        super.onDestroyView();

    }
}
