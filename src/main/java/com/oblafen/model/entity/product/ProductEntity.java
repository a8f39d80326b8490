/*
 * Describes one product with its prices, stock, promotion and display fields, extends
 * CouponEntity, and is sent between Android components as a Parcel. writeToParcel and the Parcel
 * constructor walk the same long list of fields in the same order, including the inherited ts and
 * the private list-display fields at the end, and nested parcelables go through their own
 * CREATORs. Several getters derive values instead of returning fields: getSellOff clamps the
 * discount, getQuantity picks a stock count from the current user's role, and the image getters
 * turn stored paths into OSS image addresses.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblafen.app.OssImageHelper;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    : 商品详情列表
 */

@SuppressWarnings("unused")
public class ProductEntity extends CouponEntity implements Parcelable {


    /** 商品下架 */
    public static final String PRODUCT_OFF_SALE = "OFF_SALE";
    /** 商品上架 */
    public static final String PRODUCT_ON_SALE  = "ON_SALE";

    // 商品状态
    /** 抢购中（可以购买） */
    public static final String PRODUCT_STATUS_IMMEDIATELY_BUY = "IMMEDIATELY_BUY";
    /** 即将开始（不能购买） */
    public static final String PRODUCT_STATUS_NOT_START       = "NOT_START";
    /** 已售罄（不能购买） */
    public static final String PRODUCT_STATUS_SELL_OUT        = "SELL_OUT";
    /** 已完成 */
    public static final String PRODUCT_STATUS_COMPLETE        = "COMPLETE";
    /** 已抢到 */
    public static final String PRODUCT_STATUS_HAD_BUY         = "HAD_BUY";

    // 秒杀状态
    /** 还未开始 */
    public static final String PROMOTION_STATUS_NOT_START     = "NOT_START";
    /** 已开始 */
    public static final String PROMOTION_STATUS_HAS_STARTED   = "HAS_STARTED";
    /** 已经结束 */
    public static final String PROMOTION_STATUS_FINISHED      = "FINISHED";

    // 上架状态
    /** 商品上架 */
    public static final String SALE_STATUS_ON                   = "ON_SALE";
    /** 商品下架 */
    public static final String SALE_STATUS_OFF                  = "OFF_SALE";
    /** 普通销售商品类商品类型 */
    public static final String SALES_TYPE_NORMAL                = "NORMAL";
    /** 预售商品类商品类型 */
    public static final String SALES_TYPE_PRESALE               = "PRESALE";

    /** 尾款支付结束 */
    public   int    balancePaymentEnd;
    /** 尾款支付开始 */
    public   int    balancePaymentStart;
    /** 定金 */
    public   long   deposit;
    /** 折扣率 */
    public   float  discountRate;
    /** 是否散装称重 */
    public   boolean isLooseScale;
    /** 商品缩略图 */
    public   String logo;
    /** 商品名称 */
    public String name;
    /** 整装单价 */
    public   long   fclSinglePrice;
    /** 整装 市场价 */
    public   long   fclMarketPrice;
    /** 整装出售 商户-当前价 */
    public   long   fclPrice;
    /** 仓库名称 */
    public String depotName;
    /** 商品介绍 */
    public   List<String> introImages;
    /** 商品图片 */
    public   List<String> images;
    /** 包装数量 */
    public   int    packageNumber;
    /** 预计可发货时间 */
    public String predictTime;
    /** 地址 */
    public   String address;
    /** 个人、商户-当前价 */
    public   long   price;
    /** 个人-市场价 */
    public   long   ewalletMarketPrice;
    /** 个人-价格 */
    public   long   ewalletPrice;
    /** 整装卖（个人） */
    public   long   ewalletFclPrice;
    /** 整装卖（个人）市场价 */
    public   long   ewalletFclMarketPrice;
    /** 商户-市场价格 */
    public   long   marketPrice;
    /** 商户-建议零售价 */
    public   long   normalPrice;
    /** 商品ID */
    public String productCode;
    /** 商品标签 */
    public   List<String> productPromotionTag;
    /** 当前优惠券信息 */
    public   ProductCouponTagEntity couponNames;
    /** 商品库存数量 */
    public   int    quantity;
    /**
     * Paired with endBusinessString; in the Parcel the end value is written and read before the
     * begin value, and both sides must keep that order.
     */
    public   String beginBusinessString;
    public   String endBusinessString;
    /** 商品状态（上架/下架） */
    public String saleStatus;
    /** 商品名称 */
    public String productName;
    /** 商品类型（普通商品/预售商品） */
    public String productType;
    /** 埋点统计 */
    public String traceId;
    /** 仓库库存数量 */
    public   int    warehouseQuantity;
    /** 类目id */
    public   long   categoryId;
    /** 商品仓库信息 */
    public   DepotEntity vendorVo;
    /** 抢购剩余时间（毫秒） */
    public   long   leftEndTimeMillisecond;
    /** 距抢购开始时间（毫秒） */
    public   long   leftStartTimeMillisecond;
    /** 限购数量 */
    public   int    limitPurchaseQuantity;
    /** 促销价格 */
    public   long   promotionPrice;
    /** 秒杀状态 */
    public   String promotionStatus;
    /** 商品购买状态 */
    public String productStatus;
    /** 打折百分比 如98折 值为98 */
    public   int    sellOffPercent;
    /** 个人端秒杀的时候显示在价格上的标签 */
    public   String promotionTag;
    /** 杀价金额（原价 - 降价） */
    public   long   cutPrice;
    /** 参加秒杀人数 */
    public   int    participateMemberCount;
    public   String salesType;
    /** 预计送货时间 */
    public   long   deliverTime;


    /** 是否显示库存 */
    public   boolean showStock;
    /** 商品详情相关推荐页面是否显示在页面上 */
    public   boolean showRelevance;


    /** 是否收藏 */
    public   boolean isFavourite;

    /** 是否选中 */
    public boolean isChecked;
    /** 库存 */
    public   int    stockAmount; //大库存数量
    /** 不含团购的价格 */
    public long priceExcludeGroupPurchase ;

    /**
     * Starts as an empty list in both constructors; reading from a Parcel replaces it with
     * whatever list was written, which is null if null was written.
     */
    public ArrayList<ProductPromotionEntity> promotionBasicInfoVos;

    /**
     * position defaults to "0" so a freshly built product has a non-null position before anyone
     * calls setPosition.
     */
    public ProductEntity () {
        this.promotionBasicInfoVos = new ArrayList<>();
        this.position = "0";

    }

    /**
     * The defaults set in the first two lines are replaced by the Parcel's values, position
     * included. Every read below must match the write at the same step of writeToParcel; for
     * example images is read before introImages because it is written before it, and reading them
     * the other way round would swap the two lists without any error.
     */
    protected ProductEntity (Parcel in) {
        this.promotionBasicInfoVos = new ArrayList<>();
        this.position = "0";
        this.fclSinglePrice = in.readLong();
        this.fclMarketPrice = in.readLong();
        this.fclPrice = in.readLong();
        this.logo = in.readString();
        this.name = in.readString();
        this.depotName = in.readString();
        this.images = in.createStringArrayList();
        this.introImages = in.createStringArrayList();
        this.packageNumber = in.readInt();
        this.predictTime = in.readString();
        this.address = in.readString();
        this.endBusinessString = in.readString();
        this.beginBusinessString = in.readString();
        this.price = in.readLong();
        this.ewalletFclPrice = in.readLong();
        this.ewalletPrice = in.readLong();
        this.ewalletMarketPrice = in.readLong();
        this.ewalletFclMarketPrice = in.readLong();
        this.marketPrice = in.readLong();
        this.normalPrice = in.readLong();
        this.productCode = in.readString();
        this.productPromotionTag = in.createStringArrayList();
        this.quantity = in.readInt();
        this.saleStatus = in.readString();
        this.productName = in.readString();
        this.productType = in.readString();
        this.traceId = in.readString();
        this.warehouseQuantity = in.readInt();
        // Each promotion is rebuilt through ProductPromotionEntity.CREATOR, matching the
        // writeTypedList call on the writing side.
        this.promotionBasicInfoVos = in.createTypedArrayList(ProductPromotionEntity.CREATOR);
        this.categoryId = in.readLong();
        // readParcelable needs a class loader that can find the nested class; a null written by
        // writeParcelable comes back as null.
        this.couponNames = in.readParcelable(ProductCouponTagEntity.class.getClassLoader());
        this.vendorVo = in.readParcelable(DepotEntity.class.getClassLoader());
        this.leftEndTimeMillisecond = in.readLong();
        this.leftStartTimeMillisecond = in.readLong();
        this.limitPurchaseQuantity = in.readInt();
        this.promotionPrice = in.readLong();
        this.promotionStatus = in.readString();
        this.productStatus = in.readString();
        this.sellOffPercent = in.readInt();
        this.promotionTag = in.readString();
        this.cutPrice = in.readLong();
        this.participateMemberCount = in.readInt();
        this.deliverTime = in.readLong();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        this.showStock = in.readByte() != 0;
        this.showRelevance = in.readByte() != 0;
        this.isFavourite = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
        this.stockAmount = in.readInt();
        // ts is not declared in this class, so it comes from CouponEntity and is read and written
        // here through this object.
        this.ts = in.readLong();
        this.listTitle = in.readString();
        this.listTitleone = in.readString();
        this.isTitle = in.readByte() != 0;
        this.position = in.readString();
        this.priceExcludeGroupPurchase = in.readLong();
    }

    /**
     * listTitle, listTitleone, isTitle and position are private, reached only through their
     * accessors, and travel at the tail of the Parcel.
     */
    private String listTitle;


    private String listTitleone;

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }


    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Sets the isTitle flag; it does not touch the text title fields.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    private boolean isTitle;



    public String getListTitleone() {
        return listTitleone;
    }

    public void setListTitleone(String listTitleone) {
        this.listTitleone = listTitleone;
    }

    /**
     * Stored as a string, not a number; both constructors start it at "0".
     */
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTs (long ts) {
        this.ts = ts;
    }

    public long getTs () {
        return ts;
    }

    public String getPromotionTag () {
        return promotionTag;
    }


    /**
     * 获取优惠折数
     */
    public int getSellOff () {
        // Clamps sellOffPercent to the range 0 to 100: a value of 120 returns 100, -5 returns 0,
        // and 98 returns 98 unchanged.
        if (sellOffPercent > 100) {
            return 100;
        } else if (sellOffPercent < 0) {
            return 0;
        } else {
            return sellOffPercent;
        }
    }

    /**
     * 获取库存数量
     */
    public int getQuantity () {
        // Checks the UserModel singleton on every call, so the same object reports quantity for a
        // shop user and warehouseQuantity for anyone else, and the result follows the current user
        // role rather than the one at load time.
        return UserModel.getInstance().isShop() ? quantity : warehouseQuantity;
    }


    /**
     * Alias for productCode.
     */
    public String getProductId () {
        return productCode;
    }

    public List<String> getImages () {
        List<String> images2;
        // A null or empty list becomes a one-element list holding an empty string, so callers that
        // read the first image always find an entry. Otherwise empty entries are dropped and each
        // remaining path goes through OssImageHelper; a list of only empty strings therefore
        // yields an empty list. A new list is built on each call and the images field is left as
        // is.
        if (images == null || images.size() == 0) {
            images2 = CollectionUtils.newArrayListOf("");
        } else {
            images2 = CollectionUtils.newArrayList();
            for (String image : images) {
                if (!TextUtils.isEmpty(image)) {
                    images2.add(OssImageHelper.getOssImageUri(image));
                }
            }
        }
        return images2;
    }

    public List<String> getIntroImages () {
        List<String> introImages2;
        // Unlike getImages, a null field gives an empty list with no placeholder entry, and an
        // empty field also gives an empty list; non-empty entries are mapped through
        // OssImageHelper into a fresh list on each call.
        if (introImages == null) {
            introImages2 = CollectionUtils.newArrayList();
        } else {
            introImages2 = CollectionUtils.newArrayList();
            for (String image : introImages) {
                if (!TextUtils.isEmpty(image)) {
                    introImages2.add(OssImageHelper.getOssImageUri(image));
                }
            }
        }
        return introImages2;
    }

    @Override public int describeContents () {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; adding a field means
     * inserting one write here and one read there at the same position, or every later field is
     * read from the wrong bytes.
     */
    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeLong(this.fclSinglePrice);
        dest.writeLong(this.fclMarketPrice);
        dest.writeLong(this.fclPrice);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.depotName);
        dest.writeStringList(this.images);
        dest.writeStringList(this.introImages);
        dest.writeInt(this.packageNumber);
        dest.writeString(this.predictTime);
        dest.writeString(this.address);
        dest.writeString(this.endBusinessString);
        dest.writeString(this.beginBusinessString);
        dest.writeLong(this.price);
        dest.writeLong(this.ewalletFclPrice);
        dest.writeLong(this.ewalletPrice);
        dest.writeLong(this.ewalletMarketPrice);
        dest.writeLong(this.ewalletFclMarketPrice);
        dest.writeLong(this.marketPrice);
        dest.writeLong(this.normalPrice);
        dest.writeString(this.productCode);
        dest.writeStringList(this.productPromotionTag);
        dest.writeInt(this.quantity);
        dest.writeString(this.saleStatus);
        dest.writeString(this.productName);
        dest.writeString(this.productType);
        dest.writeString(this.traceId);
        dest.writeInt(this.warehouseQuantity);
        dest.writeTypedList(this.promotionBasicInfoVos);
        dest.writeLong(this.categoryId);
        // flags are passed on so the nested coupon tag and depot objects are written under the
        // same Parcel flags as this product.
        dest.writeParcelable(this.couponNames, flags);
        dest.writeParcelable(this.vendorVo, flags);
        dest.writeLong(this.leftEndTimeMillisecond);
        dest.writeLong(this.leftStartTimeMillisecond);
        dest.writeInt(this.limitPurchaseQuantity);
        dest.writeLong(this.promotionPrice);
        dest.writeString(this.promotionStatus);
        dest.writeString(this.productStatus);
        dest.writeInt(this.sellOffPercent);
        dest.writeString(this.promotionTag);
        dest.writeLong(this.cutPrice);
        dest.writeInt(this.participateMemberCount);
        dest.writeLong(this.deliverTime);
        dest.writeByte(this.showStock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRelevance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavourite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stockAmount);
        dest.writeLong(this.ts);
        dest.writeString(this.listTitle);
        dest.writeString(this.listTitleone);
        dest.writeByte(this.isTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.position);
        dest.writeLong(this.priceExcludeGroupPurchase);
    }

    /**
     * Android calls createFromParcel to rebuild a product and newArray to size arrays of them.
     */
    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override public ProductEntity createFromParcel (Parcel source) {
            return new ProductEntity(source);
        }

        @Override public ProductEntity[] newArray (int size) {
            return new ProductEntity[size];
        }
    };
}
