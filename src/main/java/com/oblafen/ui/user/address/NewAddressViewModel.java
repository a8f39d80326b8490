/*
 * Backs the new and edit address form. Field setters write straight into one AddressEntity that is
 * created lazily, and saveAddress validates that entity before sending it through AddressModel.
 * The selected label is kept apart from the entity and copied into it only when saving; setAddress
 * goes the other way and rebuilds a label from an existing entity. Separate LiveData carry the
 * saved list, a geocode result and the label list, while label-loading errors go to their own
 * errorInfo.
 */
package com.oblafen.ui.user.address;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.model.AddressModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.AddressGeoEntity;
import com.oblafen.model.entity.LabelInfo;
import com.oblafen.ui.R;
import com.oblafen.util.DecimalUtils;
import com.oblafen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NewAddressViewModel extends BaseViewModel {

    //for view
    private MutableLiveData<List<LabelInfo>> labelList = new MutableLiveData<>();
    /**
     * Only loadLabels posts here, so a label-load failure can be shown on its own instead of
     * through the general sendError(response) path.
     */
    private MutableLiveData<RestErrorInfo> errorInfo = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AddressEntity>> savedAddress = new MutableLiveData<>();
    private MutableLiveData<AddressGeoEntity> geoResult = new MutableLiveData<>();

    //for data
    private AddressEntity address;
    /**
     * The constructor replaces this null with an empty LabelInfo, so saveAddress takes the copy
     * branch unless setSelectedLabel(null) is called; an empty label copies whatever defaults a
     * fresh LabelInfo holds.
     */
    private LabelInfo selectedLabel = null;

    public NewAddressViewModel() {
       selectedLabel = new LabelInfo();
    }

    /**
     * The label is copied before validation, so the entity carries the current label even when a
     * check fails. Validation stops at the first failing rule and reports one message, in this
     * order: empty name, name under two characters, name rejected by isValidName, empty mobile,
     * any region id at or below 0, empty address text, then a coordinate equal to 0.
     */
    public void saveAddress(){
        if (selectedLabel != null) {
            getAddress().labelName = selectedLabel.labelName;
            getAddress().memberrAddressLabelId = selectedLabel.id;
            getAddress().addressType = selectedLabel.labelType;
        } else { // 标签为空时,清除地址选择的标签信息
            getAddress().labelName = null;
            getAddress().memberrAddressLabelId = null;
            getAddress().addressType = null;
        }

        if(TextUtils.isEmpty(getAddress().consigneeName)){
            sendError(R.string.text_error_address_empty_user_name);
        } else if (getAddress().consigneeName.length() < 2) {
            sendError(R.string.text_error_address_length_user_name);
        } else if (!DensityUtil.isValidName(getAddress().consigneeName)) {
            sendError(R.string.text_error_address_user_name);
        }  else if (TextUtils.isEmpty(getAddress().mobile)) {
            sendError(R.string.text_error_address_empty_mobile);
        } else if (getAddress().cityId <= 0 || getAddress().provinceId <= 0 || getAddress().districtId <= 0) {
            sendError(R.string.text_error_address_not_selected_address);
        } else if (TextUtils.isEmpty(getAddress().addressName)) {
            sendError(R.string.text_error_address_empty_name);
        } else  if(DecimalUtils.isEqual(getAddress().addressLat,0) || DecimalUtils.isEqual(getAddress().addressLon,0)){
            sendError(R.string.text_error_address_empty_location);
        } else {
            submitRequest(AddressModel.saveAddress(getAddress()),response -> {
                if(response.isOk()){
                    savedAddress.postValue(response.data);
                }else {
                    sendError(response);
                }
            });
        }
    }


    /**
     * Writes the same point into both the login and the address coordinates, so once this runs
     * with non-zero values the location check in saveAddress passes.
     */
    public void setLocation(double latitude,double longitude){
        getAddress().loginLat = latitude;
        getAddress().loginLon = longitude;
        getAddress().addressLat = latitude;
        getAddress().addressLon = longitude;
    }

    /**
     * A null argument clears the entity, and the next getAddress call then creates a blank one
     * while the selected label stays as it was. For a non-null entity, the label is rebuilt from
     * its fields, with the id passed through DensityUtil.safeLong, so the form starts with the
     * label it was saved with.
     */
    public void setAddress(AddressEntity address) {
        this.address = address;
        if(this.address != null){
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.labelType = this.address.addressType;
            labelInfo.labelName = this.address.labelName;
            labelInfo.id = DensityUtil.safeLong(this.address.memberrAddressLabelId);
            setSelectedLabel(labelInfo);
        }
    }

    /**
     * Lazy creation means every setter and saveAddress work on the same instance, even before
     * setAddress is called.
     */
    public AddressEntity getAddress() {
        if (address == null) {
            address = new AddressEntity();
        }
        return address;
    }

    public void setConsigneeName(String text) {
        getAddress().consigneeName = text;
    }

    public void setMobile(String text) {
        getAddress().mobile = text;
    }

    public void setAddressName(String text) {
        getAddress().addressName = text;
    }

    public void setRegion(int provinceId, String provinceName,int cityId, String cityName, int districtId, String districtName) {
        getAddress().cityId = cityId;
        getAddress().cityName = cityName;
        getAddress().provinceId = provinceId;
        getAddress().provinceName = provinceName;
        getAddress().districtId = districtId;
        getAddress().districtName = districtName;
    }

    public LabelInfo getSelectedLabel() {
        return selectedLabel;
    }

    public void setSelectedLabel(LabelInfo selectedLabel) {
        this.selectedLabel = selectedLabel;
    }

    public MutableLiveData<ArrayList<AddressEntity>> getSavedAddress() {
        return savedAddress;
    }


    public void decodeGeo(String address,double latitude,double longitude){
        submitRequest(AddressModel.decodeGeo(address,latitude,longitude),response -> {
            if(response.isOk()){
                geoResult.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    public MutableLiveData<AddressGeoEntity> getGeoResult() {
        return geoResult;
    }

    public MutableLiveData<List<LabelInfo>> getLabelList() {
        return labelList;
    }

    public MutableLiveData<RestErrorInfo> getErrorInfo() {
        return errorInfo;
    }

    /**
     * Unlike the other requests, this one passes a second callback for request errors, so both a
     * failed response and a thrown error end up in errorInfo.
     */
    public void loadLabels(){
        submitRequest(AddressModel.getAllLabels(), response -> {
            if (response.isOk()) {
                labelList.postValue(response.data);
            } else {
                sendError(errorInfo,response);
            }
        }, error -> errorInfo.postValue(getError(error)));
    }
}
