/*
 * Shows one order and keeps it current. onAttach reads the order code from the activity intent's
 * KEY_ID extra into the view model, and onActivityCreated wires the observers and asks for the
 * first load. Each order emission clears the body and rebuilds it in order: an optional review or
 * pickup-code block, then status and address, logistics, goods, order info and the button row. The
 * page reloads on a CartChangedEvent, when a payment countdown expires, and when the user retries
 * after an error. A load error ends the screen unless the user asks for a retry.
 */
package com.oblafen.ui.order.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.oblafen.event.CartChangedEvent;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.OrderButtonActions;
import com.oblafen.ui.order.PreviewController;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.QrCodeUtils;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 订单详情页
 */

public class OrderDetailFragment extends BaseOrderDetailFragment {
    /**
     * Created in onAttach with the view model and this fragment. It starts observing in
     * onActivityCreated and is unregistered in onDestroyView.
     */
    private PreviewController presenter;
    protected OrderCommentViewHolder commentHolder;
    /**
     * Tells the error dialog's dismiss listener whether the user chose retry; when it is false,
     * the dismissal finishes the screen.
     */
    private boolean retryRequested;
    /**
     * Order codes whose countdown has already triggered a reload, so each code reloads at most
     * once per fragment instance.
     */
    private Set<String> handledOrderCodes = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(OrderDetailViewModel.class, "DETAIL" + OrderDetailViewModel.class.getCanonicalName(), true);
        // The activity puts a deep link's orderCode into this extra before super.onCreate, so the
        // code is there for a restored fragment too.
        String orderCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mViewModel.setOrderCode(orderCode);
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        presenter = new PreviewController(mViewModel, this);
    }


    /**
     * EventBus calls this on the main thread for each CartChangedEvent, and the order reloads with
     * the progress indicator shown.
     */
    public void onEventMainThread(CartChangedEvent event) {
        loadOrderDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        presenter.unregister();
    }

    protected void renderOrder(OrderEntity order) {
        // Sections are appended, so the body is emptied first; otherwise each emission would stack
        // another copy. A null order leaves the body empty.
        container.removeAllViews();

        if (order != null) {
            // At most one state-specific block appears above the status section: the review block
            // or the pickup code, never both.
            if ("WAIT_EVALUATION".equals(order.state)) {
                commentHolder = createCommentHolder();
                commentHolder.setData(order);
                commentHolder.setOnButtonClickListener(view -> OrderButtonActions.onOrderButtonClick(view, OrderDetailFragment.this, (OrderDetailViewModel) mViewModel));
            } else if ("WAIT_RECEIVE".equals(order.state) && order.delivery != null && "USER_TRANSPORT".equals(order.delivery.deliverType)) {
                OrderZitiCodeViewHolder holder = createZitiCodeHolder();
                String selfCode = order.delivery.selfCode;
                // With no code, the section stays in place but hidden.
                if (!TextUtils.isEmpty(selfCode)) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.textCode.setText(selfCode == null ? "" : selfCode);
                    try {
                        // If encoding fails, the image is left empty and the rest of the page
                        // still renders.
                        holder.qrView.setImageBitmap(QrCodeUtils.createQrCode(selfCode, DensityUtil.dp2px(120f)));
                    } catch (WriterException ignored) {

                    }
                    try {
                        holder.imageTiaoCode.setImageBitmap(QrCodeUtils.createBarcode(selfCode));

                    } catch (Exception ignored) {

                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            }
            OrderStatusViewHolder statusHolder = createStatusHolder();
            statusHolder.setStatus(order);
            statusHolder.setAddress(order.consignee);

            // Logistics appear only for third-party transport that has an express name; the
            // deliverType string is matched as spelled.
            if (order.delivery != null && "THRID_TRANSPORT".equals(order.delivery.deliverType) && !TextUtils.isEmpty(order.delivery.expressName)) {
                OrderLogisticsViewHolder logisticsViewHolder = createLogisticsHolder();
                logisticsViewHolder.mTextName.setText(order.delivery.expressName);
                logisticsViewHolder.mTextNo.setText(order.delivery.expressNumber == null ? "" : order.delivery.expressNumber);
                // The copy button copies the number as displayed, which is empty when the order
                // has none.
                logisticsViewHolder.mBtnCopy.setOnClickListener(view -> DensityUtil.copyText(view.getContext(),logisticsViewHolder.mTextNo.getText().toString()));
            }

            OrderGoodsViewHolder goodsHolder = createGoodsHolder();
            goodsHolder.setDepotName(order);
            goodsHolder.setItem(order);

            //订单基本信息
            OrderInfoViewHolder infoHolder = createInfoHolder();
            infoHolder.setData(order);

            OrderButtonViewHolder buttonViewHolder = createButtonHolder();
            // Must be set before createButton, which reads the flag while it builds the row.
            if (TextUtils.equals("WAIT_PAY_FINAL", order.state)) {
                buttonViewHolder.setShowFinalPaymentTime(true);
            } else {
                buttonViewHolder.setShowFinalPaymentTime(false);
            }
            buttonViewHolder.setOnButtonClickListener(view -> OrderButtonActions.onOrderButtonClick(view, OrderDetailFragment.this, (OrderDetailViewModel) mViewModel));
            // The countdown is shown only while the deadline is still ahead. For example,
            // endPayTime 100000 with a current time of 40000 starts it, while a current time of
            // 100000 or more builds the row without it.
            if ("WAIT_PAY".equals(order.state) && order.endPayTime > TimeUtils.getCurrentTime(getContext())) {
                buttonViewHolder.setShowTimeView(true);
                buttonViewHolder.createButton(order, true);
                if (buttonViewHolder.mTimeLayout != null) {
                    buttonViewHolder.mTimeLayout.setVisibility(View.VISIBLE);
                }
                if (buttonViewHolder.mCountTimeView != null) {
                    // Stopping first clears any earlier run before the new span is set.
                    buttonViewHolder.mCountTimeView.stopTicking();
                    buttonViewHolder.mCountTimeView.setTag(order.orderCode);
                    // The countdown ends at endPayTime plus 2000, in endPayTime's units, so the
                    // reload it triggers comes after the deadline rather than exactly on it.
                    buttonViewHolder.mCountTimeView.setNextTime(TimeUtils.getCurrentTime(getContext()), order.endPayTime + 2000L, () -> {
                        String tag = buttonViewHolder.mCountTimeView.getTag() == null ? "" : buttonViewHolder.mCountTimeView.getTag().toString();
                        // The order code in the tag guards the reload. The first expiry for a code
                        // records the code and reloads; any later expiry for the same code only
                        // stops the ticking.
                        if (handledOrderCodes.contains(tag)) {
                            buttonViewHolder.mCountTimeView.stopTicking();
                        } else {
                            handledOrderCodes.add(tag);
                            setProgressVisible(true);
                            loadOrderDetail();
                        }
                    });
                    buttonViewHolder.mCountTimeView.startTicking();
                }
            } else {
                buttonViewHolder.setShowTimeView(false);
                buttonViewHolder.createButton(order, true);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.color_background));
        presenter.startObserving();
        ((OrderDetailViewModel) mViewModel).getOrder().observe(this, order -> {
            setProgressVisible(false);
            renderOrder(order);
        });
        ((OrderDetailViewModel) mViewModel).getConfirmDelivery().observe(this, entity -> ToastUtils.show(getContext(), "确认收货成功！"));

        ((OrderDetailViewModel) mViewModel).getBuyAgainResult().observe(this, aBoolean -> {
            setProgressVisible(false);
            AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage("已将商品信息加入购物车！");
            builder.setPositiveButton(R.string.btn_confirm, (di, i) -> di.dismiss());
            builder.show();
        });
        ((OrderDetailViewModel) mViewModel).getOrderError().observe(this, restErrorInfo -> {
            setProgressVisible(false);
            // Reset on every error, so dismissing the new dialog without choosing retry finishes
            // the screen.
            retryRequested = false;
            AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage(restErrorInfo == null || TextUtils.isEmpty(restErrorInfo.message) ? "未知错误！" : restErrorInfo.message);
            builder.setPositiveButton(R.string.btn_confirm, (di, i) -> {
                di.dismiss();
                retryRequested = false;
            });
            builder.setNegativeButton(R.string.btn_re, (di, i) -> {
                di.dismiss();
                // Dialog dismiss listeners run from a posted message after dismiss returns, so
                // this flag is already true when the listener checks it.
                retryRequested = true;
                loadOrderDetail();
            });
            // Confirm, back, or any other dismissal without retry ends the activity.
            builder.setOnDismissListener(dialogInterface -> {
                if (!retryRequested) {
                    finish();
                }
            });
            builder.show();
        });
        // Called after all observers are attached, so the first result is received.
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // Progress is shown on every load; the order and error observers hide it again.
        setProgressVisible(true);
        mViewModel.loadOrderDetail();
    }

}
