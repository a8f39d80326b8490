/*
 * Form for creating or editing one invoice entry, switching between company mode (radio_button1,
 * which shows companyOnlyLayout) and personal mode (radio_button2, which shows the name row). In
 * onAttach the entry to edit is read from the host activity's KEY_DATA extra. When that entry
 * exists, its values fill the fields and its id goes to the view model. The fragment is itself the
 * TextWatcher for the title, tax ID, phone and email fields, so each change re-evaluates whether
 * submit is enabled. Submitting copies every field into InvoiceInfoViewModel and calls submit; the
 * success LiveData shows a toast, sets RESULT_OK on the activity and finishes.
 */
package com.oblafen.ui.order.invoice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.InvoiceEntity;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.ToastUtils;

public class UpdateInvoiceInfoFragment extends BaseLiveDataFragment<InvoiceInfoViewModel> implements TextWatcher {
    @BindView(R.id.radio_button1)
    RadioButton radioButton1;
    @BindView(R.id.radio_button2)
    RadioButton radioButton2;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.companyOnlyLayout)
    LinearLayout companyOnlyLayout;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.editInvoiceTitle)
    EditText editInvoiceTitle;  //发票抬头
    @BindView(R.id.editTaxID)
    EditText editTaxID;     //纳税人识别号
    @BindView(R.id.editPhone)
    EditText editPhone;      //手机号
    @BindView(R.id.editEmail)
    EditText editEmail;      //邮箱
    @BindView(R.id.ll_name)
    LinearLayout llName;     //纳税人姓名
    @BindView(R.id.edit_name)
    EditText editUserName;
    Unbinder unbinder;

    private InvoiceEntity invoice;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InvoiceInfoViewModel.class, false, true);
        // Null when the screen was opened from the list's add item.
        invoice = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_info, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_invoice_info);
        // Starts disabled; only refreshSubmitState turns it on.
        btnSubmit.setEnabled(false);
        // Visibility is set before refreshSubmitState runs, because that method decides the
        // company case from companyOnlyLayout's visibility.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectedButton = group.getCheckedRadioButtonId();
            companyOnlyLayout.setVisibility(selectedButton == R.id.radio_button1 ? View.VISIBLE : View.GONE);
            refreshSubmitState();
            mViewModel.setInvoiceMode(R.id.radio_button1 == checkedId ? "0" : "1");
            llName.setVisibility(selectedButton == R.id.radio_button2 ? View.VISIBLE : View.GONE);
        });
        // The listener is registered first, so this click fires it. Company mode becomes the
        // initial state: mode "0", company fields shown and the name row hidden.
        radioButton1.performClick();
        editInvoiceTitle.addTextChangedListener(this);
        editTaxID.addTextChangedListener(this);
        editPhone.addTextChangedListener(this);
        editEmail.addTextChangedListener(this);
        //点击编辑item跳转页面填充数据
        if (null != invoice){
            mViewModel.setId(invoice.id);
            if ("company".equals(invoice.invoiceType)){
                radioGroup.check(R.id.radio_button1);
                editInvoiceTitle.setText(invoice.companyName);
            }else{
                radioGroup.check(R.id.radio_button2);
                editUserName.setText(invoice.identifierName);
            }
            editTaxID.setText(invoice.identifierNumber);
            editEmail.setText(invoice.regAddress);
            editPhone.setText(invoice.regPhone);

            //点击选择单位信息回填
            if ("company".equals(invoice.invoiceType)){
                ViewClicks.clicks(radioButton2).subscribe(o -> {
                    editEmail.setText("");
                    editPhone.setText("");
                });
                ViewClicks.clicks(radioButton1).subscribe(o -> {
                    editTaxID.setText(invoice.identifierNumber);
                    editEmail.setText(invoice.regAddress);
                    editPhone.setText(invoice.regPhone);
                });
            }else {
                ViewClicks.clicks(radioButton1).subscribe(o -> {
                    editTaxID.setText("");
                    editEmail.setText("");
                    editPhone.setText("");
                });

                ViewClicks.clicks(radioButton2).subscribe(o -> {
                    editEmail.setText(invoice.regAddress);
                    editPhone.setText(invoice.regPhone);
                });
            }
        }
        // All five fields are copied whatever the mode; the view model picks the ones its mode
        // needs.
        ViewClicks.clicks(btnSubmit).subscribe(o -> {
            //构造请求参数
            mViewModel.setCompanyName(editInvoiceTitle.getText().toString());
            mViewModel.setTaxNumber(editTaxID.getText().toString());
            mViewModel.setRegAddress(editEmail.getText().toString());
            mViewModel.setRegPhone(editPhone.getText().toString());
            mViewModel.setPersonName(editUserName.getText().toString());
            setProgressVisible(true);
            mViewModel.submit();
        });
        mViewModel.getResultLiveData().observe(this,result->{
            ToastUtils.show(getContext(),"提交开票信息成功");
            // RESULT_OK is the value the list fragment's onActivityResult checks before reloading.
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshSubmitState();
    }

    /**
     * Submit is off while phone or email is empty. Otherwise it is on in personal mode, where
     * companyOnlyLayout is GONE, and in company mode once a tax ID is entered. For example, phone
     * "1" and email "a" in personal mode enable it.
     */
    private void refreshSubmitState() {
        if (TextUtils.isEmpty(editPhone.getText().toString())
                || TextUtils.isEmpty(editEmail.getText().toString())) {
            btnSubmit.setEnabled(false);
        } else if (companyOnlyLayout.getVisibility() == View.GONE){
            btnSubmit.setEnabled(true);
        } else if (!TextUtils.isEmpty(editTaxID.getText().toString())){
            btnSubmit.setEnabled(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
