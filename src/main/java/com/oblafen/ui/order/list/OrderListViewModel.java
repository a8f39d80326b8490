/*
 * Loads one order type page by page for OrderListFragment and inherits the per-order actions of
 * OrderDetailViewModel. refreshOrders restarts at page 0 and posts to refreshResult.
 * loadMoreOrders requests the current pageIndex and posts to loadMoreResult. Failed responses go
 * to sendError. Both requests send orderType, so setOrderType must come first.
 */
package com.oblafen.ui.order.list;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.order.detail.OrderDetailViewModel;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;

public class OrderListViewModel extends OrderDetailViewModel {
    protected MutableLiveData<ArrayList<OrderEntity>> refreshResult = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<OrderEntity>> loadMoreResult = new MutableLiveData<>();
    private String orderType = "";
    private int pageIndex = 0;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * pageIndex moves forward only after a successful response, so it always names the next page
     * to fetch. A refresh fetches page 0 and leaves 1, and the next load more fetches 1 and leaves
     * 2. A failure leaves it unchanged, so a retry asks for the same page.
     */
    public void refreshOrders() {
        pageIndex = 0;
        submitRequest(OrderModel.orderList(orderType, pageIndex), json -> {
            if (json.isOk()) {
                pageIndex++;
                // Missing data or content posts an empty list, so observers still run and stop
                // their indicators.
                if (json.data != null && json.data.content != null) {
                    refreshResult.postValue(json.data.content);
                } else {
                    refreshResult.postValue(CollectionUtils.newArrayList());
                }
            } else {
                sendError(json);
            }
        });
    }

    public void loadMoreOrders() {
        submitRequest(OrderModel.orderList(orderType, pageIndex), json -> {
            if (json.isOk()) {
                pageIndex ++;
                if (json.data != null && json.data.content != null) {
                    loadMoreResult.postValue(json.data.content);
                } else {
                    loadMoreResult.postValue(CollectionUtils.newArrayList());
                }
            } else {
                sendError(json);
            }
        });
    }

    public MutableLiveData<ArrayList<OrderEntity>> getRefreshResult() {
        return refreshResult;
    }

    public MutableLiveData<ArrayList<OrderEntity>> getLoadMoreResult() {
        return loadMoreResult;
    }
}
