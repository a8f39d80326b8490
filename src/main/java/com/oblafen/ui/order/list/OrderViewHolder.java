/*
 * Holds the views of one order row and builds its changing parts: the product lines, and the
 * action buttons through an OrderButtonViewHolder that wraps the button and bottom layouts. On
 * every bind, OrderAdapter calls setOnButtonClickListener before createButton, and createButton
 * reapplies the stored listener before building the buttons. setProductList rebuilds the product
 * lines from scratch each time.
 */
package com.oblafen.ui.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.detail.OrderButtonViewHolder;
import com.oblafen.widget.CountTimeView;

import java.util.List;

public class OrderViewHolder extends BaseViewHolder {

    @BindView(R.id.text_order_id)
    TextView mTextOrderId;
    @BindView(R.id.text_status)
    TextView mTextStatus;
    @BindView(R.id.item_container)
    LinearLayout mItemContainer;
    @BindView(R.id.text_product_number)
    TextView mTextProductNumber;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.layout_button)
    LinearLayout mButtonLayout;
    @BindView(R.id.button1)
    TextView mButton1;
    @BindView(R.id.button2)
    TextView mButton2;
    @BindView(R.id.button3)
    TextView mButton3;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.tv_time_title)
    TextView mTvTimeTitle;
    @BindView(R.id.tv_time)
    CountTimeView mTvTime;

    /**
     * The listener is kept here so that createButton can hand it to the buttons built for each new
     * order.
     */
    private View.OnClickListener mOnClickListener;
    private OrderButtonViewHolder mOrderButtonViewHolder;

    /**
     * ButterKnife binds the views first, because the button helper needs mButtonLayout and
     * mBottomLayout already set.
     */
    OrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mOrderButtonViewHolder = new OrderButtonViewHolder(mButtonLayout);
        mOrderButtonViewHolder.setBottomView(mBottomLayout);
    }

    public void setShowFinalPaymentTime(boolean isShow) {
        mOrderButtonViewHolder.setShowFinalPaymentTime(isShow);
    }

    /**
     * Reapplies the stored listener every time, so buttons built for this order use the current
     * one.
     */
    public void createButton(OrderEntity item) {
        mOrderButtonViewHolder.setOnButtonClickListener(mOnClickListener);
        mOrderButtonViewHolder.createButton(item);
    }

    /**
     * 设置商品列表
     *
     * @param list 商品
     */
    public void setProductList(List<CartItemEntity> list) {
        // Clears the old lines first so a recycled holder drops the previous order's items. A null
        // or empty list leaves the container empty.
        if (null != mItemContainer) {
            mItemContainer.removeAllViews();
        }
        if (list == null || list.size() == 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            CartItemEntity item = list.get(i);
            // Each product gets its own inflated line, with attachToRoot false so it is added
            // explicitly. A null name shows as empty text, and the quantity shows as, for example,
            // x3.
            View productView = LayoutInflater.from(mItemContainer.getContext()).inflate(R.layout.item_order_goods_layout, mItemContainer, false);
            TextProductViewHolder productHolder = new TextProductViewHolder(productView);
            productHolder.textTitle.setText(item.getName() == null ? "" : item.getName());
            productHolder.textNumber.setText("x" + (item.getQuantity()));
            mItemContainer.addView(productView);
        }
    }

    /**
     * Also passes the listener to the button helper right away, rather than waiting for the next
     * createButton.
     */
    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        if (null != mOrderButtonViewHolder) {
            mOrderButtonViewHolder.setOnButtonClickListener(mOnClickListener);
        }
    }

    /**
     * Holds the title and quantity views of one product line.
     */
    static class TextProductViewHolder {

        @BindView(R.id.text_title)
        public TextView textTitle;
        @BindView(R.id.text_number)
        public TextView textNumber;

        TextProductViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
