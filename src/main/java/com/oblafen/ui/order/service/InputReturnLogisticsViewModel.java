/*
 * Holds the return logistics form values that the fragment sets, and sends them as one request.
 * submit requires a non-empty company name and tracking number and reports the first missing one
 * through sendError. Otherwise it passes the order id, both values, the note and the image URLs to
 * OrderModel.addLogisticsInfo. uploadImage hands a local path to the inherited upload and posts
 * the returned URL to imageUrlData.
 */
package com.oblafen.ui.order.service;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.model.OrderModel;
import com.oblafen.ui.BaseUploadImageViewModel;

import java.util.List;

public class InputReturnLogisticsViewModel extends BaseUploadImageViewModel {

    private String orderId;

    private String companyName;

    private String logisticsNo;

    private String explain;

    private List<String> imageUrls;

    public MutableLiveData<String> imageUrlData = new MutableLiveData<>();
    public MutableLiveData<Object> submitSuccess = new MutableLiveData<>();

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void submit() {
        // Checks run in order, so only the first missing field is reported; explain and imageUrls
        // are not checked at all.
        if (TextUtils.isEmpty(companyName)) {
            sendError("请填写物流公司名称");
        } else if (TextUtils.isEmpty(logisticsNo)) {
            sendError("请填写物流单编号");
        } else {

            submitRequest(OrderModel.addLogisticsInfo(orderId, companyName, logisticsNo, explain, imageUrls), json -> {
                if (json.isOk()) {
                    // postValue allows this callback to run off the main thread; observers receive
                    // true.
                    submitSuccess.postValue(true);
                } else {
                    sendError(json);
                }


            });
        }
    }

    public void uploadImage(String imagePath) {
        //上传图片
        upload(imagePath, imgUrl -> imageUrlData.postValue(imgUrl));
    }

    public MutableLiveData<String> getImageUrlData() {
        return imageUrlData;
    }

    public MutableLiveData<Object> getSubmitSuccess() {
        return submitSuccess;
    }
}
