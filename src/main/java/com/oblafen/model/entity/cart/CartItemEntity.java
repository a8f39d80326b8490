/*
 * One cart line item with prices, quantities, a promotion type and state flags, parcelled inside
 * CartGroupEntity. Derived getters choose fallbacks: the display name prefers productName, the
 * quantity prefers quantity over amount, and the merged quantity adds the shop and depot counts.
 * getGroupProductCode builds a composite "group|productCode|depotCode" key, and the static to*
 * helpers split that key apart again. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.oblafen.model.entity.cart;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 购物车单品
 */
public class CartItemEntity implements Parcelable, Cloneable {
    public int amount;

    public boolean canBuy;

    public int createTime;

    public long finalPrice;

    public String logo;

    public String message;

    public String name;

    public int packageNumber;

    public String predictTime;

    public long price;

    public String productCode;

    public String scale;

    public boolean selected;

    public String shippingLevel;

    public int updateTime;

    public long categoryId;
    public long brandId;
    public long fclPrice;
    public int quantity;
    public int stockAmount;
    public String productName;
    /**
     * Holds one of the TAG_ constants and drives getTagText; an unknown or null value gives an
     * empty label.
     */
    public String type;
    public static final String TAG_SECKILL = "seckill"; //秒
    public static final String TAG_CUT_PRICE_SALE = "cut_price_sale"; //拍
    public static final String TAG_DISCOUNT = "DISCOUNT";//折
    public static final String TAG_PRESELL = "presell";//预售
    public static final String TAG_PURCHASE_GIFT = "present";//购赠
    public static final String TAG_LUCKY_ORDER = "LUCKY_ORDER"; //首购好礼
    public static final String TAG_PURCHASE_LOTTERY = "PURCHASE_LOTTERY"; //抽奖
    public static final String TAG_RAISE_PRICE_REDEMPTION = "promotion";//换购
    public static final String TAG_SIGNATURE = "SIGNATURE"; //签名
    public static final String TAG_SPECIAL_OFFER = "SPECIAL_OFFER";//特价
    public static final String TAG_ESPECIAL = "especial";//特价
    public static final String TAG_USER_FIRST_ORDER_CUT = "USER_FIRST_ORDER_CUT";//用户首下单立减

    public static final String TAG_NORMAL = "normal";//正常
    public boolean offSale;
    public String itemCode;
    public String depotCode;
    public String promotionType;
    public String salesType;
    public static final String SALES_TYPE_NORMAL = "NORMAL";//正常商品
    public static final String SALES_TYPE_PRESALE = "PRESALE";//预售商品

    /**
     * 码重信息
     */
    public boolean isLooseScale;
    /**
     * shopQuantity and depotQuantity are private counts set separately and summed by
     * getMergeQuantity; both start at 0.
     */
    private int shopQuantity;

    public void setShopQuantity(int shopQuantity) {
        this.shopQuantity = shopQuantity;
    }

    /**
     * Example: 2 in the shop and 3 in the depot give 5, by plain int addition.
     */
    public int getMergeQuantity() {
        return getShopQuantity() + getDepotQuantity();
    }
    public int getShopQuantity() {
        return shopQuantity;
    }

    public void setDepotQuantity(int depotQuantity) {
        this.depotQuantity = depotQuantity;
    }

    public int getDepotQuantity() {
        return depotQuantity;
    }

    //仓库数量
    private int depotQuantity = 0;
    //原价
    public long marketPrice;
    //折扣率
    public float discountRate;

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Without a group the key is just productCode. With group "GROUP_MALL", productCode "P1" and
     * depotCode "D2" it is "GROUP_MALL|P1|D2". A null depotCode becomes the text "null" through
     * string concatenation.
     */
    public String getGroupProductCode() {
        return TextUtils.isEmpty(group) ? productCode : getGroup() + "|" + productCode +"|"+depotCode;
    }

    /**
     * The pattern "[|]" puts the pipe in a character class, because a bare | is regex alternation
     * and would split between every character. A null argument throws inside the try, and the
     * method returns "".
     */
    public static String toGroup(String groupProductCode) {
        String group = "";
        try {
            String[] split = groupProductCode.split("[|]");
            group = split[0];
        } catch (Exception e) {
        }
        return group;
    }
    /**
     * Returns the second segment, or "" when there is none. A key built without a group, such as
     * "P1", has only one segment, so the index error is caught and "" comes back.
     */
    public static String toProductCode(String groupProductCode) {
        String group = "";
        try {
            String[] split = groupProductCode.split("[|]");
            group = split[1];
        } catch (Exception e) {
        }
        return group;
    }

    /**
     * String.split drops trailing empty segments, so "G|P1|" splits into two parts and this also
     * returns "".
     */
    public static String toDepotCode(String groupProductCode) {
        String group = "";
        try {
            String[] split = groupProductCode.split("[|]");
            group = split[2];
        } catch (Exception e) {
        }
        return group;
    }

    private String group;


    /**
     * Maps type to a short Chinese badge label. Each check is written as TAG_X.equals(type), so a
     * null type falls through to "". TAG_SPECIAL_OFFER and TAG_ESPECIAL share a label, as do
     * TAG_SIGNATURE and TAG_LUCKY_ORDER.
     */
    public String getTagText() {
        if (TAG_SECKILL.equals(type)) {//秒
            return "秒";
        } else if (TAG_CUT_PRICE_SALE.equals(type)) {
            return "拍";
        } else if (TAG_DISCOUNT.equals(type)) {
            return "折扣";
        } else if (TAG_PRESELL.equals(type)) {//预售
            return "预售";
        } else if (TAG_PURCHASE_GIFT.equals(type)) {
            return "赠品";
        } else if (TAG_PURCHASE_LOTTERY.equals(type)) {
            return "奖";
        } else if (TAG_RAISE_PRICE_REDEMPTION.equals(type)) {//换购
            return "换购";
        } else if (TAG_SIGNATURE.equals(type)) { //礼
            return "礼";
        } else if (TAG_SPECIAL_OFFER.equals(type) || TAG_ESPECIAL.equals(type)) {//特价
            return "特价";
        } else if (TAG_USER_FIRST_ORDER_CUT.equals(type)) {//立减
            return "满减";
        } else if (TAG_LUCKY_ORDER.equals(type)) {//首购送礼
            return "礼";
        } else {
            return "";
        }
    }

    public String getName() {
        // Falls back to name only when productName is null or empty; a null name is then returned
        // as is.
        return TextUtils.isEmpty(productName) ? name : productName;
    }

    public int getQuantity() {
        // Example: quantity 0 and amount 3 return 3; any quantity above zero wins, whatever amount
        // holds.
        return quantity > 0 ? quantity : amount;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getBrandId() {
        return brandId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format: the constructor below reads the same 33 values in
        // the same order, with each boolean sent as one byte. A new field must be written and read
        // at the same position, or every later value is read from the wrong bytes.
        dest.writeInt(this.amount);
        dest.writeByte(this.canBuy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.createTime);
        dest.writeLong(this.finalPrice);
        dest.writeString(this.logo);
        dest.writeString(this.message);
        dest.writeString(this.name);
        dest.writeInt(this.packageNumber);
        dest.writeString(this.predictTime);
        dest.writeLong(this.price);
        dest.writeString(this.productCode);
        dest.writeString(this.scale);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.shippingLevel);
        dest.writeInt(this.updateTime);
        dest.writeLong(this.categoryId);
        dest.writeLong(this.brandId);
        dest.writeLong(this.fclPrice);
        dest.writeInt(this.quantity);
        dest.writeInt(this.stockAmount);
        dest.writeString(this.productName);
        dest.writeString(this.type);
        dest.writeInt(this.depotQuantity);
        dest.writeByte(this.offSale ? (byte) 1 : (byte) 0);
        dest.writeString(this.itemCode);
        dest.writeString(this.depotCode);
        dest.writeString(this.promotionType);
        dest.writeInt(this.shopQuantity);
        dest.writeString(this.group);
        dest.writeLong(this.marketPrice);
        dest.writeFloat(this.discountRate);
        dest.writeString(this.salesType);
        dest.writeByte(this.isLooseScale ? (byte) 1 : (byte) 0);
    }

    public CartItemEntity() {
    }

    /**
     * Any nonzero byte reads as true. The private group, shopQuantity and depotQuantity fields are
     * restored here directly, without going through their setters.
     */
    protected CartItemEntity(Parcel in) {
        this.amount = in.readInt();
        this.canBuy = in.readByte() != 0;
        this.createTime = in.readInt();
        this.finalPrice = in.readLong();
        this.logo = in.readString();
        this.message = in.readString();
        this.name = in.readString();
        this.packageNumber = in.readInt();
        this.predictTime = in.readString();
        this.price = in.readLong();
        this.productCode = in.readString();
        this.scale = in.readString();
        this.selected = in.readByte() != 0;
        this.shippingLevel = in.readString();
        this.updateTime = in.readInt();
        this.categoryId = in.readLong();
        this.brandId = in.readLong();
        this.fclPrice = in.readLong();
        this.quantity = in.readInt();
        this.stockAmount = in.readInt();
        this.productName = in.readString();
        this.type = in.readString();
        this.depotQuantity = in.readInt();
        this.offSale = in.readByte() != 0;
        this.itemCode = in.readString();
        this.depotCode = in.readString();
        this.promotionType = in.readString();
        this.shopQuantity = in.readInt();
        this.group = in.readString();
        this.marketPrice = in.readLong();
        this.discountRate = in.readFloat();
        this.salesType = in.readString();
        this.isLooseScale = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CartItemEntity> CREATOR = new Parcelable.Creator<CartItemEntity>() {
        @Override
        public CartItemEntity createFromParcel(Parcel source) {
            return new CartItemEntity(source);
        }

        @Override
        public CartItemEntity[] newArray(int size) {
            return new CartItemEntity[size];
        }
    };
}
