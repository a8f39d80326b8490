/*
 * Shows a product's coupons as a popup list. Each coupon can be claimed while it still can be, or
 * used by opening a filtered search. newInstance stores the list in the arguments, onAttach sets
 * up the view model and reads the list back, and onViewCreated builds the adapter and waits for
 * the claim result. Each row's button either sends a claim through the view model or opens the
 * search. A successful claim shows a confirmation dialog, and dismissing that dialog closes the
 * popup.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.app.OssImageHelper;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.ui.user.coupon.GetCouponChildViewModel;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class ProductCouponFragment extends BasePopListFragment<GetCouponChildViewModel> {

    private CouponAdapter adapter;
    private ArrayList<CouponEntity> couponList;

    /**
     * The list is stored under "KEY_LIST", the same key onAttach reads it back from.
     */
    public static BasePopListFragment newInstance(ArrayList<CouponEntity> list) {
        Bundle bundle = new Bundle();
        BasePopListFragment mFragment = new ProductCouponFragment();
        mFragment.setArguments(bundle);
        bundle.putParcelableArrayList("KEY_LIST", list);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by the class's canonical name plus this instance's toString(),
        // and its error data is observed right away so failures are reported from the start.
        initViewModel(GetCouponChildViewModel.class, this.getClass().getCanonicalName() + this.toString(), true);
        observeErrorLiveData(mViewModel);
        // Without arguments couponList stays null, which onViewCreated treats the same as an empty
        // list.
        if (getArguments() != null) {
            couponList = getArguments().getParcelableArrayList("KEY_LIST");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView.setBackgroundResource(R.color.color_background);
        setTitle(R.string.text_coupon_get_one);

        // With nothing to show, the popup closes itself and returns before the adapter and the
        // claim observer are set up.
        if (couponList == null || couponList.size() == 0) {
            onBackPressed();
            return;
        }

        adapter = new CouponAdapter(couponList);
        recyclerView.setAdapter(adapter);

        // Fires when a claim succeeds and hides the progress shown when the claim was sent;
        // dismissing the dialog in any way also closes the popup.
        mViewModel.getReceiveResultLiveData().observe(this, objectResult -> {
            setProgressVisible(false);
            BizAlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage("优惠券领取成功！");
            builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> dialog.dismiss());
            builder.setOnDismissListener(dialog -> onBackPressed());
            builder.show();
        });
    }

    class CouponAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {

        public CouponAdapter(@Nullable List<CouponEntity> data) {
            super(R.layout.item_product_coupon_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder item, CouponEntity couponEntity) {
            bindCoupon((com.oblafen.base.BaseViewHolder) item, couponEntity);
        }

        /**
         * Sets a row to one of three states: claimable with stock left, already held, or gone.
         * Glide shows the placeholder until the icon loads.
         */
        protected void bindCoupon(com.oblafen.base.BaseViewHolder holder, CouponEntity item) {
            ProgressBar progressBar = holder.getView(R.id.progressBar);
            TextView tv_progress = holder.getView(R.id.textView51);
            TextView tx_get = holder.getView(R.id.textView19);
            ImageView on_image = (ImageView) holder.getView(R.id.imageView10);
            ImageView iconss = (ImageView) holder.getView(R.id.image_coupon_incion);
            Glide.with(iconss)
                    .load(OssImageHelper.getOssImageUri(item.couponIcon))
                    .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.imagecoupon_juan))
                    .into(iconss);
            // The bar shows 100 minus remaining, truncated to int, as a percentage; for remaining
            // 35.7 the bar and label show 65.
            int progress = 100 - (int) item.remaining;
            progressBar.setProgress(progress);
            // Cleared first so that a reused row whose discount type matches neither branch below
            // shows no stale price.
            holder.setText(R.id.tv_price, "");
            tv_progress.setText("已抢" + ":" + progress + "%");
            if (item.canReceive && item.remaining > 0) {
                progressBar.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.VISIBLE);
                on_image.setVisibility(View.INVISIBLE);
                tx_get.setTextColor(getActivity().getResources().getColor(R.color.white));
                tx_get.setBackgroundResource(R.drawable.bg_button_image);
                tx_get.setText("立即领取");
                tx_get.setVisibility(View.VISIBLE);
            } else if (!item.canReceive && item.remaining >= 0) {
                progressBar.setVisibility(View.INVISIBLE);
                tv_progress.setVisibility(View.INVISIBLE);
                on_image.setVisibility(View.VISIBLE);
                on_image.setImageResource(R.mipmap.have_to_receive);
                tx_get.setTextColor(getActivity().getResources().getColor(R.color.green_00cc55));
                tx_get.setBackgroundResource(R.drawable.bg_button_image_kongxin);
                tx_get.setText("去使用");
                tx_get.setVisibility(View.VISIBLE);
            } else {
                // This branch is reached only when remaining is zero or less, so this check always
                // holds; the row then shows the sold-out image and hides the button.
                if (item.remaining <= 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    tv_progress.setVisibility(View.INVISIBLE);
                    on_image.setVisibility(View.VISIBLE);
                    tx_get.setVisibility(View.GONE);
                    on_image.setImageResource(R.mipmap.on_image_qiangguang);
                }
            }
            holder.setTextView(R.id.tv_promo, new CharSequence[]{
                    item.couponName == null ? "" : item.couponName
            });

            TextView tvPrice = holder.getView(R.id.tv_price);
            // For example, CASH_PAYBACK with faceValue 500 shows "￥5.0" and DISCOUNT with 85 shows
            // "8.5折"; any other type leaves the price cleared.
            if ("CASH_PAYBACK".equals(item.discountType)) {
                tvPrice.setText("￥" + formatDiscount(item.faceValue + "", item.discountType));
            } else if ("DISCOUNT".equals(item.discountType)) {
                tvPrice.setText(formatDiscount(item.faceValue + "", item.discountType) + "折");
            }
            holder.setTextView(R.id.textView54, new CharSequence[]{
                    item.couponLimitDesc + ""
            });
            // The action runs inside the callback passed to createLoginDialog. canReceive is read
            // at tap time, not at bind time, so it reflects a claim already sent from this row.
            ViewClicks.clicks(tx_get).subscribe(view -> {
                if (item != null) {
                    UserModel.getInstance().createLoginDialog(ProductCouponFragment.this.getContext(), () -> {
                        if (item.canReceive) {
                            setProgressVisible(true);
                            // canReceive is cleared before the request returns, so a second tap
                            // opens the search instead of sending a second claim; a failed claim
                            // sets it again.
                            item.canReceive = false;
                            mViewModel.receiveCoupon(item.couponTypeId, () -> item.canReceive = true);
                        } else {
                            // The depot code is set on UserModel before the search opens with the
                            // coupon's type id and limit.
                            UserModel.getInstance().setDepotCode(item.depotCode);
                            SearchActivity.startWithParams(holder.getActivity(), 30, item.couponTypeId, "优惠券", item.couponLimit);
                        }

                    });
                }
            });
        }
    }

    /**
     * Parses price as a float, so a non-numeric string throws NumberFormatException. CASH_PAYBACK
     * divides by 100 and every other type divides by 10, and the result is Float's string form,
     * for example "5.0".
     */
    public String formatDiscount(String price, String discountType) {
        if ("CASH_PAYBACK".equals(discountType)) {
            return "" + Float.parseFloat(price) / 100;
        } else {
            return "" + Float.parseFloat(price) / 10;
        }
    }
}
