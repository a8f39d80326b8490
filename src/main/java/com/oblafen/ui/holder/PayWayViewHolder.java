package com.oblafen.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.ui.R;

/**
 * 支付方式行
 * <p>
 * One payment method in a pay-way list: its name and a check mark for the selected one. The row
 * view carries its {@link PaymentTypeEntity} as tag; click handling is left to the list.
 */
public class PayWayViewHolder extends BaseViewHolder {

    private TextView textName;
    private CheckBox checkBox;

    public PayWayViewHolder(View view) {
        super(view);
        textName = findViewById(R.id.text_name);
        checkBox = findViewById(R.id.checkBox);
    }

    /**
     * Inflates a row for the entity and appends it to the parent.
     */
    public static PayWayViewHolder createPayView(ViewGroup parent, PaymentTypeEntity entity) {
        View view = inflater(R.layout.item_pay_way_layout, parent);
        parent.addView(view);
        PayWayViewHolder holder = new PayWayViewHolder(view);
        holder.bindData(entity);
        return holder;
    }

    /**
     * A method that cannot be used now (isStatus false) is shown dimmed.
     */
    public void bindData(PaymentTypeEntity entity) {
        itemView.setTag(entity);
        setTextView(textName, entity.getPayName());
        if (textName != null) {
            textName.setTextColor(getColors(entity.isStatus ? R.color.color_333333 : R.color.color_999999));
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
}
