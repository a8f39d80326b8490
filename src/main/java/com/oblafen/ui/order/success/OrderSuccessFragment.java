/*
 * Shows the screen after an order is placed. It has a header with order numbers, two navigation
 * buttons and an optional promotional image, placed above a two-column grid of recommended
 * products. onAttach reads the order id and the list of order codes from the launching intent.
 * onViewCreated builds the headers, which also creates viewHolder, wires the view-model and cart
 * observers, and then requests recommendations. Cart results redraw the grid so that product cells
 * reflect cart changes. A subclass uses viewHolder and mViewModel after this class's onAttach and
 * onViewCreated have run.
 */
package com.oblafen.ui.order.success;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.InitModel;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.GridRecommendProductAdapter;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.order.list.MyOrderTabActivity;
import com.oblafen.util.AppSession;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.refresh.RefreshHelper;
import com.oblafen.widget.decoration.GridSpacingItemDecoration;

import java.math.BigDecimal;
import java.util.List;

public class OrderSuccessFragment extends BaseLiveDataFragment<OrderSuccessViewModel> {

    private RefreshHelper listHelper;
    private LinearLayout headerContainer;
    private ProductAdapter productAdapter;
    /**
     * The field is package-visible so that the payment subclass can write to the same header. It
     * is null until createSuccessHeader runs.
     */
    OrderSuccessViewHolder viewHolder;
    private String orderId;

    private CartViewModel cartViewModel;

    /**
     * This list comes from the "KEY_LIST" extra and is null when that extra is absent, a case the
     * loop below guards against.
     */
    private List<String> productIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This call comes before any use of mViewModel in this method and in subclasses.
        initViewModel(OrderSuccessViewModel.class);
        orderId = getActivity().getIntent().getStringExtra(
            "KEY_ID");
        mViewModel.setOrderId(orderId);
        cartViewModel = CartViewModel.obtainForFragment(this);

        productIds = this.getActivity().getIntent().getStringArrayListExtra("KEY_LIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerContainer = view.findViewById(R.id.ll_top);
        listHelper = new RefreshHelper();
        listHelper.bindView(view);
        productAdapter = new GridRecommendProductAdapter(R.layout.item_comment_success_product_grid_layout, cartViewModel);
        listHelper.setAdapter(productAdapter);
        // createSuccessHeader assigns viewHolder, so it must run before the viewHolder checks and
        // uses further down.
        headerContainer.addView(createSuccessHeader());
        headerContainer.addView(createGuessLikeHeader());
        // The 6dp side padding works together with the 6dp item decoration to space the two grid
        // columns.
        listHelper.getRecyclerView().setPadding(DensityUtil.dp2px(6.0F), 0, DensityUtil.dp2px(6.0F), 0);
        listHelper.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 2));
        listHelper.getRecyclerView().setBackgroundResource(R.color.color_background);
        listHelper.getRecyclerView().setFocusableInTouchMode(false);
        listHelper.getRecyclerView().setNestedScrollingEnabled(false);

        GridSpacingItemDecoration grid = new GridSpacingItemDecoration(2,
                DensityUtil.dp2px(6.0F), DensityUtil.dp2px(6.0F));
        listHelper.getRecyclerView().addItemDecoration(grid);
        if (viewHolder != null) {
            String content = "";
            String orderCode;
            // For example, codes ["A1", "", "B2"] give "订单编号：A1\n订单编号：B2". Empty codes are skipped
            // and lines are joined with newlines. If no code is non-empty, the single orderId line
            // is shown instead, using "" when orderId is null.
            if (productIds != null && productIds.size() > 0) {
                for (int index = 0; index < productIds.size(); index++) {
                    orderCode = productIds.get(index);
                    if (!TextUtils.isEmpty(orderCode)) {
                        if (!TextUtils.isEmpty(content)) {
                            content += "\n";
                        }
                        content += "订单编号：" + orderCode;
                    }
                }
            }
            if (!TextUtils.isEmpty(content)) {
                viewHolder.textOrderCode.setText(content);
            } else {
                viewHolder.textOrderCode.setText("订单号：" + (orderId == null ? "" : orderId));
            }
            // Both buttons close this screen after navigating, so pressing back does not return to
            // the success page.
            ViewClicks.clicks((View) viewHolder.btnDetail).subscribe(o -> {
                startActivity(new Intent(getActivity(), MyOrderTabActivity.class));
                finish();
            });
            ViewClicks.clicks((View) viewHolder.btnShopping).subscribe(o -> {
                AppSession.backToHome();
                finish();
            });
        }
        ((OrderSuccessViewModel) mViewModel).getRecommendProducts().observe(this, (products) -> {
            if (productAdapter != null) {
                productAdapter.setNewData(products);
                listHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
            }
        });
        // A cart update and a cart error are handled alike: both hide the progress indicator and
        // redraw every cell.
        cartViewModel.getCartLiveData().observe(this, (entity) -> {
            setProgressVisible(false);
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        });
        cartViewModel.getErrorLiveData().observe(this, (result) -> {
            setProgressVisible(false);
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        });

        // The promotional image starts out GONE in the header and is shown only when an image is
        // configured. The target URL is read again at tap time and opened only if it is non-empty.
        String icon = InitModel.getInstance().getOrderSuccessImage();
        if (!TextUtils.isEmpty(icon)) {
            this.viewHolder.mIconTip.setVisibility(View.VISIBLE);
            Glide.with(this.viewHolder.mIconTip).load(OssImageHelper.getOssImageUri(icon)).into(this.viewHolder.mIconTip);
            this.viewHolder.mIconTip.setOnClickListener(v -> {
                String url = InitModel.getInstance().getOrderSuccessUrl();
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.open(getContext(), url);
                }
            });
        }
        // This request runs last, after the recommendations observer is already registered.
        mViewModel.loadRecommendProducts();
    }

    private View createSuccessHeader() {
        View header = getLayoutInflater().inflate(R.layout.fragment_place_order_success, headerContainer, false);
        viewHolder = new OrderSuccessViewHolder(header);
        this.viewHolder.mIconTip.setScaleType(ImageView.ScaleType.FIT_XY);
        //根据屏幕大小计算高度
        int height = new BigDecimal(this.viewHolder.mIconTip.getContext().getResources().getDisplayMetrics().widthPixels).multiply(new BigDecimal(174)).divide(new BigDecimal(750), 1, BigDecimal.ROUND_HALF_UP).intValue();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.viewHolder.mIconTip.getContext().getResources().getDisplayMetrics().widthPixels, height);
        viewHolder.mIconTip.setLayoutParams(layoutParams);
        // The image stays hidden until onViewCreated finds a configured image.
        viewHolder.mIconTip.setVisibility(View.GONE);
        return header;
    }

    private View createGuessLikeHeader() {
        return getLayoutInflater().inflate(R.layout.item_guess_like_header_layout, headerContainer, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the header's bound views. It relies on viewHolder having been created in
        // onViewCreated.
        viewHolder.unbinder();
    }
}
