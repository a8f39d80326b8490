/*
 * Shows a static password-editing layout and sets the screen title; it has no state or logic of
 * its own.
 */
package com.oblafen.ui.user.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;

public class PwdEditFragment extends BaseFragment {

    /**
     * Android uses the public no-argument constructor to re-create the fragment, for example after
     * a configuration change.
     */
    public PwdEditFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pwd_edit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_pwd_edit);
    }
}
