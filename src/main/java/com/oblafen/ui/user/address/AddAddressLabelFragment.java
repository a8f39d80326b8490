/*
 * Lets the user type a label name of at most four characters and submit it through
 * AddressLabelViewModel. The save handler fills in the LabelInfo taken from the arguments, or
 * builds a new one of type "other" with id 0 when there is none. The name is kept in submittedName
 * until the view model's add-result LiveData fires. A non-null result then posts a
 * LabelChangedEvent carrying that name and removes this fragment.
 */
package com.oblafen.ui.user.address;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.event.LabelChangedEvent;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.LabelInfo;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class AddAddressLabelFragment extends BaseLiveDataFragment<AddressLabelViewModel> implements FragmentBackHelper {
  private EditText labelNameEdit;

  private TextView rightButton;

  private LabelInfo labelInfo;

  private String submittedName;

  @Override public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The layout's root view and the toolbar's navigation icon both close the fragment through
    // onBackPressed.
    View root = inflater.inflate(R.layout.activity_add_address_label, container, false);
    rightButton = root.findViewById(R.id.tvRightButton);
    labelNameEdit = root.findViewById(R.id.etLabelName);
    labelNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });//最多输入四个字
    mToolbar = root.findViewById(R.id.toolbar);
    root.findViewById(R.id.rootview).setOnClickListener(view -> onBackPressed());
    mToolbar.setNavigationOnClickListener(view -> onBackPressed());
    // initSaveButton runs here because it needs labelNameEdit and rightButton, which are only
    // found in the lines above.
    initSaveButton();
    return root;
  }

  public static AddAddressLabelFragment newInstance() {
    Bundle args = new Bundle();
    AddAddressLabelFragment fragment = new AddAddressLabelFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The view-model key joins the canonical class name with this instance's toString, so the key
    // depends on the instance as well as the class.
    initViewModel(AddressLabelViewModel.class,
        AddAddressLabelFragment.this.getClass().getCanonicalName().toString() + AddAddressLabelFragment.this.toString(),
        true);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mViewModel.getAddLabelResult().observe(this, labelInfoList -> {
      setProgressVisible(false);
      // A null result only hides the progress indicator; the fragment stays open so the user can
      // try again.
      if (labelInfoList != null) {
        EventBus.getDefault().post(new LabelChangedEvent(submittedName));
        onBackPressed();
      }
    });
  }

  private void initSaveButton() {
    // newInstance stores an empty Bundle, so when the fragment is built that way this lookup
    // yields null and the save handler builds a new LabelInfo.
    labelInfo = getArguments().getParcelable("KEY_LABEL_INFO");
    if (labelInfo != null) {
      labelNameEdit.setText(labelInfo.labelName);
    }
    rightButton.setOnClickListener(view -> {
      dismissKeyboard();
      // Surrounding spaces are trimmed before any check, so "  ab  " is validated and sent as
      // "ab".
      String labelName = labelNameEdit.getText().toString().trim();
      if (TextUtils.isEmpty(labelName)) {
        ToastUtils.show(getContext(), "请输入标签名称");
      } else if (DensityUtil.checkInput(getContext(), labelName)) {
        if (labelName.length() > 4) {
          ToastUtils.show(getContext(), "标签名称长度过长");
        } else {
          setProgressVisible(true);
          if (labelInfo != null) {
            labelInfo.labelName = labelName;
          } else {
            labelInfo = new LabelInfo();
            labelInfo.labelName = labelName;
            labelInfo.labelType = "other";
            labelInfo.id = 0L;
          }
          // The add result carries a label list, not the name, so the name is saved here for the
          // LabelChangedEvent posted when the result arrives.
          submittedName = labelName;
          mViewModel.addLabel(labelInfo);
        }
      }
    });
  }

  @Override public boolean onBackPressed() {
    // The fragment removes itself at once, even when state may already be saved, and returns true
    // so the back press counts as handled.
    getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    return true;
  }
}
