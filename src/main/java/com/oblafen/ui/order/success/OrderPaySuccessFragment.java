/*
 * Reuses the order-success screen to report the outcome of a payment. It reads a from-payment flag
 * from the launching intent, starts polling the payment status, and shows a success or failure
 * message, title and icon depending on the result. A progress indicator stays visible until either
 * the status observer or the error observer receives a value.
 */
package com.oblafen.ui.order.success;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.oblafen.ui.R;

public class OrderPaySuccessFragment extends OrderSuccessFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach runs first because it sets up mViewModel and the order id; the flag read
        // here is later passed to the pay-status query.
        mViewModel.setFromPay(getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((OrderSuccessViewModel) mViewModel).getPayStatus().observe(this, (payStatusEntity) -> {
            setProgressVisible(false);
            setTitle(R.string.text_order_success);
            if (viewHolder != null) {
                if ("PAID".equals(payStatusEntity.paymentStatus)) {
                    viewHolder.textOrderCode.setText("支付成功");
                    setTitle(R.string.text_order_success);
                    Glide.with(viewHolder.icon).load(R.mipmap.ic_order_success).into(viewHolder.icon);
                } else {
                    viewHolder.textOrderCode.setText("您支付失败了");
                    setTitle(R.string.text_order_failure);
                    Glide.with(viewHolder.icon).load(R.mipmap.ic_pay_fail).into(viewHolder.icon);
                }
            }

        });
        ((OrderSuccessViewModel) mViewModel).getErrorInfo().observe(this,(restErrorInfo) ->{
            setProgressVisible(false);
            viewHolder.textOrderCode.setText("您支付失败了");
            Glide.with(viewHolder.icon).load(R.mipmap.ic_pay_fail).into(viewHolder.icon);
            if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
                error(restErrorInfo.message);
            }
        });
        // Both observers are registered before polling starts, so the first result cannot arrive
        // before an observer is listening.
        setProgressVisible(true);
        mViewModel.pollPayStatus();
        if (this.viewHolder != null) {
            this.viewHolder.textOrderCode.setText("支付成功！");
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
    }

}
