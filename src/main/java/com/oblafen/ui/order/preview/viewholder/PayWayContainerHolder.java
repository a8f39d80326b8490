/*
 * Builds one payment row per PaymentTypeEntity inside its own item view and reports a click on a
 * row to a PayWayClickListener, passing that row's tagged entity. The listener is read at click
 * time, so it can be swapped after the rows exist.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.PayWayViewHolder;

import java.util.List;

public class PayWayContainerHolder extends BaseViewHolder {

    @BindView(R.id.text_tip)
    TextView textTip;

    private PayWayClickListener mListener;

    public void setListener(PayWayClickListener listener) {
        mListener = listener;
    }

    public PayWayContainerHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    public void createPayWayItem(List<PaymentTypeEntity> list) {
        // Passing null here overwrites any listener set through setListener, so setListener has to
        // come after this call to take effect.
        createPayWayItem(list, null);
    }

    public void createPayWayItem(List<PaymentTypeEntity> list, PayWayClickListener listener) {
        mListener = listener;
        rx.Observable.from(list).forEach(it -> {
            PayWayViewHolder viewHolder = PayWayViewHolder.createPayView((ViewGroup) itemView, it);
            viewHolder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // The entity comes from the row's tag, not from the loop variable.
                    mListener.onClick((PaymentTypeEntity) v.getTag());
                }
            });
        });
    }


    public interface PayWayClickListener {
        void onClick(PaymentTypeEntity payWayViewHolder);
    }
}
