/*
 * Shows the flash-sale product detail screen. It reuses the parent product-detail layout and swaps
 * in its own bottom bar. It then observes the product LiveData and, on each emission, sets the
 * countdown, the buy button's label and enabled state, and the purchase limit. A buy press goes
 * through the login dialog and checks the quantity held in a SeckillCartViewModel against that
 * limit. It then opens ShopPreviewFragment for a result. An OK result reloads the detail and
 * reports OK to the host activity.
 */
package com.oblafen.ui.product.seckill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.base.BaseFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.order.preview.ShopPreviewFragment;
import com.oblafen.ui.product.detail.ProductDetailFragment;
import com.oblafen.ui.product.detail.ProductDetailViewModel;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountDownView;

/**
 * 秒杀详情
 */
public class SeckillProductDetailFragment extends ProductDetailFragment {

    /**
     * Holds the quantity the user picked; only the buy handler reads it, through getCount().
     */
    private SeckillCartViewModel cartViewModel;

    private TextView titleView;
    private CountDownView countDownView;
    private TextView timeTitleView;
    private TextView buyButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach, before any view exists, so the buy handler never finds it unset.
        cartViewModel = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_detail_layout, container, false);
    }

    @Override
    protected void showCartBottom() {
        // Inflates the flash-sale bottom bar into the parent's bottomLayout and then looks up its
        // views; the product observer dereferences these fields, so they stay null until this
        // method has run.
        getLayoutInflater().inflate(R.layout.item_seckill_product_bottom_layout, bottomLayout);
        // totalPriceTv is the parent's field, pointed here at the total view inside the flash-sale
        // bar.
        totalPriceTv = (TextView) findViewById(R.id.tv_total);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeTitleView = (TextView) findViewById(R.id.tv_time_title);
        countDownView = (CountDownView) findViewById(R.id.count_down);
        buyButton = (TextView) findViewById(R.id.btn_buy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ProductDetailViewModel) mViewModel).getProductLiveData().observe(this, productEntity -> {
            if (productEntity != null) {
                boolean validTime = true;
                long leftTimeMillsecond = 0;
                String timeTitile = "";

                // The countdown is stopped and shown again before every rebind, so a reload starts
                // from the new server values.
                countDownView.stopCountDown();
                countDownView.setVisibility(View.VISIBLE);
                // promotionStatus picks the title and the remaining milliseconds; any status other
                // than NOT_START or HAS_STARTED hides the countdown, marks the time invalid and
                // leaves the remaining time at 0.
                if ("NOT_START".equals(productEntity.promotionStatus)) {
                    timeTitile = "距离开始还剩：";
                    leftTimeMillsecond = productEntity.leftStartTimeMillisecond;
                } else if ("HAS_STARTED".equals(productEntity.promotionStatus)) {
                    timeTitile = "距离结束还剩：";
                    leftTimeMillsecond = productEntity.leftEndTimeMillisecond;
                } else {
                    timeTitile = "当前活动已结束";
                    validTime = false;
                    countDownView.setVisibility(View.GONE);
                }
                countDownView.setEnabled(validTime);
                timeTitleView.setText(timeTitile);
                // The end instant is the server timestamp plus the remaining time, e.g. ts
                // 1,000,000 plus 60,000 gives 1,060,000, measured from TimeUtils' current time;
                // when it expires both the buy button and the countdown are disabled.
                countDownView.startCountDown(TimeUtils.getCurrentTime(getContext()), productEntity.getTs() + leftTimeMillsecond, () -> {
                    buyButton.setEnabled(false);
                    countDownView.setEnabled(false);
                });
                // Maps productStatus to the button label; unknown statuses fall back to the ended
                // label, and NOT_START shows the buy label even though the button stays disabled.
                String buyName = "已结束";
                if ("COMPLETE".equals(productEntity.productStatus)) {
                    buyName = "已结束";
                } else if ("IMMEDIATELY_BUY".equals(productEntity.productStatus)) {
                    buyName = "立即抢购";
                } else if ("SELL_OUT".equals(productEntity.productStatus)) {
                    buyName = "已抢完";
                } else if ("NOT_START".equals(productEntity.productStatus)) {
                    buyName = "立即抢购";
                } else if ("HAD_BUY".equals(productEntity.productStatus)) {
                    buyName = "已参与";
                } else {
                    buyName = "已结束";
                }
                // The button is enabled only when the promotion has not ended and productStatus is
                // exactly IMMEDIATELY_BUY.
                final boolean changedBuyEnable = validTime && "IMMEDIATELY_BUY".equals(productEntity.productStatus);
                buyButton.setEnabled(changedBuyEnable);
                buyButton.setText(buyName);
                titleView.setText("仅限抢购" + productEntity.limitPurchaseQuantity + "瓶");
                // The limit is stored as the view's tag so the click handler reads the latest
                // value; the Integer is unboxed by the (int) cast below.
                titleView.setTag(productEntity.limitPurchaseQuantity);
                // A new click binding is made on each emission and captures this emission's
                // productEntity.
                ViewClicks.clicks((View) buyButton).subscribe((aVoid) -> {
                    // The purchase checks run only inside the callback given to the login dialog.
                    UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                        // A quantity of zero or less is rejected before the limit check.
                        if (cartViewModel.getCount() <= 0) {
                            DialogUtils.showMessage(getContext(), "请选择商品数量");
                            return;
                        }
                        int maxQuityity = 0;
                        // A missing tag counts as a limit of 0, so any positive quantity is then
                        // rejected.
                        if (titleView.getTag() == null) {
                            maxQuityity = 0;
                        } else {
                            maxQuityity = (int) titleView.getTag();
                        }
                        // Example: a limit of 2 and a count of 3 shows the maximum message and
                        // does not start the order.
                        if (cartViewModel.getCount() > maxQuityity) {
                            DialogUtils.showMessage(getContext(), "该商品最大只能购买" + maxQuityity + "瓶");
                            return;
                        }
                        // The order preview gets the product id, quantity, promotion id and type
                        // "seckill"; request code 1 is not checked in onActivityResult.
                        IntentBuilder.builder()
                                .putStringExtra("productCode", productEntity.getProductId())
                                .putIntExtra("productQuantity", cartViewModel.getCount())
                                .putLongExtra("promotionId", ((ProductDetailViewModel) mViewModel).getActivityId())
                                .putStringExtra("promotionType", "seckill")
                                .startFragmentForResult(getActivity(), ShopPreviewFragment.class, 1);
                    });
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, shows progress, marks the host activity's
        // result OK and reloads the detail, which fires the product observer again.
        if (resultCode == Activity.RESULT_OK) {
            setProgressVisible(true);
            getActivity().setResult(Activity.RESULT_OK);
            mViewModel.loadDetail();
        }
    }

    @Override
    protected BaseFragment createTopFragment() {
        // Supplies the flash-sale top section in place of the parent's default one.
        return new SeckillProductDetailTopFragment();
    }
}
