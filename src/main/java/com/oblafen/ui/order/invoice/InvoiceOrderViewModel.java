/*
 * Loads the user's invoice entries through OrderModel.invoiceList and publishes them on the
 * LiveData that the list fragment observes. A successful result posts its data, and a failed one
 * is passed to sendError; postValue can be called from any thread.
 */
package com.oblafen.ui.order.invoice;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.InvoiceEntity;

import java.util.List;

public class InvoiceOrderViewModel extends BaseViewModel {
    private MutableLiveData<List<InvoiceEntity>> invoices = new MutableLiveData<>();

    public void fetchInvoices() {
        submitRequest(OrderModel.invoiceList(), result->{
            if (result.isOk()) {
                invoices.postValue(result.data);
            } else{
                sendError(result);
            }
        });
    }

    public MutableLiveData<List<InvoiceEntity>> getInvoices() {
        return invoices;
    }
}
