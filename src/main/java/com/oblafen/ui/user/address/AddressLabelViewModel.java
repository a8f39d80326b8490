/*
 * Wraps the two label-editing requests on AddressModel, add-or-update and delete, and exposes each
 * outcome as its own LiveData. Both go through the base class's submitRequest. On success the
 * response's data is posted, and otherwise the response is handed to sendError, so observers of
 * these two fields only ever receive successful results.
 */
package com.oblafen.ui.user.address;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.AddressModel;
import com.oblafen.model.entity.LabelInfo;

import java.util.List;

public class AddressLabelViewModel extends BaseViewModel {

    /**
     * Both results carry a whole List<LabelInfo> from the response rather than the single label
     * that changed.
     */
    private MutableLiveData<List<LabelInfo>> addLabelResult = new MutableLiveData<>();
    private MutableLiveData<List<LabelInfo>> deleteLabelResult = new MutableLiveData<>();

    public MutableLiveData<List<LabelInfo>> getAddLabelResult() {
        return addLabelResult;
    }

    public MutableLiveData<List<LabelInfo>> getDeleteLabelResult() {
        return deleteLabelResult;
    }

    public void addLabel(LabelInfo labelInfo) {
        submitRequest(AddressModel.addOrUpdateLabel(labelInfo), response -> {
            if (response.isOk()) {
                addLabelResult.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    public void deleteLabel(long labelId) {
        submitRequest(AddressModel.deleteLabel(labelId), response -> {
            if (response.isOk()) {
                deleteLabelResult.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }
}
