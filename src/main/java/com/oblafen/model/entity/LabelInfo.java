/*
 * Describes one user label, its id, name and type, turns it into a JSON payload for add-or-update
 * requests and parcels it for passing between Android components.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.util.JsonUtils;
import com.oblafen.util.MapUtils;

import java.util.Map;

/**
 * 标签信息Entity.
 */
public class LabelInfo implements Parcelable {

    /**
     * 常用标签.
     */
    public static final String LABEL_TYPE_OTHER = "other";

    /**表示此标签为无标签分组，即查询用户所有标签的分组统计信息时，此组里面是所有不属于其他组的标签.*/
    public static final String LABEL_TYPE_NOLABEL = "nolabel";
    /**
     * 标签id.
     */
    public long id;

    /**
     * 标签名称.
     */
    public String labelName;

    /**
     * 标签类型.
     */
    public String labelType;

    /**
     * Puts labelName and labelType into the map without a null check, adds id only when it is
     * positive, then hands the map to JsonUtils.toJson2.
     */
    public String toAddOrUpdateLabelJson() {
        Map<String, Object> params = MapUtils.newHashMap();
        params.put("labelName", labelName);
        params.put("labelType", labelType);

        // An id of 0, the default, or below is left out; for example id 12 is put into the map,
        // while id 0 leaves only name and type.
        if (id > 0) {
            params.put("id", id);
        }

        return JsonUtils.toJson2(params);
    }

    public LabelInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, labelName, labelType; the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.labelName);
        dest.writeString(this.labelType);
    }

    protected LabelInfo(Parcel in) {
        this.id = in.readLong();
        this.labelName = in.readString();
        this.labelType = in.readString();
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel source) {
            return new LabelInfo(source);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };
}
