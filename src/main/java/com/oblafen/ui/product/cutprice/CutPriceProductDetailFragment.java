/*
 * Shows a cut-price product's detail by extending ProductDetailFragment and replacing its bottom
 * bar with a limit title, a countdown and a buy button. Each product update restarts the countdown
 * according to promotionStatus and sets the button from productStatus. Tapping buy requires login
 * and checks the quantity held by SeckillCartViewModel against the purchase limit. It then opens
 * ShopPreviewFragment for a result, and a RESULT_OK return marks the host activity OK and reloads
 * the detail.
 */
package com.oblafen.ui.product.cutprice;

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
import com.oblafen.ui.product.seckill.SeckillCartViewModel;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountDownView;

public class CutPriceProductDetailFragment extends ProductDetailFragment {

    private TextView titleView;
    private TextView timeTitleView;
    private TextView buyButton;
    private CountDownView countDownView;
    /**
     * Supplies the chosen purchase quantity checked in the buy handler.
     */
    private SeckillCartViewModel cartViewModel2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cartViewModel2 = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_detail_layout, container, false);
    }

    @Override
    protected void showCartBottom() {
        // The views looked up here are used by the product observer without null checks, so they
        // must be assigned before the first product arrives.
        getLayoutInflater().inflate(R.layout.item_seckill_product_bottom_layout, bottomLayout);
        totalPriceTv = (TextView) findViewById(R.id.tv_total);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeTitleView = (TextView) findViewById(R.id.tv_time_title);
        countDownView = (CountDownView) findViewById(R.id.count_down);
        buyButton = (TextView) findViewById(R.id.btn_buy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.getProductLiveData().observe(this, productEntity -> {
            if (productEntity != null) {
                // The observer can fire again after loadDetail, so the running countdown is
                // stopped before a new one starts.
                countDownView.stopCountDown();
                boolean enable = false;
                countDownView.setVisibility(View.VISIBLE);
                long time;
                String promotionTimeTitle;
                // NOT_START counts down leftStartTimeMillisecond and HAS_STARTED counts down
                // leftEndTimeMillisecond. Any other status hides the countdown, disables buying
                // and uses 0.
                if ("NOT_START".equals(productEntity.promotionStatus)) {
                    promotionTimeTitle = "距离开始还剩：";
                    enable = true;
                    time = productEntity.leftStartTimeMillisecond;
                } else if ("HAS_STARTED".equals(productEntity.promotionStatus)) {
                    promotionTimeTitle = "距离结束还剩：";
                    time = productEntity.leftEndTimeMillisecond;
                    enable = true;
                } else {
                    time = 0;
                    countDownView.setVisibility(View.GONE);
                    enable = false;
                    promotionTimeTitle = "当前活动已结束";
                }
                countDownView.setEnabled(enable);
                timeTitleView.setText(promotionTimeTitle);
                // The end point is the remaining time plus the entity's ts value; for example, ts
                // 1000000 with 60000 ms left gives 1060000. When the countdown finishes, both the
                // button and the countdown are disabled.
                countDownView.startCountDown(TimeUtils.getCurrentTime(getContext()), time + productEntity.getTs(), () -> {
                    buyButton.setEnabled(false);
                    countDownView.setEnabled(false);
                });
                String content;
                // 仅在活动进行中或未开始时才可购买
                boolean buyEnable = false;
                if ("COMPLETE".equals(productEntity.productStatus)) {
                    content = "已结束";
                } else if ("IMMEDIATELY_BUY".equals(productEntity.productStatus)) {
                    content = "立即拍";
                    buyEnable = enable;
                } else if ("SELL_OUT".equals(productEntity.productStatus)) {
                    content = "已抢完";
                } else if ("NOT_START".equals(productEntity.productStatus)) {
                    content = "立即拍";
                } else if ("HAD_BUY".equals(productEntity.productStatus)) {
                    content = "已参与";
                } else {
                    content = "已结束";
                }
                buyButton.setEnabled(buyEnable);
                buyButton.setText(content);
                titleView.setText("仅限抢购" + productEntity.limitPurchaseQuantity + "瓶");
                // The limit is stored as the title's tag so the click handler reads the value from
                // the latest update.
                titleView.setTag(productEntity.limitPurchaseQuantity);
                ViewClicks.clicks(buyButton).subscribe((click) -> {
                    UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                        // 购买
                        if (cartViewModel2.getCount() <= 0) {
                            DialogUtils.showMessage(getContext(), "请选择商品数量");
                            return;
                        }
                        int maxBuyCount = 0;
                        if (titleView.getTag() != null) {
                            maxBuyCount = (int) titleView.getTag();
                        }
                        if (cartViewModel2.getCount() > maxBuyCount) {
                            DialogUtils.showMessage(getContext(), "该商品最大只能购买" + maxBuyCount + "瓶");
                            return;
                        }
                        // The order preview receives the product id, the count, the view model's
                        // activity id and the cut_price_sale type, with request code 1.
                        IntentBuilder.create()
                                .putStringExtra("productCode", productEntity.getProductId())
                                .putIntExtra("productQuantity", cartViewModel2.getCount())
                                .putLongExtra("promotionId", mViewModel.getActivityId())
                                .putStringExtra("promotionType", "cut_price_sale")
                                .startFragmentForResult(getActivity(), ShopPreviewFragment.class, 1);
                    });
                });
            }
        });
    }

    // 返回结果为 RESULT_OK 时刷新商品详情
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored. Setting RESULT_OK on the host activity passes the change
        // on to whichever screen opened it.
        if (resultCode == Activity.RESULT_OK) {
            setProgressVisible(true);
            getActivity().setResult(Activity.RESULT_OK);
            mViewModel.loadDetail();
        }
    }

    @Override
    protected BaseFragment createTopFragment() {
        return new CutPriceProductDetailTopFragment();
    }
}
