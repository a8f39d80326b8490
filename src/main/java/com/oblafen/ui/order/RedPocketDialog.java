/*
 * Shows a themed dialog with a coupon link and a vertical list of red-pocket cards. The
 * constructor inflates the layout, sets up the RecyclerView and seeds the adapter with three
 * items. bindRedPocket fills every row with fixed text and does not use the item value. Clicking
 * the coupon text dismisses the dialog and then notifies the caller's callback.
 */
package com.oblafen.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ViewClicks;

public class RedPocketDialog extends Dialog {

    TextView couponTextView;
    RecyclerView recyclerView;
    RedPocketAdapter couponAdapter;

    public RedPocketDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public RedPocketDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The content has to be set before findViewById, which searches the dialog's own layout.
        setContentView(R.layout.dialog_red_pocket);
        couponTextView = (TextView) findViewById(R.id.text_show_my_discount_coupon);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        couponAdapter = new RedPocketAdapter();
        recyclerView.setAdapter(couponAdapter);
        // Three entries give three rows; the strings themselves are never displayed.
        couponAdapter.addData(CollectionUtils.newArrayListOf("", "", ""));
    }

    public void setCouponClickListener(rx.functions.Action1<Object> callback) {
        // Each click dismisses the dialog first, then passes a new Object to the callback.
        ViewClicks.clicks((View) couponTextView).subscribe(o -> {
            dismiss();
            rx.Observable.just(new Object()).subscribe(callback);
        });
    }

    class RedPocketAdapter extends BaseQuickAdapter<String, RedPocketViewHolder> {
        public RedPocketAdapter() {
            super(R.layout.item_red_pocket);
        }

        /**
         * The adapter's per-row hook; it hands each row to bindRedPocket.
         */
        @Override
        protected void convert(RedPocketViewHolder helper, String item) {
            bindRedPocket(helper, item);
        }

        protected void bindRedPocket(RedPocketViewHolder holder, final String item) {
            holder.mTextMoney.setText("70");
            holder.mTextType.setText("全部商品");
            holder.mTextTime.setText("2018-08-08 到期");
            ViewClicks.longClicks(holder.mBtnUse).subscribe(o -> {
            });
        }
    }

    static class RedPocketViewHolder extends BaseViewHolder {
        @BindView(R.id.text_money)
        TextView mTextMoney;
        @BindView(R.id.text_type)
        TextView mTextType;
        @BindView(R.id.text_time)
        TextView mTextTime;
        @BindView(R.id.btn_use)
        Button mBtnUse;

        /**
         * ButterKnife.bind fills the annotated fields from the row view while the holder is
         * constructed.
         */
        RedPocketViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
