package com.oblafen.ui.order.detail;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

public class OrderDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to the window.
        setTheme(R.style.AppTheme);
        Uri intentUri = getIntent().getData();
        String orderCode = null;
        if (intentUri != null) {
            // A deep-link orderCode overrides KEY_ID in the intent, which the fragment reads in
            // onAttach; an empty value is ignored.
            orderCode = intentUri.getQueryParameter("orderCode");
            if (TextUtils.isEmpty(orderCode)) {
                orderCode = null;
            }
        }
        if (!TextUtils.isEmpty(orderCode)) {
            getIntent().putExtra("KEY_ID", orderCode);
        }
        // A fragment restored in super.onCreate reads KEY_ID, so the deep link's code is put first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        // A new fragment is added only on first creation; on recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, new OrderDetailFragment(), OrderDetailFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }
}
