/*
 * Holds the selected promotion id and a page counter and issues cutPriceList requests with both.
 * refresh restarts at page 0 and publishes the whole response through mainLiveData, so the list
 * screen rebuilds its tabs and list. loadMore requests the current page and publishes only its
 * products through productsLiveData. Failed responses go to sendError.
 */
package com.oblafen.ui.product.cutprice;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.SeckillMainEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class CutPriceListViewModel extends BaseViewModel {


    protected MutableLiveData<SeckillMainEntity> mainLiveData = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> productsLiveData = new MutableLiveData<>();
    /**
     * The next page to request. It only advances on success, so a failed loadMore asks for the
     * same page again; for example, a successful refresh leaves 1 and a successful loadMore then
     * leaves 2.
     */
    private int page;
    /**
     * Defaults to 0 until the list screen sets it from a checked or tapped tab; each request reads
     * the value current when it is built.
     */
    private long promotionId;

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * 刷新，重新加载第一页数据
     */
    public void refresh() {
        page = 0;
        submitRequest(ProductModel.cutPriceList(promotionId, page), json -> {
            if (json.isOk()) {
                page++;
                getMainLiveData().postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public void loadMore() {
        submitRequest(ProductModel.cutPriceList(promotionId, page), json -> {
            if (json.isOk()) {
                page++;
                // A response without a body yields an empty list, so the observer appends nothing
                // instead of receiving null.
                getProductsLiveData().postValue(json.data == null ? CollectionUtils.newArrayList() : json.data.promotionProducts);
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
