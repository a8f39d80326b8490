/*
 * Shows the password login form: a LoginViewHolder wires up the views, and a login click sends the
 * typed account and password to LoginViewModel.passwordLogin. A switch button hides this fragment,
 * shows the one tagged with ShortcutLoginFragment's class name and calls its lazyLoad so it sets
 * its own title. The last saved username is copied into the username field only while that field
 * is empty.
 */
package com.oblafen.ui.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLazyFragment;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

public class PasswordLoginFragment extends BaseLazyFragment<LoginViewModel> {

    LoginViewHolder viewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creating the view model in onAttach makes mViewModel ready before onViewCreated observes
        // it and before submitLogin calls it.
        initViewModel(LoginViewModel.class, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_password_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder must exist before any listener is set and before the username observer reads
        // editUsername.
        viewHolder = new LoginViewHolder(view);

        viewHolder.setEditUsernameChangeListener();

        viewHolder.setForgetPwdListener();
        viewHolder.setLoginListener(this::submitLogin);

        viewHolder.setShowPwdListener();

        setTitle(R.string.text_login_account);

        ViewClicks.clicks((View) findViewById(R.id.btn_login_change))
                .subscribe(o -> {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Both fragments are found by a tag equal to their class name, so they must
                    // have been added under those tags for hide and show to get real fragments.
                    Fragment currentFragment = fragmentManager.findFragmentByTag(getClass().getName());
                    Fragment shortcutFragment = fragmentManager.findFragmentByTag(ShortcutLoginFragment.class.getName());
                    // commitAllowingStateLoss lets the swap commit even after the activity has
                    // saved its state, at the cost of the swap possibly being lost on restore.
                    fragmentManager.beginTransaction().hide(currentFragment).show(shortcutFragment).commitAllowingStateLoss();
                    if (shortcutFragment instanceof BaseLazyFragment) {
                        ((BaseLazyFragment)shortcutFragment).lazyLoad();
                    }
                });

        mViewModel.getLastUsername().observe(this, username -> {
            // The field is filled only while empty, so a username the user has already typed is
            // never overwritten.
            if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(viewHolder.editUsername.getText().toString())) {
                viewHolder.editUsername.setText(username);
            }
        });

    }

    @Override
    public void lazyLoad() {
        setTitle(R.string.text_login_account);
    }

    private void submitLogin(Object o) {
        setProgressVisible(true);
        mViewModel.passwordLogin(viewHolder.getUsername(), viewHolder.getPwd());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is released after super.onDestroyView here, the reverse of the order used in
        // ShortcutLoginFragment.
        viewHolder.onDestroy();
    }
}
