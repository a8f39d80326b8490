/*
 * Shows the user's saved invoice entries as a list and opens the edit screen to add or change one.
 * The view model is obtained in onAttach; onViewCreated then sets up a RefreshHelper with
 * pull-to-refresh and load-more turned off, observes the view model's invoice LiveData and calls
 * loadInvoices, which shows a progress indicator and asks for a fetch. Each list the LiveData
 * delivers hides the progress indicator and replaces the adapter's rows. The toolbar's add item
 * and a row tap both start UpdateInvoiceInfoFragment for result with request code 1008, the row
 * passing its entry under KEY_DATA. An OK result for that code fetches the list again.
 */
package com.oblafen.ui.order.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.InvoiceEntity;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.refresh.RefreshHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class InvoiceInfoListFragment extends BaseLiveDataFragment<InvoiceOrderViewModel> {
    private RefreshHelper listHelper;
    OrderInvoiceAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which reads mViewModel.
        initViewModel(InvoiceOrderViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_e_invoice);
        listHelper = new RefreshHelper();
        // With refresh, load-more and auto-refresh all off, the list only loads through
        // loadInvoices.
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setLoadMoreEnabled(false);
        listHelper.setAutoRefresh(false);
        listHelper.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_f5f5f5)
                .size(1)
                .build());
        adapter = new OrderInvoiceAdapter();
        listHelper.setAdapter(adapter);
        // The progress indicator shown by loadInvoices is hidden here, when a list arrives.
        mViewModel.getInvoices().observe(this, invoiceEntities -> {
            setProgressVisible(false);
            adapter.setNewData(invoiceEntities);
        });
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_add_new))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The listener does not check which item was clicked. It starts the edit screen without
        // KEY_DATA, so that screen treats the entry as new.
        mToolbar.setOnMenuItemClickListener(item -> {
            IntentBuilder.create()
                    .startFragmentForResult(getActivity(),UpdateInvoiceInfoFragment.class,1008);
            return true;
        });
        adapter.setOnItemClickListener((adapter,view1,position)->{
            // The clicked entry goes in as a Parcelable, and UpdateInvoiceInfoFragment reads it
            // back as an InvoiceEntity in onAttach.
            IntentBuilder.create()
                    .putParcelableExtra("KEY_DATA",(Parcelable)adapter.getItem(position))
                    .startFragmentForResult(getActivity(), UpdateInvoiceInfoFragment.class, 1008);
        });
        loadInvoices();
    }

    private void loadInvoices() {
        setProgressVisible(true);
        mViewModel.fetchInvoices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class OrderInvoiceAdapter extends BaseQuickAdapter<InvoiceEntity, BaseViewHolder> {

        public OrderInvoiceAdapter() {
            super(R.layout.item_invoice_info_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, InvoiceEntity item) {
            // The cast requires the adapter to create com.oblafen.base.BaseViewHolder instances; any
            // other holder type fails here with ClassCastException.
            bindInvoice((com.oblafen.base.BaseViewHolder) helper, item);
        }

        /**
         * The row shows identifierName, or companyName when identifierName is null or empty. For
         * example, identifierName "" with companyName "A" shows "A". The invoiceType "company"
         * shows the company label; any other value, including null, shows the personal label.
         */
        protected void bindInvoice(com.oblafen.base.BaseViewHolder helper, InvoiceEntity item) {
            helper.setText(R.id.tv_company_name, TextUtils.isEmpty(item.identifierName) ? item.companyName : item.identifierName);
            helper.setText(R.id.tv_invoice_type, "company".equals(item.invoiceType) ? "公司" : "个人");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit both use code 1008. The edit screen sets RESULT_OK only from its success
        // observer, so leaving it without a save does not reload.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            loadInvoices();
        }
    }
}
