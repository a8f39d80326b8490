/*
 * Holds the invoice form values, validates them and saves them. The edit fragment pushes field
 * text in through the setters and then calls submit. submit either reports the first missing field
 * through sendError or sends the JSON from buildSaveParams through OrderModel.saveInvoice. On
 * success, true is posted to resultLiveData, which the fragment observes in order to close; a
 * failed result goes to sendError.
 */
package com.oblafen.ui.order.invoice;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.OrderModel;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.MapUtils;

import java.util.Map;

public class InvoiceInfoViewModel extends BaseViewModel {
    private MutableLiveData<Object> resultLiveData = new MutableLiveData<>();

    private String companyName;
    private String taxNumber;
    private String regPhone;
    private String regAddress;
    private String personName;
    /**
     * "0" is company mode and the default; "1" is personal. buildSaveParams treats any value other
     * than "0" as personal.
     */
    private String invoiceMode = "0";
    /**
     * The edited entry's id; null for a new one (then not sent)
     */
    private Integer id;

    /**
     * Checks run in order and stop at the first empty field. In mode "0" the title comes first,
     * then the tax number. In mode "1" the person name comes first. Phone and then regAddress are
     * checked in both modes. For example, mode "0" with companyName "A" and an empty taxNumber
     * reports only the tax-number error. regAddress holds the email field's text, which is why its
     * error asks for an email.
     */
    public void submit() {
        if ("0".equals(invoiceMode)){
            if (TextUtils.isEmpty(companyName)){
                sendError("请填写发票抬头");
                return;
            }
            else if (TextUtils.isEmpty(taxNumber)){
                sendError("请填写税号");
                return;
            }
        }

        if ("1".equals(invoiceMode) && TextUtils.isEmpty(personName)) {
            sendError("请填写纳税人姓名");
            return;
        } else if (TextUtils.isEmpty(regPhone)) {
            sendError("请填写手机号");
            return;
        } else if (TextUtils.isEmpty(regAddress)) {
            sendError("请填写邮箱");
            return;
        }
        submitRequest(OrderModel.saveInvoice(buildSaveParams()), result -> {
            if (result.isOk()) {
                resultLiveData.postValue(true);
            } else {
                sendError(result);
            }
        });
    }

    public MutableLiveData<Object> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * companyName and the contact fields go into every request. The tax number is sent only in
     * company mode, and the person name only in any other mode. For example, mode "1" gives
     * invoiceTitle set to the personal label, invoiceType "personal" and identifierName.
     */
    public String buildSaveParams() {
        Map<String, Object> params = MapUtils.newHashMap();
        params.put("id", id);
        params.put("einvoper", "1");
        params.put("regAddress", regAddress);
        params.put("regPhone", regPhone);
        params.put("selectDefault", false);
        params.put("companyName", companyName);
        if ("0".equals(invoiceMode)) {
            params.put("invoiceTitle", "公司");
            params.put("identifierNumber", taxNumber);
            params.put("invoiceType", "company");
        } else {
            params.put("invoiceTitle", "个人");
            params.put("invoiceType", "personal");
            params.put("identifierName", personName);
        }
        return JsonUtils.toJson2(params);
    }

    /**
     * The int is boxed into id, so after one call the id is always sent and the save targets that
     * entry.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInvoiceMode(String invoiceMode) {
        this.invoiceMode = invoiceMode;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public void setRegPhone(String regPhone) {
        this.regPhone = regPhone;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
