/*
 * Drives the shop order checkout screen. It copies the product, quantity, promotion and depot from
 * the launching Intent into PreviewViewModel, then builds the address row, delivery choice,
 * per-depot order list and summary. It redraws these sections each time a preview response
 * arrives. Changing payment type, delivery type, coupon or promotion shows progress and asks the
 * view model for a new preview. Submitting is a chain: the pay button validates the phone and
 * saves the address, the saved-address callback copies the typed name and phone into the consignee
 * and posts its id, and the id observer checks the remark and calls submitOrder.
 */
package com.oblafen.ui.order.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.oblafen.app.AppContext;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.model.entity.preview.PreviewCouponEntity;
import com.oblafen.model.entity.preview.PreviewGiftsProductEntity;
import com.oblafen.model.entity.preview.PreviewOrderEntity;
import com.oblafen.model.entity.preview.PreviewPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.PreviewController;
import com.oblafen.ui.order.gift.SelectedGiftsCouponListFragment;
import com.oblafen.ui.order.gift.SelectedGiftsListFragment;
import com.oblafen.ui.order.gift.SelectedGiftsPointListFragment;
import com.oblafen.ui.order.preview.viewholder.OrderAddressViewHolder;
import com.oblafen.ui.order.preview.viewholder.OrderShoppingTypeViewHolder;
import com.oblafen.ui.order.preview.viewholder.PreviewInfoViewHolder;
import com.oblafen.ui.user.address.AddressSelectFragment;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.widget.RadioDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单结算
 */
public class ShopPreviewFragment extends BasePreviewFragment<PreviewViewModel> implements FragmentBackHelper {
    /**
     * Created in onAttach around the view model, started in onViewCreated and unregistered in
     * onDestroyView, so its lifetime follows the view.
     */
    protected PreviewController previewController;
    OrderShoppingTypeViewHolder shoppingTypeHolder;
    private RecyclerView recyclerView;
    OrderAddressViewHolder addressHolder;
    private PreviewShopAdapter adapter;
    /**
     * Set when the order-error dialog's retry button is pressed, and cleared by its confirm button
     * and by each new order error.
     */
    private boolean retryPending = false;
    /**
     * Marks whether a preview response is the first for the current view. onDestroyView resets it,
     * so a recreated view fills the consignee inputs and subscribes the pay button again.
     */
    private boolean firstLoad = true;
    // Set by 提交订单 with a known consignee: the order is submitted once the address is saved.
    private boolean submitAfterSave;
    PreviewInfoViewHolder previewInfoHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created first because the error observer, the controller and the extra
        // copies below all use it.
        mViewModel = createViewModel();
        observeErrorLiveData(mViewModel);
        previewController = new PreviewController(mViewModel, this);
        Intent intent = getActivity().getIntent();
        mViewModel.setOrderType(intent.getStringExtra("promotionType"));
        mViewModel.setProductCode(intent.getStringExtra("productCode"));
        // A missing quantity or promotion id arrives as 0, and a missing string extra arrives as
        // null.
        mViewModel.setQuantity(intent.getIntExtra("productQuantity", 0));
        mViewModel.setPromotionId(intent.getLongExtra("promotionId", 0));
        mViewModel.setDepotCode(intent.getStringExtra("depotCode"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstLoad = true;
        // Ends the observation begun by startObserving in onViewCreated.
        previewController.unregister();
    }

    protected PreviewViewModel createViewModel() {
        return PreviewViewModel.getViewModel(this);
    }

    /**
     * Returns false, so the back press is not consumed here.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected void initViews() {
        addressHolder = addAddressView();
        // The address row opens the address chooser; its choice comes back under request 10099.
        ViewClicks.clicks(addressHolder.itemView).subscribe(o -> IntentBuilder.create().startFragmentFromFragment(this, AddressSelectFragment.class, 10099));
        shoppingTypeHolder = addShippingTypeView();
        // The divider after the delivery row is left out in scan preview mode.
        if (!"scan".equals(mViewModel.getPreviewMode())) {
            addDivider(container);
        }
        recyclerView = addRecyclerView();
        previewInfoHolder = addPreviewInfoView();
        adapter = new PreviewShopAdapter();
        // Per-item actions are shown only when the view model reports an empty order type.
        adapter.setShowActions(mViewModel.isOrderTypeEmpty());
        // Vertical scrolling is turned off, so the list never scrolls by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);

        // Draws an 8 dp band in color_f5f5f5 below every order item, including the last one.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                        .colorResId(R.color.color_f5f5f5)
                        .size(DensityUtil.dp2px(8.0F))
                        .showLastDivider().build());
        // The advance tips line is shown only for presell orders; any other or missing promotion
        // type hides it.
        String type = getActivity().getIntent().getStringExtra("promotionType");
        if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "presell")) {
            previewInfoHolder.advanceTipsTv.setVisibility(View.VISIBLE);
        } else {
            previewInfoHolder.advanceTipsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        setTitle("订单结算");
        initViews();
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        previewController.startObserving();
        ((PreviewViewModel) mViewModel).getOrderErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            // An order error opens a dialog whose confirm button only closes it and whose retry
            // button reloads the preview. A null info or an empty message falls back to the
            // generic text.
            retryPending = false;
            AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage(null != info && !TextUtils.isEmpty(info.message) ? info.message : "未知错误！");
            builder.setNegativeButton(R.string.btn_confirm, (di, i) -> {
                di.dismiss();
                retryPending = false;
            });
            builder.setPositiveButton(R.string.btn_re, (di, i) -> {
                di.dismiss();
                retryPending = true;
                reloadPreview();
            });
            builder.setOnDismissListener(di -> {
                if (retryPending)
                    return;
            });
            builder.show();
        });
        ((PreviewViewModel) mViewModel).getPreviewErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            // A preview error ends the screen: however this dialog is closed, its dismiss listener
            // calls finish.
            AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage(info.message);
            builder.setPositiveButton(R.string.btn_confirm, (di, i) -> di.dismiss());
            builder.setOnDismissListener(di -> finish());
            builder.show();
        });
        ((PreviewViewModel) mViewModel).getSubmitResultLiveData().observe(getViewLifecycleOwner(), o -> {
            // Runs on every preview response. It hides the progress shown by reloadPreview and
            // redraws the list, delivery, payment and price sections.
            setProgressVisible(false);
            refreshOrderList();
            initTransportType();
            initPaymentTypes();
            showPriceSummary();
            if (firstLoad) {
                firstLoad = false;
                showConsigneeInfo();
                // The click subscription is added once per view, on the first preview response.
                ViewClicks.clicks(payButton).subscribe(click -> {
                    // Submitting needs both a valid phone and a known consignee. checkPhoneInput saves
                    // the address; the order is submitted once it is saved (getAddressLiveData).
                    if (checkPhoneInput() && ((PreviewViewModel) mViewModel).getConsignee() != null) {
                        setProgressVisible(true);
                        submitAfterSave = true;
                    }
                });
            }
            // The address row and the adapter listeners are set again on every response, unlike
            // the editable inputs, which are filled only on the first one.
            showConsigneeRow();
            setAdapterListeners();
        });

        ((PreviewViewModel) mViewModel).getMessageLiveData2().observe(getViewLifecycleOwner(), consigneeId -> {
            // Receives the consignee id posted by postConsigneeId. With no remark field, the order
            // is submitted with a null remark. A remark that fails DensityUtil.checkInput hides
            // the progress and drops this submit, so the user must press pay again.
            if (previewInfoHolder == null || previewInfoHolder.editOrderRemark == null) {
                ((PreviewViewModel) mViewModel).setUserRemark(null);
            } else {
                if (!DensityUtil.checkInput(getContext(), previewInfoHolder.editOrderRemark.getText().toString())) {
                    setProgressVisible(false);
                    return;
                }
                ((PreviewViewModel) mViewModel).setUserRemark(previewInfoHolder.editOrderRemark.getText().toString());
            }
            ((PreviewViewModel) mViewModel).submitOrder(consigneeId);
        });

        ((PreviewViewModel) mViewModel).getAddressLiveData().observe(getViewLifecycleOwner(), addressEntity -> {
            // Called when the view model reports a saved address. Nothing is copied unless both
            // the saved entity and a current consignee exist. The typed phone is written to both
            // mobile fields and the typed name to consigneeName.
            setProgressVisible(false);
            if (null != addressEntity && ((PreviewViewModel) mViewModel).getConsignee() != null) {
                AddressEntity consignee = ((PreviewViewModel) mViewModel).getConsignee();

                consignee.mobile = addressHolder.tvPhone.getText().toString();
                consignee.consigneeMobile = addressHolder.tvPhone.getText().toString();

                consignee.consigneeName = addressHolder.tvuInuptName.getText().toString();
                ((PreviewViewModel) mViewModel).setConsignee(consignee);
                // Submitted after the save, so the order carries the consignee as entered.
                if (submitAfterSave) {
                    submitAfterSave = false;
                    setProgressVisible(true);
                    postConsigneeId();
                }
            }

        });

        // Sets ALIPAY as the starting payment type, and through switchPayType this also starts the
        // first preview load for this view.
        switchPayType("ALIPAY");
    }

    /**
     * Shows an error and returns false when the phone fails validation; otherwise it starts saving
     * the address and returns true. The phone needs exactly 11 characters matching the pattern: a
     * 1, one character from the second class, then nine digits. For example, 13812345678 passes
     * and 12812345678 fails on the 2.
     */
    private boolean checkPhoneInput() {
        String userName = addressHolder.tvuInuptName.getText().toString();
        String phoneNum = addressHolder.tvPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || !phoneNum.matches("^[1][3,4,6,5,7,8,9][0-9]{9}$")) {
            error("请输入正确手机号");
            return false;
        }
        AddressEntity consignee = mViewModel.getConsignee();
        // With no consignee, saveAddress gets a null id; otherwise it gets the consignee's
        // consigneeId as a string.
        String consigneeId = null;
        if (consignee != null) {
            consigneeId = consignee.consigneeId + "";
        }
        mViewModel.saveAddress(phoneNum, userName, consigneeId);
        return true;
    }

    /**
     * Called on each preview response. Each click handler reads the PreviewOrderEntity stored in
     * the clicked view's tag. The coupon handler returns quietly for any other tag, while the
     * promotion and gift handlers cast it directly.
     */
    private void setAdapterListeners() {
        if (adapter != null) {
            adapter.setOnCouponClickListener(view -> {
                if (!(view.getTag() instanceof PreviewOrderEntity)) {
                    return;
                }
                PreviewOrderEntity bean = (PreviewOrderEntity) view.getTag();
                final ArrayList<PreviewCouponEntity> optionalCoupons = bean.optionalCoupons;
                if (optionalCoupons == null || optionalCoupons.size() == 0) {
                    error("当前没有优惠券信息");
                    return;
                }
                // Clears every coupon's check mark and looks for an entry with an empty couponId,
                // which is the "don't use a coupon" choice.
                boolean contains = false;
                for (PreviewCouponEntity couponBean : optionalCoupons) {
                    couponBean.setCheck(false);
                    if (TextUtils.isEmpty(couponBean.couponId)) {
                        contains = true;
                    }
                }
                // The no-coupon entry goes at the top of the entity's own list only when it is
                // absent, so reopening the dialog does not add a second one.
                if (!contains) {
                    PreviewCouponEntity couponBean = new PreviewCouponEntity();
                    couponBean.couponId = "";
                    couponBean.couponName = "不使用优惠券";
                    optionalCoupons.add(0, couponBean);
                }
                final RadioDialog dialog = new RadioDialog(getActivity());
                dialog.setListener(item -> {
                    try {
                        // A choice shows progress and asks the view model to apply the coupon to
                        // this order's depot.
                        setProgressVisible(true);
                        // Exceptions from the cast or from the view model call hide the progress
                        // indicator and show an error.
                        PreviewCouponEntity scanBean = (PreviewCouponEntity) item.getObj();
                        ((PreviewViewModel) mViewModel).selectCoupon(bean.depot.depotCode, scanBean);
                    } catch (Exception e) {
                        setProgressVisible(false);
                        error("未知错误！");
                    }
                });
                dialog.setItems(optionalCoupons);
                dialog.setTitle("优惠券选择");
                dialog.show();
            });
            adapter.setOnPromotionClickListener(view -> {
                PreviewOrderEntity bean = (PreviewOrderEntity) view.getTag();
                final ArrayList<PreviewPromotionEntity> optionalPromotions = bean.optionalPromotions;
                if (optionalPromotions == null || optionalPromotions.size() == 0) {
                    error("当前没有促销信息");
                    return;
                }
                // Same pattern as coupons, with promotion id 0 as the "no promotion" entry placed
                // first.
                boolean contains = false;
                for (PreviewPromotionEntity promotionBean : optionalPromotions) {
                    promotionBean.setCheck(false);
                    if (promotionBean.id == 0) {
                        contains = true;
                    }
                }
                if (!contains) {
                    PreviewPromotionEntity promotionBean = new PreviewPromotionEntity();
                    promotionBean.id = 0;
                    promotionBean.name = "不使用促销";
                    optionalPromotions.add(0, promotionBean);
                }
                final RadioDialog dialog = new RadioDialog(getActivity());
                dialog.setListener(item -> {
                    try {
                        setProgressVisible(true);
                        PreviewPromotionEntity scanBean = (PreviewPromotionEntity) item.getObj();
                        ((PreviewViewModel) mViewModel).selectPromotion(bean.depot.depotCode, scanBean);
                    } catch (Exception e) {
                        setProgressVisible(false);
                        error("未知错误！");
                    }
                });
                dialog.setItems(optionalPromotions);
                dialog.setTitle("促销选择");
                dialog.show();
            });
            // When raise-price products exist, they are sent as both KEY_DATA and KEY_LIST with
            // KEY_TYPE NORMAL. Otherwise the optional gifts are the data and the selected gifts
            // are the list. In both branches the target screen is picked from the selected gifts.
            adapter.setOnGiftClickListener(view -> {
                PreviewOrderEntity bean = (PreviewOrderEntity) view.getTag();
                if (bean.optionalRaisePriceProducts != null) {
                    IntentBuilder.create()
                            .putStringExtra("KEY_TYPE", "NORMAL")
                            .putSerializableExtra("KEY_DATA", (Serializable) bean.optionalRaisePriceProducts)
                            .putSerializableExtra("KEY_LIST", (Serializable) bean.optionalRaisePriceProducts)
                            .startFragment(getActivity(), giftListClassFor(bean.selectedComplimentaryGifts));
                } else {
                    IntentBuilder.create()
                            .putSerializableExtra("KEY_DATA", (Serializable) bean.optionalComplimentaryGifts)
                            .putSerializableExtra("KEY_LIST", (Serializable) bean.selectedComplimentaryGifts)
                            .startFragment(getActivity(), giftListClassFor(bean.selectedComplimentaryGifts));
                }
            });
        }
    }

    /**
     * Only the giftType of the first selected gift decides the screen; for example, a list
     * starting with a COUPON gift opens SelectedGiftsCouponListFragment. A null or empty list,
     * PRODUCT, and any unknown type all open SelectedGiftsListFragment.
     */
    private Class giftListClassFor(ArrayList<PreviewGiftsProductEntity> list) {

        Class target;
        if (null == list || list.size() == 0) {
            target = SelectedGiftsListFragment.class;
            return target;
        }
        String giftType = list.get(0).giftType;
        switch (giftType) {
            case "PRODUCT":
                target = SelectedGiftsListFragment.class;
                break;
            case "MEMBER_POINT":
                target = SelectedGiftsPointListFragment.class;
                break;
            case "COUPON":
                target = SelectedGiftsCouponListFragment.class;
                break;
            default:
                target = SelectedGiftsListFragment.class;
        }
        return target;
    }

    private void refreshOrderList() {
        // Skipped until initViews has created the list; otherwise the adapter's data is replaced
        // with the view model's mall orders.
        if (recyclerView != null)
            adapter.setNewData(((PreviewViewModel) mViewModel).getMallOrders());
    }

    private void showPriceSummary() {
        if (totalView != null) {
            totalView.setText(PriceFormatter.formatPrice(mViewModel.getPayableTotal()));
        }
        if (deliveryView != null)
            deliveryView.setText("");
    }

    protected void initPaymentTypes() {
        List<PaymentTypeEntity> list = CollectionUtils.newArrayList();
        if (((PreviewViewModel) mViewModel).getOptionalPaymentTypes() != null) {
            for (String type : ((PreviewViewModel) mViewModel).getOptionalPaymentTypes()) {
                list.add(new PaymentTypeEntity(type));
            }
        }

        // The checked button maps to ALIPAY or WECHAT, and other ids are ignored. This listener is
        // set again on each preview response.
        previewInfoHolder.payRgroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.alipay_rb:
                    switchPayType("ALIPAY");
                    break;
                case R.id.wx_rb:
                    switchPayType("WECHAT");
                    break;
            }
        });
    }

    private void switchPayType(String type) {
        // Every call stores the type, updates the payment row hint and reloads the preview, so
        // each payment choice costs one preview request.
        mViewModel.setPaymentType(type);
        previewInfoHolder.viewPayType.setSubTitleHintText(payTypeLabel(type));
        reloadPreview();
    }

    private String payTypeLabel(String type) {
        // Reads the label through the application context; any type other than ALIPAY or WECHAT
        // gives an empty string.
        return "ALIPAY".equals(type) ? AppContext.getContext().getString(R.string.text_alipay_pay) : "WECHAT".equals(type) ? AppContext.getContext().getString(R.string.text_weixin_pay) : "";
    }


    /**
     * Fills the editable name and phone inputs from the consignee. It runs only on the first
     * preview response and after an address is picked, so later responses do not overwrite what
     * the user typed. Without a consignee, the prompt goes into tvName.
     */
    protected void showConsigneeInfo() {
        if (mViewModel.getConsignee() != null) {
            addressHolder.tvuInuptName.setText(mViewModel.getConsignee().consigneeName);
            addressHolder.tvPhone.setText(mViewModel.getConsignee().getMobile());
        } else {
            addressHolder.tvName.setText("请选择收货地址");
        }
    }

    /**
     * The address row shows the consignee's name, phone and address whenever there is one.
     */
    private void showConsigneeRow() {
        AddressEntity consignee = mViewModel.getConsignee();
        if (consignee != null) {
            addressHolder.tvName.setText(consignee.consigneeName);
            addressHolder.tvTel.setText(consignee.getMobile());
            addressHolder.tvAddrees.setText(consignee.getAddressDetail());
        }
    }


    /**
     * Runs on each preview response and resets the deliver type to USER_TRANSPORT. The
     * checked-change listener is removed while the buttons are updated and attached again at the
     * end.
     */
    protected void initTransportType() {
        if (null == shoppingTypeHolder) {
            return;
        }
        shoppingTypeHolder.mRadioGroup.setOnCheckedChangeListener(null);
        mViewModel.setDeliverType("USER_TRANSPORT");
        // Only types in the optional list are acted on. USER_TRANSPORT shows the first button as
        // store pickup; THRID_TRANSPORT sets the second button's text but keeps it hidden.
        if (((PreviewViewModel) mViewModel).getOptionalDeliverTypes() != null)
            for (String deliverType : ((PreviewViewModel) mViewModel).getOptionalDeliverTypes()) {
                if (deliverType.equalsIgnoreCase("USER_TRANSPORT")) {
                    shoppingTypeHolder.mRadioButton1.setText("到店自提");
                    shoppingTypeHolder.mRadioButton1.setVisibility(View.VISIBLE);
                } else if (deliverType.equalsIgnoreCase("THRID_TRANSPORT")) {
                    shoppingTypeHolder.mRadioButton2.setText("物流配送");
                    shoppingTypeHolder.mRadioButton2.setVisibility(View.GONE);
                }
            }
        // A checked button sets the matching deliver type. Any checked change then reloads the
        // preview, even one from an id outside these two cases.
        shoppingTypeHolder.mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_button1:
                    ((PreviewViewModel) mViewModel).setDeliverType("USER_TRANSPORT");
                    break;
                case R.id.radio_button2:
                    ((PreviewViewModel) mViewModel).setDeliverType("THRID_TRANSPORT");
                    break;
            }
            reloadPreview();
        });
    }

    protected void reloadPreview() {
        // The progress shown here is hidden by the submit-result observer when the next preview
        // response is delivered.
        setProgressVisible(true);
        mViewModel.loadPreview();
    }

    /**
     * Hands the id to the observer in onViewCreated, which checks the remark and submits.
     * postValue delivers later on the main thread, and the consignee must already be set.
     */
    protected void postConsigneeId() {
        ((PreviewViewModel) mViewModel).getMessageLiveData2().postValue(mViewModel.getConsignee().consigneeId);
    }

    /**
     * Handles the address chooser opened from the address row under request 10099.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10099
                && resultCode == Activity.RESULT_OK) {
            AddressEntity address = null;
            if (data != null)
                address = data.getParcelableExtra("KEY_INFO");
            // The chosen address's id is copied into consigneeId as a string, because saveAddress
            // and the submit path read consigneeId.
            address.consigneeId = address.id + "";
            mViewModel.setConsignee(address);
            // Refreshes both the editable inputs and the address row from the new consignee.
            showConsigneeInfo();
            showConsigneeRow();

        }
    }
}
