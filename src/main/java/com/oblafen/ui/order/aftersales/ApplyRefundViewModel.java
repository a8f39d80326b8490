/*
 * Holds the state of a refund application and talks to OrderModel. loadDetail fetches the order's
 * refund detail and caches it. The fragment sets the return type, description and images through
 * setters, and submit builds the request from the cached items plus those values. Results reach
 * the fragment through three LiveData streams, for uploaded image URLs, the loaded detail and
 * submit success; failures go to sendError.
 */
package com.oblafen.ui.order.aftersales;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderApplyRefundEntity;
import com.oblafen.ui.BaseUploadImageViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class ApplyRefundViewModel extends BaseUploadImageViewModel {
    private MutableLiveData<String> imageUrlData = new MutableLiveData<>();
    private MutableLiveData<OrderApplyRefundEntity> detailData = new MutableLiveData<>();
    private MutableLiveData<Boolean> submitResult = new MutableLiveData<>();


    /**
     * Cached by loadDetail; submit reads its items, so a submit before the detail loads sends no
     * items.
     */
    private OrderApplyRefundEntity detail;
    private String orderCode;
    private String returnType, description;
    private List<String> images;

    public void uploadImage(String filePath) {
        // postValue may be called from any thread and delivers the URL to observers on the main
        // thread.
        upload(filePath, imageUrl -> imageUrlData.postValue(imageUrl));
    }


    public void loadDetail() {
        submitRequest(OrderModel.applyRefundDetail(orderCode), result -> {
            if (result.isOk()) {
                detail = result.data;
                detailData.postValue(result.data);
            } else {
                sendError(result);
            }
        });
    }

    public void submit() {
        Map<String, Object> params = MapUtils.newHashMap();
        // Each cart item becomes a map of item code, product code, quantity and scale. The "items"
        // key is left out entirely when the detail has no items.
        if (detail != null && detail.items != null) {
            List<Map<String, Object>> items = CollectionUtils.newArrayList();
            for (CartItemEntity item : detail.items) {
                Map<String, Object> param = MapUtils.newHashMap();
                param.put("itemCode", item.itemCode);
                param.put("productCode", item.productCode);
                param.put("quantity", item.getQuantity());
                param.put("scale",item.scale);

                items.add(param);
            }
            if (items.size() > 0) {
                params.put("items", items);
            }
        }
        // These four keys are always sent, with null values when the matching setter was never
        // called.
        params.put("orderCode", orderCode);
        params.put("returnType", returnType);
        params.put("returnUserDescription", description);
        params.put("returnUserImages", images);
        submitRequest(OrderModel.applyRefund(params), result -> {
            if (result.isOk()) {
                // On success a CartChangedEvent is first broadcast on the default EventBus, and
                // then true is posted to the fragment.
                EventBus.getDefault().post(new CartChangedEvent());
                submitResult.postValue(true);

            } else {
                sendError(result);
            }
        });
    }

    public MutableLiveData<String> getImageUrlData() {
        return imageUrlData;
    }

    public MutableLiveData<OrderApplyRefundEntity> getDetailData() {
        return detailData;
    }


    public MutableLiveData<Boolean> getSubmitResult() {
        return submitResult;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }


    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
