/*
 * Renders the goods section of an order detail. setDepotName fills and hides the header. setItem
 * then fills itemContainer either with one flat list of product rows or, when the order is split
 * across shops, with one inflated shop card per DepotEntity holding its own rows and amounts.
 * setItemProducts builds each row and opens the product detail screen on tap. setDepotName must
 * run before setItem, because the row builder reads orderEntity, which only setDepotName assigns.
 */
package com.oblafen.ui.order.detail;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.simplifyspan.SimplifySpanBuild;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.HtmlImageGetter;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsViewHolder extends BaseViewHolder {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.location_tv)
    TextView locationTv;
    @BindView(R.id.location_ll)
    LinearLayout locationLinear;
    @BindView(R.id.item_container)
    LinearLayout itemContainer;

    /**
     * Stored by setDepotName and read by setItemProducts to decide whether names get the presell
     * icons.
     */
    private OrderEntity orderEntity;

    public OrderGoodsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setDepotName(OrderEntity order) {
        orderEntity = order;
        // Codes starting with "SO" get a fixed title; other codes show depotName, with null shown
        // as empty.
        if (order.orderCode.startsWith("SO")) {
            textTitle.setText("商品列表");
        } else {
            textTitle.setText(order.depotName == null ? "" : order.depotName);
        }
        locationTv.setText(order.depotAddress);
        // The header is hidden here; setItem shows it again only on the single-shop path, where
        // orderShopItems is null.
        textTitle.setVisibility(View.GONE);
        locationLinear.setVisibility(View.GONE);
    }

    public void setItem(OrderEntity order) {
        List<DepotEntity> depotEntitys = order.orderShopItems;
        // The container is cleared first so that rebinding doesn't append the rows a second time.
        if (itemContainer == null) return;
        itemContainer.removeAllViews();
        // No shop breakdown means one shop: the order's own items and depotCode are used, and the
        // header is made visible.
        if (null == order.orderShopItems) {
            setItemProducts(order.orderItems, order.depotCode, itemContainer);
            textTitle.setVisibility(View.VISIBLE);
            locationLinear.setVisibility(View.VISIBLE);
            return;
        }
        //合单 订单状态
        for (int i = 0; i < depotEntitys.size(); i++) {
            View view = LayoutInflater.from(itemContainer.getContext()).inflate(R.layout.item_shop_info_layout, itemContainer, false);
            DepotEntity entity = depotEntitys.get(i);
            TextView tv_text_title = view.findViewById(R.id.text_title);
            TextView tv_location_tv = view.findViewById(R.id.location_tv);
            TextView tv_text_money_tv = view.findViewById(R.id.text_money_tv);
            LinearLayout ll_product = view.findViewById(R.id.product_ll);
            TextView tv_text_coupon_price_tv = view.findViewById(R.id.text_coupon_price_tv);
            TextView tv_text_promotion_price_tv = view.findViewById(R.id.text_promotion_price_tv);
            TextView tv_text_delivery_price_tv = view.findViewById(R.id.text_delivery_price_tv);
            view.findViewById(R.id.payableAmount_ll).setVisibility(View.VISIBLE);
            //设置view
            if (i == depotEntitys.size() - 1) {
                view.findViewById(R.id.divider_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
            }
            tv_text_title.setText(entity.depotName);
            tv_location_tv.setText(entity.depotAddress);
            tv_text_money_tv.setText(PriceFormatter.formatPrice(entity.payableAmount));
            // Coupon and promotion totals get a minus sign only when positive, so a 0 total shows
            // without one.
            tv_text_coupon_price_tv.setText(((entity.shopCouponMoneyTotal > 0 ? "-" : "") + PriceFormatter.formatPrice(entity.shopCouponMoneyTotal)));
            tv_text_promotion_price_tv.setText(((entity.shopPromotionMoneyTotal > 0 ? "-" : "") + PriceFormatter.formatPrice(entity.shopPromotionMoneyTotal)));
            // Delivery money comes from the whole order, so every shop card shows the same value;
            // a missing delivery shows 0.
            tv_text_delivery_price_tv.setText(PriceFormatter.formatPrice(order.delivery == null ? 0L : order.delivery.deliveryMoney));
            // For presell orders, only the order's first item decides the card amount. A finished
            // loose-scale order shows payableAmount plus finalPayment. An unfinished loose-scale
            // order keeps the shop's payableAmount. A fixed-quantity item shows quantity times
            // price with its discount applied.
            if (TextUtils.equals("presell", order.orderType)) {
                ArrayList<CartItemEntity> orderItems = order.orderItems;
                if (orderItems != null && orderItems.size() > 0) {

                    if (orderItems.get(0).isLooseScale) {
                        //称重商品
                        if (TextUtils.equals(order.state, "FINISHED")) {//已完结
                            // The order-level sum is passed through String and Double so it can be
                            // shown with formatDecimalPrice instead of formatPrice.
                            tv_text_money_tv.setText(PriceFormatter.formatDecimalPrice(Double.valueOf(String.valueOf(order.payableAmount + order.finalPayment)).doubleValue()));
                        }
                    } else {
                        CartItemEntity cartItemEntity = orderItems.get(0);
                        // discountRate is on a 10 scale, so 8 means 80 percent. For example, 2
                        // items at 50 with rate 8 give 100 * 8 / 10 = 80. A rate of 0 or less
                        // means no discount, as in the unit price below.
                        float fullAmount = cartItemEntity.quantity * cartItemEntity.price;
                        Double money = Double.valueOf(String.valueOf(cartItemEntity.discountRate > 0 ? cartItemEntity.discountRate * fullAmount / 10f : fullAmount));
                        tv_text_money_tv.setText(PriceFormatter.formatDecimalPrice(money.doubleValue()));
                    }
                }
            }
            // Rows go into this card's product_ll with the shop's own depotCode, so a tap opens
            // the product for that shop.
            setItemProducts(entity.orderItems, entity.depotCode, ll_product);
            itemContainer.addView(view);
        }

    }

    public void setItemProducts(List<CartItemEntity> products, final String depotCode, LinearLayout mItemContainer) {
        // A null or empty list adds nothing and leaves the container's visibility unchanged.
        if (products == null || products.size() == 0) return;
        for (int i = 0; i < products.size(); i++) {
            final CartItemEntity product = products.get(i);
            // Rows are inflated with itemContainer's context and layout params but added to
            // mItemContainer, which may be a shop card's product list.
            final View view = LayoutInflater.from(itemContainer.getContext()).inflate(R.layout.item_goods_layout, itemContainer, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            Glide.with(imageView)
                    .load(OssImageHelper.getOssImageUri(product.logo))
                    .apply(RequestOptions.fitCenterTransform()
                            .placeholder(R.mipmap.product_placeholder_edge))
                    .into(imageView);
            TextView textName = (TextView) view.findViewById(R.id.text_name);
            if (textName != null) {
                // Presell names are HTML with inline icons resolved by HtmlImageGetter:
                // loose-scale items get two icons, others get one. Other orders get an optional
                // red-bordered tag label before the name, and a null name shows as empty.
                if (TextUtils.equals(orderEntity.orderType, "presell")) {
                    String name = product.getName();
                    textName.setText(Html.fromHtml(product.isLooseScale ? "<img src=\"ic_scattered\"/>\t<img src=\"ic_advance\"/>\t" + name : "<img src=\"ic_advance\"/>\t" + name, new HtmlImageGetter(textName), null));
                } else {
                    SimplifySpanBuild spanBuilder = new SimplifySpanBuild();
                    String tag = product.getTagText();
                    if (!TextUtils.isEmpty(tag)) {
                        spanBuilder.append(new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(tag, Color.WHITE,
                                DensityUtil.dpToPx(13f), Color.RED).showBorder(Color.RED, 1f).setLabelBgRadius(1f).setPadding(4).setGravity(2));
                        spanBuilder.append(" ");
                    }
                    spanBuilder.append(product.getName() == null ? "" : product.getName());
                    textName.setText(spanBuilder.build());
                }
            }
            TextView textPrice = (TextView) view.findViewById(R.id.text_price);
            if (textPrice != null) {
                // The unit price uses the same 10-scale discount as the totals: price 30 at rate 7
                // shows 21, and a rate of 0 or less leaves the price unchanged.
                float price = product.price;
                if (product.discountRate > 0) {
                    price = product.price * product.discountRate / 10f;
                }
                textPrice.setText(PriceFormatter.formatDecimalPrice(price));
            }
            TextView textNumber = (TextView) view.findViewById(R.id.text_number);
            if (textNumber != null) {
                textNumber.setText("x " + product.quantity);
            }

            // The product is read back from the tag at click time. depotCode is captured per row,
            // so the detail screen gets the shop that the item belongs to.
            view.setTag(product);
            ViewClicks.clicks(view).subscribe(pa ->{
                if (view.getTag() instanceof CartItemEntity) {
                    CartItemEntity entity = (CartItemEntity) view.getTag();
                    ProductDetailActivity.launch(getActivity(), entity.productCode, depotCode, CartManager.getInstance().isSelectable());
                }
            });
            mItemContainer.addView(view);

        }
        // Shown only once at least one row has been added, because empty lists return early.
        mItemContainer.setVisibility(View.VISIBLE);

    }
}
