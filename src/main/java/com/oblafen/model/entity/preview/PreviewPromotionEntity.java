/*
 * Holds one promotion offered for an order, lets the radio dialog show and tick it, and turns it
 * into a request map. Only its data fields go into a Parcel.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.util.MapUtils;
import com.oblafen.widget.RadioDialog;

import java.util.Map;

public class PreviewPromotionEntity implements Parcelable,RadioDialog.RadioItem{
    public static final String RAISE_PRICE_REDEMPTION = "RAISE_PRICE_REDEMPTION"; // 加价换购
    public static final String PURCHASE_GIFT = "PURCHASE_GIFT"; // 购买赠品

    public long id;
    public String name;

    public String promotionType; // 活动类型


    /**
     * The per-order map puts orderCode where the other map puts promotionType. id goes in as a
     * boxed Long.
     */
    public Map<String,Object> toMap(String orderCode){
        Map<String,Object> map = MapUtils.newHashMap();
        map.put("id",id);
        map.put("name",name);
        map.put("orderCode",orderCode);
        return map;
    }

    /**
     * Same id and name as the per-order map, plus promotionType and no order code.
     */
    public Map<String,Object> toMap(){
        Map<String,Object> map = MapUtils.newHashMap();
        map.put("id",id);
        map.put("name",name);
        map.put("promotionType",promotionType);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, name and promotionType are parcelled; isCheck is lost and comes back false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads id, name and promotionType back in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.promotionType);
    }

    public PreviewPromotionEntity() {
    }

    protected PreviewPromotionEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.promotionType = in.readString();
    }

    public static final Parcelable.Creator<PreviewPromotionEntity> CREATOR = new Parcelable.Creator<PreviewPromotionEntity>() {
        @Override
        public PreviewPromotionEntity createFromParcel(Parcel source) {return new PreviewPromotionEntity(source);}

        @Override
        public PreviewPromotionEntity[] newArray(int size) {return new PreviewPromotionEntity[size];}
    };

    /**
     * Dialog selection state; it is declared after CREATOR but is still an ordinary instance
     * field.
     */
    private boolean isCheck;

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String getTitle() {
        // Gives an empty string for a null name, so the dialog always has text.
        return name == null ? "" : name;
    }

    @Override
    public Object getObj() {
        return this;
    }

    public Object getId() {
        // id is autoboxed to a Long, so a promotion never given an id reports 0.
        return id;
    }
}
