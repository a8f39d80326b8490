/*
 * Renders one card per shop in an order preview: shop name, contact line and address, up to two
 * product thumbnails, payable amount, item count, and coupon, promotion and gift rows. bindOrder
 * is the path for every card. showActions and the three click listeners are adapter-wide settings
 * read during bind. A tap on a coupon, promotion or gift row tags the tapped view with that card's
 * entity before calling the listener, so listeners use getTag() to know which shop was tapped. A
 * tap on the card itself opens CommodityListFragment with that shop's items.
 */
package com.oblafen.ui.order.preview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.preview.PreviewOrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.preview.viewholder.OrderGoodsViewHolder;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.SettingsItemView;

import java.io.Serializable;
import java.util.ArrayList;

public class PreviewShopAdapter extends BaseQuickAdapter<PreviewOrderEntity, OrderGoodsViewHolder> {

    /**
     * Defaults to false, which hides the coupon, promotion and gift rows on every card.
     */
    private boolean showActions;

    /**
     * While a listener is null, tapping its row does nothing.
     */
    private View.OnClickListener couponClickListener;
    private View.OnClickListener promotionClickListener;
    private View.OnClickListener giftClickListener;

    public PreviewShopAdapter() {
        super(R.layout.view_order_goods_layout);
    }

    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    public void setOnCouponClickListener(View.OnClickListener onCouponClickListener) {
        this.couponClickListener = onCouponClickListener;
    }

    public void setOnPromotionClickListener(View.OnClickListener onPromotionClickListener) {
        this.promotionClickListener = onPromotionClickListener;
    }

    public void setOnGiftClickListener(View.OnClickListener onGiftClickListener) {
        this.giftClickListener = onGiftClickListener;
    }

    @Override
    protected void convert(OrderGoodsViewHolder holder, PreviewOrderEntity data) {
        bindOrder(holder, data);
    }

    protected void bindOrder(OrderGoodsViewHolder holder, PreviewOrderEntity entity) {
        holder.textTitle.setText(entity.depot.depotName);
        String title1;

        String name = entity.depot.userAccount != null && !entity.depot.userAccount.equals("") ? entity.depot.userAccount : "";

        // The mobile number gets a leading space and a trailing newline, so name "A" and mobile
        // "123" give "A 123\n" and the address starts on the next line. With no mobile, the name
        // and address run together with nothing between them.
        String mobile = entity.depot.mobile != null && !entity.depot.mobile.equals("") ? " " + entity.depot.mobile + "\n" : "";

        title1 = name + mobile + entity.depot.address;
        holder.mTextViewLocation.setText(title1);

        final ArrayList<CartItemEntity> goodsList = entity.items;
        // Three cases follow: exactly one item, two or more items, and a null or empty list.
        if ((goodsList != null) && (goodsList.size() > 0)) {

            // One item shows the first thumbnail and hides the second slot.
            if (goodsList.size() == 1) {

                holder.icon.setVisibility(View.VISIBLE);
                holder.textNumber.setVisibility(View.VISIBLE);
                CartItemEntity cartItem = goodsList.get(0);
                Glide.with(holder.itemView.getContext()).load(OssImageHelper.getOssImageUri(cartItem.logo))
                        .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(holder.icon);

                holder.textNumber.setText("x" + cartItem.getQuantity());


                holder.icon2.setVisibility(View.GONE);
                holder.textNumber2.setVisibility(View.GONE);


                // A single presale item shows the payable amount labelled as a deposit, hides
                // subtotalLabel and hides the coupon and promotion rows.
                if (TextUtils.equals("PRESALE", cartItem.salesType)) {
                    holder.totalMoney.setText("定金：" + PriceFormatter.formatPrice(entity.payableAmount));
                    holder.subtotalLabel.setVisibility(View.INVISIBLE);
                    setButtonsVisibility(holder, View.GONE);
                } else {
                    holder.totalMoney.setText(PriceFormatter.formatPrice(entity.payableAmount));
                    setButtonsVisibility(holder, View.VISIBLE);
                    holder.subtotalLabel.setVisibility(View.VISIBLE);
                }


            } else {

                // The empty branch never sets subtotalLabel, so it keeps whatever
                // visibility an earlier bind left on a recycled holder.
                holder.icon.setVisibility(View.VISIBLE);
                holder.textNumber.setVisibility(View.VISIBLE);
                // Only the first two items get thumbnails. Later items count only toward the total
                // and the list screen.
                CartItemEntity cartItem = goodsList.get(0);
                Glide.with(holder.itemView.getContext()).load(OssImageHelper.getOssImageUri(cartItem.logo))
                        .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(holder.icon);

                holder.textNumber.setText("x" + cartItem.getQuantity());


                holder.icon2.setVisibility(View.VISIBLE);
                holder.textNumber2.setVisibility(View.VISIBLE);
                CartItemEntity item = goodsList.get(1);
                Glide.with(holder.itemView.getContext()).load(OssImageHelper.getOssImageUri(item.logo))
                        .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(holder.icon2);

                holder.textNumber2.setText("x" + item.getQuantity());
                holder.totalMoney.setText(PriceFormatter.formatPrice(entity.payableAmount));
                setButtonsVisibility(holder, View.VISIBLE);
                holder.subtotalLabel.setVisibility(View.VISIBLE);
            }

        } else {
            // With no items, both thumbnail slots are hidden but the amount and buttons still
            // show.
            holder.icon.setVisibility(View.GONE);
            holder.textNumber.setVisibility(View.GONE);
            holder.icon2.setVisibility(View.GONE);
            holder.textNumber2.setVisibility(View.GONE);

            holder.totalMoney.setText(PriceFormatter.formatPrice(entity.payableAmount));
            setButtonsVisibility(holder, View.VISIBLE);
        }

        // Counts units, not lines: lines with quantities 2 and 3 give "共5件".
        int count = 0;

        if (entity.items != null) {
            for (CartItemEntity cartItemEntity : entity.items) {
                count += cartItemEntity.quantity;
            }
        }

        holder.textTotal.setText("共" + count + "件");
        // Hidden on every bind, whatever the entity holds.
        holder.orderCouponLinear.setVisibility(View.GONE);
        ViewClicks.clicks(holder.itemView).subscribe(v -> {
            // Uses the same "KEY_LIST" key that CommodityListFragment reads. The cast means the
            // item's context must be an Activity.
            IntentBuilder.create().putSerializableExtra("KEY_LIST", (Serializable) goodsList).startFragment((Activity) holder.itemView.getContext(), CommodityListFragment.class);
        });

        final SettingsItemView viewCoupon = holder.getView(R.id.view_coupon);
        viewCoupon.setSubTitleText(getCouponText(entity));

        // The entity is attached to the view at tap time, just before the listener runs.
        viewCoupon.setOnClickListener(v -> {
            if (couponClickListener != null) {
                v.setTag(entity);
                couponClickListener.onClick(v);
            }
        });

        final SettingsItemView viewDiscountActivity = holder.getView(R.id.view_discount_activity);
        viewDiscountActivity.setSubTitleText(getPromotionText(entity));
        viewDiscountActivity.setOnClickListener(v -> {
            if (promotionClickListener != null) {
                v.setTag(entity);
                promotionClickListener.onClick(v);
            }
        });

        final SettingsItemView viewGiftGood = holder.getView(R.id.view_gift_good);
        // isGiftPromotion lets through only PURCHASE_GIFT and RAISE_PRICE_REDEMPTION. The
        // redemption type gets the purchase title, and the gift type gets the check-complimentary
        // title.
        if (isGiftPromotion(entity)) {
            if ("RAISE_PRICE_REDEMPTION".equals(entity.selectedPromotionDetail.promotionType)) {
                viewGiftGood.setTitleText(viewGiftGood.getResources().getString(R.string.text_purchase_goods));
            } else {
                viewGiftGood.setTitleText(viewGiftGood.getResources().getString(R.string.text_check_complimentary));
            }
            viewGiftGood.setVisibility(View.VISIBLE);
            viewGiftGood.setOnClickListener(v -> {
                if (giftClickListener != null) {
                    v.setTag(entity);
                    giftClickListener.onClick(v);
                }
            });
        } else {
            // Only the row is hidden; a click listener set by an earlier bind of this holder stays
            // attached.
            viewGiftGood.setVisibility(View.GONE);
        }

        // Runs last, so when actions are off it overrides the visibility that setButtonsVisibility
        // and the gift branch set above.
        if (!showActions) {
            viewCoupon.setVisibility(View.GONE);
            viewDiscountActivity.setVisibility(View.GONE);
            viewGiftGood.setVisibility(View.GONE);
        }
    }

    /**
     * Checks for null before reading promotionType, so an entity with no selected promotion simply
     * returns false.
     */
    private boolean isGiftPromotion(PreviewOrderEntity entity) {
        return entity.selectedPromotionDetail != null && ("PURCHASE_GIFT".equals(entity.selectedPromotionDetail.promotionType)
                || "RAISE_PRICE_REDEMPTION".equals(entity.selectedPromotionDetail.promotionType)
        );
    }

    /**
     * Returns the selected promotion's title. With no selection, it returns the "no promotion
     * available" text when there are no options and the "not using a promotion" text when options
     * exist.
     */
    private String getPromotionText(PreviewOrderEntity entity) {
        if (entity.selectedPromotionDetail == null) {
            if (entity.optionalPromotions == null || entity.optionalPromotions.size() == 0) {
                return "无满足促销";
            }

            return "不使用促销";
        } else {
            return entity.selectedPromotionDetail.getTitle();
        }
    }

    /**
     * Same rule as the promotion text: a null or empty list of coupon options counts as no coupons
     * available.
     */
    private String getCouponText(PreviewOrderEntity entity) {
        if (entity.selectedCouponDetail == null) {
            if (entity.optionalCoupons == null || entity.optionalCoupons.size() == 0) {
                return "无可用优惠券";
            }

            return "不使用优惠券";
        } else {

            return entity.selectedCouponDetail.getTitle();
        }
    }

    /**
     * Sets only the discount and coupon rows together; the gift row is handled separately in
     * bindOrder.
     */
    private void setButtonsVisibility(OrderGoodsViewHolder holder, int visibility) {
        holder.viewDiscountActivity.setVisibility(visibility);
        holder.viewCoupon.setVisibility(visibility);
    }
}
