/*
 * Keeps the paging cursor and the results for the product list. refresh restarts at page 1,
 * loadMore requests the current page, and each successful response advances the page by one. First
 * pages and appended pages go to separate LiveData so the view can replace or append. Failures go
 * to sendError, and delete posts the server message on success.
 */
package com.oblafen.ui.user.collect;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.product.ProductEntity;

import java.util.List;
import java.util.Map;

public class CollectViewModel extends BaseViewModel {

    /**
     * The next page to request. Trace: refresh asks for 1 and on success sets 2; loadMore then
     * asks for 2 and sets 3. A failed request leaves it unchanged, so a retry asks for the same
     * page.
     */
    private int page;
    protected MutableLiveData<List<ProductEntity>> products = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> moreProducts = new MutableLiveData<>();
    protected MutableLiveData<String> deleteMessage = new MutableLiveData<>();

    public void refresh() {
        // Reset before the request so a refresh always starts from the first page, whatever
        // loadMore reached.
        page = 1;
        submitRequest(UserModel.collectList(page), json -> {
            if (json.isOk()) {
                ++page;
                ((MutableLiveData) products).postValue(((PageDataEntity) json.data).items);
            } else {
                CollectViewModel.this.sendError(json);
            }
        });
    }

    public void loadMore() {
        submitRequest(UserModel.collectList(page), json -> {
            if (json.isOk()) {
                ++page;
                ((MutableLiveData) moreProducts).postValue(((PageDataEntity) json.data).items);
            } else {
                CollectViewModel.this.sendError(json);
            }
        });
    }

    /**
     * Expects maps with productCode and depotCode, as built by CollectAdapter.getCheckedItems.
     */
    public void delete(List<Map<String, String>> items) {
        submitRequest(UserModel.deleteCollect(items), json -> {
            if (json.isOk()) {
                deleteMessage.postValue(json.msg);
            } else {
                CollectViewModel.this.sendError(json);
            }
        });
    }

    public MutableLiveData<List<ProductEntity>> getProducts() {
        return products;
    }

    public MutableLiveData<List<ProductEntity>> getMoreProducts() {
        return moreProducts;
    }

    public MutableLiveData<String> getDeleteMessage() {
        return deleteMessage;
    }
}
