/*
 * Lists the user's saved addresses with pull-to-refresh (load-more is off) and refreshes on its
 * own once the view is created. When the host intent's "KEY_BOOLEAN" is true, tapping a row
 * returns that address as "KEY_INFO" and finishes. Each row's children set the default address,
 * delete the address after a confirmation dialog, or open AddressEditFragment for editing; the add
 * button opens it empty. Both editor launches use request code 1006, and an OK result for that
 * code triggers another refresh.
 */
package com.oblafen.ui.user.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.refresh.RefreshHelper;

public class AddressFragment extends BaseLiveDataFragment<AddressListViewModel> {

  protected RefreshHelper refreshLayout;

  @BindView(R.id.btn_next)
  LinearLayout btnNext;
  Unbinder unbinder;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initViewModel(AddressListViewModel.class);
    // selectMode is read here, before onViewCreated calls createAdapter, because the adapter
    // installs the row-tap listener only when the flag is already true.
    selectMode = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
  }

  private boolean selectMode;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_address_manager_layout, container, false);
    unbinder = ButterKnife.bind(this, root);
    refreshLayout = new RefreshHelper();
    refreshLayout.setLoadMoreEnabled(false);
    refreshLayout.bindView(root);
    refreshLayout.setRefreshEnabled(true);
    refreshLayout.setAutoLoadMore(false);
    return root;
  }

  /**
   * Protected so a subclass can supply its own adapter. The item-click listener is attached only
   * in select mode, while the child-click listeners are always attached.
   */
  protected AddressAdapter createAdapter() {
    AddressAdapter adapter = new AddressAdapter();
    if (selectMode) {
      adapter.setOnItemClickListener((adapter1, view, position) -> {
        AddressEntity entity = adapter.getItem(position);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_INFO", entity));
        finish();
      });
    }
    adapter.setOnItemChildClickListener((adapter1, view, position) -> {
      AddressEntity addressEntity = (AddressEntity) adapter1.getItem(position);
      if (addressEntity != null) {
        switch (view.getId()) {
        case R.id.cb_default:
          if (view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) view;
            // The tap has already flipped the checkbox, so it is flipped back here and the box
            // stays as it was while the request to make this the default address runs.
            checkbox.setChecked(!checkbox.isChecked());
          }
          setProgressVisible(true);
          mViewModel.setDefaultAddress(addressEntity.id);
          break;
        case R.id.tv_delete:
          // The first listener (cancel) only closes the dialog; the second (confirm) closes it and
          // requests deletion of this address id.
          DialogUtils.showTwoButtonDialog(getActivity(), "确认删除该地址吗？", (dialog, which) -> {
            dialog.dismiss();
          }, R.string.text_cancel, (dialog, which) -> {
            dialog.dismiss();
            setProgressVisible(true);
            mViewModel.deleteAddress(addressEntity.id);
          }, R.string.text_confirm);
          break;
        case R.id.tv_edit:
          IntentBuilder.create().putParcelableExtra("KEY_INFO", addressEntity) //
              .startFragmentFromFragment(this, AddressEditFragment.class, 1006);
          break;
        }
      }
    });
    return adapter;
  }

  AddressAdapter adapter;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.text_address_manager);
    // Each pull, including the automatic one below, reloads the list from the view model.
    refreshLayout.setOnRefreshListener(refreshLayout -> mViewModel.loadAddresses());
    adapter = createAdapter();
    // Every list update hides progress, stops the refresh spinner and replaces the adapter's data
    // wholesale.
    mViewModel.getAddressList().observe(this, addressEntityList -> {
      setProgressVisible(false);
      refreshLayout.finishRefresh();
      adapter.setNewData(addressEntityList);
    });
    // The adapter and observer are in place before autoRefresh, so the first load has somewhere to
    // go.
    refreshLayout.setAdapter(adapter);
    //自动刷新
    autoRefresh();
  }

  private void autoRefresh() {
    refreshLayout.autoRefresh();
  }

  @Override
  public void error(String errMes) {
    super.error(errMes);
    // The refresh spinner is stopped on error as well, since the list observer that normally stops
    // it does not fire.
    refreshLayout.finishRefresh();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.btn_next)
  public void onViewClicked() {
    IntentBuilder.create().startFragmentFromFragment(this, AddressEditFragment.class, 1006);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both editor launches use 1006, so a successful save from either one reloads the list.
    if (1006 == requestCode && resultCode == Activity.RESULT_OK) {
      autoRefresh();
    }
  }

  /**
   * Inner (non-static) class, so it can only be created from a fragment instance; convert hands
   * each row to bindEntity, which subclasses may override.
   */
  public class AddressAdapter extends BaseQuickAdapter<AddressEntity, BaseViewHolder> {

    public AddressAdapter() {
      super(R.layout.item_address_layout);
    }

    public AddressAdapter(@LayoutRes int layoutResId) {
      super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressEntity addressEntity) {
      bindEntity(holder, addressEntity);
    }

    protected void bindEntity(BaseViewHolder holder, AddressEntity addressEntity) {
      holder.setTextView(R.id.tv_name, addressEntity.consigneeName == null ? "" : addressEntity.consigneeName);
      holder.setTextView(R.id.tv_phone, addressEntity.mobile == null ? "" : addressEntity.mobile);

      holder.setTextView(R.id.tv_address,
          addressEntity.detailAddress == null ? "" : addressEntity.detailAddress.replace("&&", " "));
      CheckBox checkBox = (CheckBox) holder.findViewById(R.id.cb_default);
      if (checkBox != null) {
        checkBox.setChecked(addressEntity.defaultAddress);
        // The default address's checkbox is disabled, so it cannot be unchecked by tapping;
        // another address must be made the default instead.
        checkBox.setEnabled(!addressEntity.defaultAddress);
      }
      // Registering these ids routes their clicks to the child-click listener set in
      // createAdapter.
      holder.addOnClickListener(R.id.tv_delete);
      holder.addOnClickListener(R.id.tv_edit);
      holder.addOnClickListener(R.id.cb_default);
    }
  }
}
