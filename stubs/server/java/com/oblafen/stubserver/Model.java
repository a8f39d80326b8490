// Replacement for the app's REST server, written for this project: the records the server keeps.
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's records, read from seed.json by Gson. Field names are those of the app's entity
 * classes (model/entity/**), so {@link Json#tree} gives the app's JSON directly; fields marked
 * {@link Json.Internal} are the server's own and are never sent.
 */
final class Model {

    private Model() {
    }

    /** A shop ("SHOP", cart group GROUP_MALL) or a warehouse ("DEPOT", GROUP_DEPOT): DepotEntity. */
    static class Depot {
        String id;
        String depotCode;
        String name;
        String depotName;
        String vendorName;
        String depotType;
        String shopType;
        String vendorRegisterTypeStr;
        String logo;
        String depotAddress;
        String address;
        String telPhone;
        String mobile;
        String ownerMobile;
        String userName;
        String beginBusinessString;
        String endBusinessString;
        String deliveriesTime;
        String enableStatus;
        double depotLatitude;
        double depotLongitude;
        int provinceId;
        String provinceBaiduName;
        int cityId;
        String cityBaiduName;
        int districtId;
        String districtBaiduName;
        boolean enableExpress;
        String zipCode;
        @Json.Internal List<String> businessLicense = new ArrayList<>();
        @Json.Internal List<String> foodBusinessLicense = new ArrayList<>();
        /** Shop banner images: DepotAdvEntity {image, url}. */
        @Json.Internal List<Adv> adverts = new ArrayList<>();
        @Json.Internal String description;
    }

    /** AdvertiseEntity {logo, url, actionType} and DepotAdvEntity {image, url}. */
    static class Adv {
        String logo;
        String image;
        String url;
        String actionType;
    }

    /**
     * A category; level 1 holds level-2 children, which hold the level-3 ones products belong to.
     * CategoriesEntity is built from it.
     */
    static class Category {
        String id;
        String name;
        List<Category> children = new ArrayList<>();
    }

    /** BrandsEntity {id, name}. */
    static class Brand {
        String id;
        String name;
    }

    /** A product sold in the depots listed in {@code stock}: ProductEntity. Money is in fen. */
    static class Product {
        String productCode;
        String name;
        String logo;
        List<String> images = new ArrayList<>();
        List<String> introImages = new ArrayList<>();
        /** The level-3 category. */
        long categoryId;
        long price;
        long marketPrice;
        /** Tenths: 8.5 = 85 %; 0 = no discount. */
        float discountRate;
        /** Bottles in a case; the case price is price × packageNumber. */
        int packageNumber = 1;
        String saleStatus = "ON_SALE";
        String salesType = "NORMAL";
        boolean isLooseScale;
        boolean showStock = true;
        @Json.Internal String brandId;
        @Json.Internal String barCode;
        /** Products with the same group are specifications of one another (/product/types). */
        @Json.Internal String specGroup;
        @Json.Internal String specName;
        @Json.Internal int sales;
        /** depotCode → quantity in stock; a depot not listed does not sell the product. */
        @Json.Internal Map<String, Integer> stock = new HashMap<>();
        /** Filter attributes (key as in seed "attributes") → value. */
        @Json.Internal Map<String, String> attrs = new HashMap<>();
    }

    /** A product review: ProductCommentItemEntity. score = stars × 10; images comma-separated. */
    static class Comment {
        @Json.Internal String productCode;
        @Json.Internal String orderCode;
        @Json.Internal long memberId;
        String userName;
        String userLogo;
        int score;
        String content;
        String images;
        Long evaluationTime;
        Long purchaseTime;
        String platformReply;
        /** Seed only: days before server start, turned into evaluationTime (bought three days before). */
        @Json.Internal int daysAgo;
    }

    /**
     * A flash-sale session, a pre-sale or a cut-price campaign. Times are hours relative to the
     * server's start (rounded down to the hour), so there is always something running.
     */
    static class Promotion {
        long id;
        String name;
        @Json.Internal String type;
        @Json.Internal int startOffsetHours;
        @Json.Internal int hours;
        @Json.Internal long start;
        @Json.Internal long end;
        /** Pre-sale: the balance is paid between these days after the order. */
        @Json.Internal int balancePaymentStart;
        @Json.Internal int balancePaymentEnd;
        /** Pre-sale: delivery this many days after the campaign ends. */
        @Json.Internal int predictDays;
        @Json.Internal List<PromoItem> items = new ArrayList<>();
    }

    static class PromoItem {
        String productCode;
        String depotCode;
        long promotionPrice;
        long deposit;
        int stock;
        int sold;
        int limit;
        int participants;
    }

    /** A coupon kind (CouponEntity names); the scope fields say which products it applies to. */
    static class CouponType {
        String couponTypeId;
        String couponName;
        String discountType;
        int faceValue;
        /** The short label the product page and the coupon's goods list show, e.g. 满100减10. */
        String couponLimit;
        String couponLimitDesc;
        /** The least amount (fen) of the goods it applies to for the coupon to be usable. */
        @Json.Internal long threshold;
        String description;
        String vendorName;
        String depotCode;
        @Json.Internal List<String> categoryIds = new ArrayList<>();
        @Json.Internal List<String> productCodes = new ArrayList<>();
        @Json.Internal int validDays;
        @Json.Internal int total;
        @Json.Internal int received;
    }

    /** A member: UserEntity, plus what the server keeps about them. */
    static class User {
        long memberId;
        String account;
        String mobile;
        String nickName;
        String portraitUrl;
        String sexType;
        String birthday;
        String email;
        int memberLevel;
        int point;
        String regTime;
        String accountStateType = "NORMAL";
        String lastSignTime;
        int loginCount;
        long walletBalance;
        boolean hasTurnedOnWallet;
        String userToken;
        String autoToken;
        @Json.Internal String password;
        @Json.Internal String inviteCode;
        @Json.Internal Long referrerId;
        /** When the current mobile was confirmed by SMS for a change of mobile (S4). */
        @Json.Internal long changeMobileCheckedAt;
        @Json.Internal List<Fav> favourites = new ArrayList<>();
        @Json.Internal List<CartLine> cart = new ArrayList<>();
        /** AddressEntity records, as in the seed; for the address area. */
        @Json.Internal List<JsonObject> addresses = new ArrayList<>();
        /** The member's coupons {couponId, couponTypeId, state, receivedDaysAgo}; coupon area. */
        @Json.Internal List<JsonObject> coupons = new ArrayList<>();
        /** MessageEntity records; message area. */
        @Json.Internal List<JsonObject> messages = new ArrayList<>();
        /** The member's own address labels (LabelInfo, labelType "other"); the seed's are shared. */
        @Json.Internal List<JsonObject> labels = new ArrayList<>();
        /** InvoiceEntity records. */
        @Json.Internal List<JsonObject> invoices = new ArrayList<>();
        /** Days signed in, "yyyy-MM-dd"; the seed gives {@link #signDaysAgo}. */
        @Json.Internal List<String> signDays = new ArrayList<>();
        @Json.Internal List<Integer> signDaysAgo = new ArrayList<>();
        /** Sign-in rewards taken: "promotionId|yyyy-MM". */
        @Json.Internal List<String> signRewards = new ArrayList<>();
        @Json.Internal List<PointLog> pointLog = new ArrayList<>();
        @Json.Internal List<Footprint> footprints = new ArrayList<>();
        /** Feedback sent (complaintType, content, createTimestamp). */
        @Json.Internal List<JsonObject> complaints = new ArrayList<>();
    }

    /** IntegralDetailEntity: one change of the member's points. */
    static class PointLog {
        Long createTimestamp;
        String typeName;
        int changeIntegral;
        @Json.Internal int daysAgo;
    }

    /** A product the member looked at. */
    static class Footprint {
        String productCode;
        String depotCode;
        long time;
    }

    /**
     * A gift promotion (SignPromotionEntity): member points or coupons of the listed kinds. Used for
     * the sign-in rewards (due after {@code consecutiveDays} days in a row or {@code monthDays} days
     * in a month), the lucky-order gift and the review gift.
     */
    static class GiftPromotion {
        long promotionId;
        String promotionName;
        String promotionDescription;
        /** MEMBER_POINT or COUPON. */
        String giftType;
        int pointQuantity;
        @Json.Internal List<String> couponTypeIds = new ArrayList<>();
        @Json.Internal int consecutiveDays;
        @Json.Internal int monthDays;
    }

    /**
     * A promotion on a depot's order in the settlement (PreviewPromotionEntity): FULL_REDUCTION takes
     * {@code reduce} off from {@code threshold}, PURCHASE_GIFT adds the gifts. Money in fen.
     */
    static class OrderPromotion {
        long id;
        String name;
        String promotionType;
        @Json.Internal long threshold;
        @Json.Internal long reduce;
        /** Only in this depot (null: every depot). */
        @Json.Internal String depotCode;
        @Json.Internal List<Gift> gifts = new ArrayList<>();
    }

    /** PreviewGiftsProductEntity: a product, member points or a coupon kind. */
    static class Gift {
        String giftType;
        String productCode;
        int quantity = 1;
        int giftIntegral;
        String couponTypeId;
    }

    static class Fav {
        String productCode;
        String depotCode;
        long time;
    }

    /** One cart row: a product in a depot, with an absolute quantity and its tick. */
    static class CartLine {
        String depotCode;
        String productCode;
        int quantity;
        boolean selected = true;
        long addedAt;
    }

    /** An order as seeded; the order area builds OrderEntity from it. */
    static class Order {
        String orderCode;
        long memberId;
        String depotCode;
        /** WAIT_PAY, WAIT_RECEIVE, WAIT_EVALUATION, FINISHED, AFTER_SALE, CANCELED, … */
        String state;
        String orderType = "store";
        String paymentWay;
        long createOrderTime;
        /** Seed only: minutes before server start, turned into createOrderTime. */
        @Json.Internal int createdMinutesAgo;
        List<OrderItem> items = new ArrayList<>();
        /** OrderDeliveryEntity.deliverType: STORE_TRANSPORT, USER_TRANSPORT, THRID_TRANSPORT. */
        String deliverType;
        String expressName;
        String expressNumber;
        String selfCode;
        long deliveryMoney;
        long discountCouponMoneyTotal;
        long addressId;
        String userRemark;
        boolean evaluated;
        /** The after-sales record (OrderRefundEntity names), when there is one. */
        JsonObject returnOrder;
        /** The settlement the order was placed in (several depots give several orders). */
        String summaryCode;
        long endPayTime;
        long paidAt;
        /** When the last pay request was made (the pay status is "pending" for a while after). */
        long payRequestedAt;
        String trxNo;
        long receivedAt;
        /** The member's coupon used on the order (user coupon id). */
        String couponId;
        long discountPromotionMoneyTotal;
        long promotionId;
        /** Pre-sale: the balance due after the deposit. */
        long finalPayment;
        /** Gifts of the order's promotion that are not products (points, coupons), given on receipt. */
        List<Gift> gifts = new ArrayList<>();
        /** The consignee as it was when ordering (AddressEntity); else addressId is looked up. */
        JsonObject consignee;
        /** The lucky-order gift, handed out when the member confirms receipt. */
        GiftPromotion luckyGift;
        /** {score, like} once the delivery is rated. */
        JsonObject deliveryEvaluation;
        /** State before an after-sales application, restored when it is withdrawn. */
        String stateBeforeReturn;
        boolean deleted;
    }

    static class OrderItem {
        String productCode;
        int quantity;
        /** The unit price paid (fen); pre-sale: the full price. */
        long price;
        /** CartItemEntity.type: normal, seckill, presell, cut_price_sale, present (a gift). */
        String type;
        long deposit;
        /** The promotion the item was bought in (seckill, pre-sale, cut-price), 0 for none. */
        long promotionId;
    }
}
