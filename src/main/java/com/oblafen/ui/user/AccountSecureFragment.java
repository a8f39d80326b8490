/*
 * Shows the account and security settings as a list, with one row per string in array_secure, each
 * bound to the shared settings row layout. Tapping the first row opens the password editing
 * screen; taps on the other rows do nothing.
 */
package com.oblafen.ui.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.ui.BaseListFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.user.password.PwdEditFragment;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.IntentBuilder;

/**
 * 账户与安全
 */
public class AccountSecureFragment extends BaseListFragment {

    @Override
    protected void initViews() {
        setTitle(R.string.text_account_security);
        SecureAdapter adapter = new SecureAdapter();
        mRecyclerHelper.setAdapter(adapter);
        // Rows follow the order of the string array, so the password entry must stay at index 0
        // for the position check below to keep working.
        adapter.setNewData(CollectionUtils.newArrayListOf(getResources().getStringArray(R.array.array_secure)));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (position == 0) {
                IntentBuilder.create().startFragment(getBaseActivity(), PwdEditFragment.class);
            }
        });
    }

    class SecureAdapter extends BaseQuickAdapter<String, com.oblafen.base.BaseViewHolder> {
        public SecureAdapter() {
            super(R.layout.item_settings_layout);
        }

        @Override
        protected void convert(com.oblafen.base.BaseViewHolder helper, String item) {
            // convert only forwards to bindItem, so a subclass can change how a row is bound by
            // overriding bindItem.
            bindItem(helper, item);
        }

        protected void bindItem(com.oblafen.base.BaseViewHolder helper, String item) {
            helper.setTextView(R.id.title, item);
        }
    }

}
