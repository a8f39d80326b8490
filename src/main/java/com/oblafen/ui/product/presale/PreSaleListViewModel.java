/*
 * Loads pre-sale promotion data one page at a time for the selected tab. refresh fetches page 0
 * and posts the whole response to mainLiveData; loadMore fetches the current page index and posts
 * only its product list to productsLiveData.
 */
package com.oblafen.ui.product.presale;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.SeckillMainEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class PreSaleListViewModel extends BaseViewModel {
    protected MutableLiveData<SeckillMainEntity> mainLiveData = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> productsLiveData = new MutableLiveData<>();
    /**
     * Set by the fragment when tabs are built or picked; sent with every request.
     */
    private long tabId;

    /**
     * Index of the next page to request, advanced only after a successful response.
     */
    private int pageIndex;

    public long getTabId() {
        return tabId;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void refresh() {
        // Resets to page 0. After a success the index is 1, so the next loadMore asks for page 1,
        // then page 2.
        pageIndex = 0;
        submitRequest(ProductModel.preSaleList(tabId, pageIndex), json -> {
            if (json.isOk()) {
                pageIndex++;
                mainLiveData.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public void loadMore() {
        submitRequest(ProductModel.preSaleList(tabId, pageIndex), json -> {
            if (json.isOk()) {
                pageIndex++;
                // A response without data posts an empty list, so observers still get a call and
                // can end their loading state.
                productsLiveData.postValue(
                        json.data == null ? CollectionUtils.newArrayList()
                                : json.data.promotionProducts);
            } else {
                sendError(json);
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
