/*
 * Shows the notice list screen. It inflates a toolbar layout and adds a NoticeListFragment to
 * frame_holder, tagged with the fragment's simple class name.
 */
package com.oblafen.ui.home.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

public class NoticeListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, new NoticeListFragment(), NoticeListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

}
