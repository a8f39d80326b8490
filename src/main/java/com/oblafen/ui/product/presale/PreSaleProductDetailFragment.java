/*
 * Product detail screen for a pre-sale item, built on ProductDetailFragment. It swaps in a bottom
 * bar with a countdown, a purchase-limit title and a buy button. Each product update from the
 * inherited view model restarts the countdown and sets the button state. A click then needs login,
 * a quantity from SeckillCartViewModel within the limit, and opens the order preview for a result.
 */
package com.oblafen.ui.product.presale;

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
import com.oblafen.util.ViewClicks;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.CountDownView;

public class PreSaleProductDetailFragment extends ProductDetailFragment {

    private TextView titleView;
    private TextView timeTitleView;
    private CountDownView countDown;
    private TextView buyButton;

    /**
     * Holds the quantity chosen for purchase, read through getCount when buying.
     */
    private SeckillCartViewModel cartViewModel3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cartViewModel3 = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_detail_layout, container, false);
    }

    @Override
    protected void showCartBottom() {
        getLayoutInflater().inflate(R.layout.item_seckill_product_bottom_layout, bottomLayout);
        totalPriceTv = (TextView) findViewById(R.id.tv_total);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeTitleView = (TextView) findViewById(R.id.tv_time_title);
        countDown = (CountDownView) findViewById(R.id.count_down);
        buyButton = (TextView) findViewById(R.id.btn_buy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewModel.getProductLiveData().observe(this, entity -> {
            if (entity != null) {

                // Each product update stops the previous timer before a new one is started.
                countDown.stopCountDown();
                countDown.setVisibility(View.VISIBLE);
                long time = 0;
                boolean active = false;
                String title;
                // NOT_START counts toward the start and HAS_STARTED toward the end. Any other
                // promotion status hides the countdown, leaves time at 0 and stays inactive.
                if ("NOT_START".equals(entity.promotionStatus)) {
                    active = true;
                    title = "距离开始还剩：";
                    time = entity.leftStartTimeMillisecond;
                } else if ("HAS_STARTED".equals(entity.promotionStatus)) {
                    active = true;
                    title = "距离结束还剩：";
                    time = entity.leftEndTimeMillisecond;
                } else {
                    countDown.setVisibility(View.GONE);
                    title = "当前活动已结束";
                }

                countDown.setEnabled(active);
                timeTitleView.setText(title);
                // The end time is time plus entity.getTs(). When the countdown finishes, both the
                // buy button and the countdown are disabled.
                countDown.startCountDown(TimeUtils.getCurrentTime(getContext()), time + entity.getTs(), () -> {
                    buyButton.setEnabled(false);
                    countDown.setEnabled(false);
                });

                boolean buyable = false;
                String btnText = "已结束";
                if ("COMPLETE".equals(entity.productStatus)) {
                    btnText = "已结束";
                } else if ("IMMEDIATELY_BUY".equals(entity.productStatus)) {
                    // buying is only possible while the promotion is running
                    buyable = active;
                    btnText = "立即抢";
                } else if ("SELL_OUT".equals(entity.productStatus)) {
                    btnText = "已抢完";
                } else if ("NOT_START".equals(entity.productStatus)) {
                    btnText = "立即抢";
                } else if ("HAD_BUY".equals(entity.productStatus)) {
                    btnText = "已参与";
                }

                buyButton.setEnabled(buyable);
                buyButton.setText(btnText);
                // The limit is stored as the view's tag so the click handler can read the latest
                // value back.
                titleView.setText("仅限抢购" + entity.limitPurchaseQuantity + "瓶");
                titleView.setTag(entity.limitPurchaseQuantity);
                // The purchase steps run only inside the callback passed to createLoginDialog.
                ViewClicks.clicks(buyButton).subscribe(click -> {
                    UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                        // A count of zero or less shows a prompt to choose a quantity.
                        if (cartViewModel3.getCount() <= 0) {
                            DialogUtils.showMessage(getContext(), "请选择商品数量");
                            return;
                        }

                        // A missing tag gives a limit of 0, which turns any positive quantity
                        // away.
                        int limit = titleView.getTag() == null ? 0 : (int) titleView.getTag();
                        // For example, with a limit of 2, a quantity of 3 shows the
                        // maximum-purchase message and a quantity of 2 opens the preview.
                        if (cartViewModel3.getCount() > limit) {
                            DialogUtils.showMessage(getContext(), "该商品最大只能购买" + limit + "瓶");
                        } else {
                            // Opens the order preview with request code 1, passing the product,
                            // quantity, promotion id and the presell type.
                            IntentBuilder.create()
                                    .put("productCode", entity.getProductId())
                                    .put("productQuantity", cartViewModel3.getCount())
                                    .put("promotionId", mViewModel.getActivityId())
                                    .put("promotionType", "presell")

                                    .startForResult(getActivity(), ShopPreviewFragment.class, 1);
                        }
                    });
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an OK result, the hosting activity also reports OK, which makes the list screen
        // reload, and this detail view is fetched again.
        if (resultCode == -1) {
            setProgressVisible(true);
            getActivity().setResult(-1);
            mViewModel.loadDetail();
        }

    }

    @Override
    protected BaseFragment createTopFragment() {
        // Supplies PreSaleProductDetailTopFragment as the top section of the detail screen.
        return new PreSaleProductDetailTopFragment();
    }
}
