/*
 * Keeps the selected session id and the next page number for the seckill list, and turns
 * ProductModel.seckillList results into LiveData: page 0 goes to mainLiveData as a whole entity,
 * and later pages go to productsLiveData as product lists.
 */
package com.oblafen.ui.product.seckill;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.SeckillMainEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class SeckillListViewModel extends BaseViewModel {

    private int page;

    private long sessionId;

    protected MutableLiveData<SeckillMainEntity> mainLiveData = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> productsLiveData = new MutableLiveData<>();

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void loadFirstPage() {
        page = 0;
        // Resets paging; on success page becomes 1, so the next loadNextPage asks for page 1. A
        // failure leaves page at 0.
        submitRequest(ProductModel.seckillList(sessionId, page), it -> {
            if (it.isOk()) {
                page++;
                mainLiveData.postValue(it.data);
            } else {
                sendError(it);
            }
        });
    }

    public void loadNextPage() {
        // Uses the current page and advances only on success, so a retry after an error requests
        // the same page; a null body posts an empty list.
        submitRequest(ProductModel.seckillList(sessionId, page), it -> {
            if (it.isOk()) {
                page++;
                productsLiveData.postValue(it.data == null ? CollectionUtils.newArrayList() : ((SeckillMainEntity) it.data).promotionProducts);
            } else {
                sendError(it);
            }
        });
    }

    public MutableLiveData<List<ProductEntity>> getProductsLiveData() {
        return productsLiveData;
    }

    public MutableLiveData<SeckillMainEntity> getMainLiveData() {
        return mainLiveData;
    }

}
