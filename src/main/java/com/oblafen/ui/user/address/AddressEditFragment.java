/*
 * Runs the form for creating or editing one delivery address. An AddressEntity under "KEY_INFO" in
 * the host activity's intent fills the form, with its addressName split at "&&" into region text
 * and detail text. Picking a place on the map stores its coordinates and asks the view model to
 * decode it, and the geo result writes province, city and district into the view model. Labels
 * load as tappable chips with a trailing "+" chip that opens AddAddressLabelFragment. Adding or
 * deleting a label posts LabelChangedEvent, which reloads the chips. Saving joins region and
 * detail with "&&", returns the saved list as "KEY_LIST" with RESULT_OK, and finishes.
 */
package com.oblafen.ui.user.address;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mapapi.search.core.PoiInfo;
import com.oblafen.event.LabelChangedEvent;
import com.oblafen.event.LabelDeletedEvent;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.LabelInfo;
import com.oblafen.ui.R;
import com.oblafen.ui.user.address.map.SelectMapAddressActivity;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.LogUtils;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.flowlayout.FlowLayout;
import com.oblafen.widget.flowlayout.TagAdapter;
import com.oblafen.widget.flowlayout.TagFlowLayout;
import com.oblafen.widget.flowlayout.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressEditFragment extends BaseLiveDataFragment<NewAddressViewModel> {

  @BindView(R.id.edit_name)
  EditText mEditName;
  @BindView(R.id.edit_mobile)
  EditText mEditMobile;
  @BindView(R.id.text_region)
  TextView mTextRegion;
  @BindView(R.id.view_region)
  View mViewRegion;
  @BindView(R.id.edit_address)
  EditText mEditAddress;
  @BindView(R.id.btn_location)
  ImageButton mBtnLocation;
  @BindView(R.id.flow_tag)
  TagFlowLayout mFlowTag;
  @BindView(R.id.btn_save)
  Button mBtnSave;
  Unbinder unbinder;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast assumes the fragment is always attached to an Activity; the window is set to pan,
    // not resize, when the keyboard opens.
    Activity activity = (Activity) context;
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    initViewModel(NewAddressViewModel.class);
    observeErrorLiveData(mViewModel);
    // A second view model handles label deletion, and its errors go through the same error
    // observer as the main one.
    labelViewModel = registerViewModel(AddressLabelViewModel.class);
    observeErrorLiveData(labelViewModel);
    // Registration happens in onAttach and the matching unregister in onDestroyView, so events are
    // received only between those two callbacks.
    EventBus.getDefault().register(this);
  }

  private AddressLabelViewModel labelViewModel;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_address_edit, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.setBackgroundColor(Color.WHITE);
    setTitle(R.string.text_address_add);
    ViewClicks.clicks(mViewRegion).subscribe(o -> {
      // The request code passed here is the one onActivityResult checks before reading the picked
      // place.
      startActivityForResult(new Intent(getBaseActivity(), SelectMapAddressActivity.class), 0x000a);
    });
    if (getBaseActivity().getIntent().hasExtra("KEY_INFO")) {
      AddressEntity entity = getBaseActivity().getIntent().getParcelableExtra("KEY_INFO");
      if (entity != null) {
        setTitle(R.string.text_address_edit);
        mEditName.setText(entity.consigneeName == null ? "" : entity.consigneeName);
        mEditMobile.setText(entity.mobile == null ? "" : entity.mobile);
        // For "Beijing&&Room 5" index is 7, giving region "Beijing" and detail "Room 5". Without
        // "&&" the whole string becomes the region and the detail field is left as it is.
        int index = entity.addressName == null ? -1 : entity.addressName.indexOf("&&");
        if (index < 0) {
          mTextRegion.setText(entity.addressName == null ? "" : entity.addressName);
        } else {
          mTextRegion.setText(entity.addressName.substring(0, index));
        }
        if (index >= 0) {
          mEditAddress.setText(entity.addressName.substring(index + 2));
        }
        mViewModel.setAddress(entity);
      }
    }
    labelViewModel.getDeleteLabelResult().observe(this, labelInfoList -> {
      setProgressVisible(false);
      // The host activity's result is set to OK whether or not the deletion succeeded.
      getBaseActivity().setResult(Activity.RESULT_OK);
      if (labelInfoList != null) {
        ToastUtils.show(getActivity(), "标签删除成功");
        // LabelChangedEvent reloads the chips here through onEventMainThread; LabelDeletedEvent is
        // posted for any other subscriber.
        EventBus.getDefault().post(new LabelChangedEvent(null));
        EventBus.getDefault().post(new LabelDeletedEvent());
      } else {
        ToastUtils.show(getActivity(), "标签删除失败");
      }
    });
    mViewModel.getLabelList().observe(this, labelInfos -> {
      setProgressVisible(false);
      if (labelInfos != null) {
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.id = 0L;
        labelInfo.labelName = "+";
        labelInfo.labelType = "nolabel";//设置添加一项
        // The "+" entry is appended to the list the view model delivered, so it is always the last
        // chip and its "nolabel" type makes getView treat it as the add button.
        labelInfos.add(labelInfo);//最后一项添加＋
        showLabels(labelInfos);
      }
    });
    mViewModel.getErrorInfo().observe(this, result -> setProgressVisible(false));
    mViewModel.getSavedAddress().observe(this, new Observer<ArrayList<AddressEntity>>() {
      @Override
      public void onChanged(@Nullable ArrayList<AddressEntity> addressList) {
        Intent intent = new Intent();
        // The saved address list goes back to the caller, whose onActivityResult sees RESULT_OK.
        intent.putParcelableArrayListExtra("KEY_LIST", addressList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    mViewModel.getGeoResult().observe(this, addressGeoEntity -> {
      setProgressVisible(false);
      if (addressGeoEntity != null) {
        // Only the view model's region fields change here; the region text shown on screen keeps
        // the picked place's name.
        mViewModel.setRegion(addressGeoEntity.provinceId, addressGeoEntity.provinceName, addressGeoEntity.cityId,
            addressGeoEntity.cityName, addressGeoEntity.districtId, addressGeoEntity.districtName);
      }
    });
    loadLabels();
  }

  /**
   * EventBus calls methods with this name on the main thread for each LabelChangedEvent posted,
   * both from AddAddressLabelFragment after an add and from the delete observer above.
   */
  public void onEventMainThread(LabelChangedEvent event) {
    loadLabels();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
  }

  @OnClick(R.id.btn_save)
  public void onViewClicked(View view) {
    switch (view.getId()) {
    case R.id.btn_save:
      setProgressVisible(true);
      mViewModel.setConsigneeName(mEditName.getText().toString());
      mViewModel.setMobile(mEditMobile.getText().toString());
      // The region and detail are joined with "&&", the same separator onViewCreated splits on.
      // For example, "Beijing" and "Room 5" become "Beijing&&Room 5".
      mViewModel.setAddressName(mTextRegion.getText() + "&&" + mEditAddress.getText().toString());
      mViewModel.saveAddress();
      break;
    }
  }

  private void loadLabels() {
    // The progress indicator shown here is hidden by the label-list observer or by the error
    // observer.
    setProgressVisible(true);
    mViewModel.loadLabels();
  }

  private void showLabels(final List<LabelInfo> labels) {
    // At most one chip can be selected at a time.
    mFlowTag.setMaxSelectCount(1);
    mFlowTag.setOnSelectListener(selectPosSet -> {
      if (selectPosSet.size() > 0) {
        for (int i : selectPosSet) {
          // Only positions inside the list are used. An empty selection clears the chosen label in
          // the view model.
          if (i < labels.size()) {
            mViewModel.setSelectedLabel(labels.get(i));
          }
        }
      } else {
        mViewModel.setSelectedLabel((LabelInfo) null);
      }
      LogUtils.printLog("setOnSelectListener is clicked");
    });
    mFlowTag.setAdapter(new TagAdapter<LabelInfo>(labels) {
      @Override
      public View getView(FlowLayout parent, final int position, LabelInfo labelEntity) {
        TagView tv = new TagView(parent.getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(8f), 0);
        tv.setMinWidth(DensityUtil.dp2px(getContext(), 70f));
        tv.setMinHeight(DensityUtil.dp2px(getContext(), 20f));
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DensityUtil.dp2px(12f), 0, DensityUtil.dp2px(12f), 0);
        if ("nolabel".equals(labelEntity.labelType)) {
          tv.setChecked(false);
          tv.setBackground(parent.getContext().getResources().getDrawable(R.drawable.shape_gray_dotted));
          // The "+" chip is never selectable; tapping it adds AddAddressLabelFragment over the
          // whole activity content.
          tv.setOnClickListener(view -> {
            getFragmentManager().beginTransaction()
                .add(android.R.id.content, AddAddressLabelFragment.newInstance(),
                    AddAddressLabelFragment.class.getSimpleName())
                .commitNowAllowingStateLoss();
          });
        } else {
          tv.setOnClickListener(v -> mFlowTag.toggleSelect(tv, position));

          tv.setOnLongClickListener(v -> {
            // A long press first toggles the chip, then offers a single delete entry. Entry 0
            // deletes the label at this position by its id.
            mFlowTag.toggleSelect(tv, position);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(new String[] { "删除" }, (dialog, which) -> {
              switch (which) {
              case 0:
                setProgressVisible(true);
                labelViewModel.deleteLabel(labels.get(position).id);
                break;
              }
            });
            builder.show();
            return true;
          });
        }
        // Re-select the label that was chosen before the list was rebuilt
        if ((mViewModel.getSelectedLabel() != null) && !TextUtils.isEmpty(mViewModel.getSelectedLabel().labelName)) {
          // After a reload the chips hold new LabelInfo objects, so the earlier choice is matched
          // by name. The view model then gets the new object and the chip is toggled to show as
          // checked.
          if (mViewModel.getSelectedLabel().labelName.equals(labelEntity.labelName)) {
            mViewModel.setSelectedLabel(labelEntity);
            mFlowTag.toggleSelect(tv, position);
          } else {
            tv.setChecked(false);
          }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setText(labelEntity.labelName);
        return tv;
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results from the map picker started with this request code are handled.
    if (requestCode == 0x000a && resultCode == Activity.RESULT_OK) {
      PoiInfo poiInfo = data.getParcelableExtra("KEY_INFO");
      double lat = 0;
      double lon = 0;
      // A place without a location keeps lat and lon at 0 for both setLocation and decodeGeo.
      if (poiInfo.location != null) {
        lat = poiInfo.location.latitude;
        lon = poiInfo.location.longitude;
      }
      mViewModel.setLocation(lat, lon);
      mTextRegion.setText(poiInfo.name);
      mEditAddress.setText(poiInfo.address);
      setProgressVisible(true);
      // The decoded geo result comes back through getGeoResult, whose observer fills the region
      // ids and names.
      mViewModel.decodeGeo(poiInfo.name, lat, lon);
    }
  }
}
