/*
 * Plain data for one group of a shop order preview: regular and trade-up items, amount and
 * quantity, depot, delivery details, the selected and available coupons, promotions, gifts and
 * delivery options. ShopPreviewEntity holds two of these, as flagOrder and storeOrder.
 */
package com.oblafen.model.entity.preview;

import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.cart.CartItemEntity;

import java.util.ArrayList;

// 分组预览订单信息
public class ShopGroupOrderEntity {

    public ArrayList<CartItemEntity> items;            // 普通商品
    public ArrayList<CartItemEntity> selectRaisePriceProducts; // 已选换购商品
    public ArrayList<CartItemEntity> optionalRaisePriceProducts; // 可选换购商品

    public long productsAmount;             // 总计金额
    public int quantity;                    // 数量
    public DepotEntity depotRespVo;

    public PreviewShopOptionalDeliveryEntity deliveryRespVo;    // 配送相关信息集合
    public PreviewCouponEntity coupon;      // 优惠券
    public ArrayList<PreviewCouponEntity> coupons;    // 全部优惠券
    public PreviewPromotionEntity promotion;

    public ArrayList<PreviewPromotionEntity> optionalPromotions;    // 可选活动列表
    public ArrayList<ShopPreviewGiftsProductEntity> selectedComplimentaryGifts; // 已选赠品列表
    public ArrayList<ShopPreviewGiftsProductEntity> optionalComplimentaryGifts; // 可选赠品列表
    public ArrayList<PreviewShopOptionalDeliveryEntity> optionalDeliverys; // 可选配送方式
}
