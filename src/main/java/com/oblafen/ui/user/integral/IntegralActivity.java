/*
 * Hosts `IntegralFragment` in a toolbar layout with the line under the toolbar hidden.
 */
package com.oblafen.ui.user.integral;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

public class IntegralActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_toolbar_layout);

        findViewById(R.id.line).setVisibility(View.GONE);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_holder, new IntegralFragment(), IntegralFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
