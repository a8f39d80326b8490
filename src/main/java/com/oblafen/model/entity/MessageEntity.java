/*
 * Holds one user notification, with its content, title, link, type, read flag and timestamps, and
 * parcels it so it can move between Android components. The TYPE_ constants are the values
 * expected in noticeType. writeToParcel and the Parcel constructor cover the same eleven fields in
 * the same order, and both timestamps are boxed so a missing time stays null.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MessageEntity implements Parcelable {

    /**
     * 版本升级信息.
     */
    public static final String TYPE_UPGRADE = "upgrade";

    /**
     * 订单变更信息.
     */
    public static final String TYPE_ORDER_CHANGE = "orderchange";

    /**
     * 活动信息.
     */
    public static final String TYPE_ACTIVITY = "activity";

    /**
     * ObjectId.
     */
    @NonNull
    public String _messageId;

    /**
     * 消息内容.
     */
    public String content;

    /**
     * 创建时间.
     */
    public Long createTimestamp;

    /**
     * id.
     */
    public long id;

    /**
     * 手机号.
     */
    public String mobile;

    /**
     * 消息类型,如upgrade,orderchange,activity.
     */
    public String noticeType;

    /**
     * 是否已读.
     */
    public boolean read;

    /**
     * 标题.
     */
    public String title;

    /**
     * 更新时间.
     */
    public Long updateTimestamp;

    /**
     * 消息链接.
     */
    public String url;

    /**
     * 用户id.
     */
    public long userId;

    /**
     * Leaves all fields at Java defaults: references null, numbers 0, read false.
     */
    public MessageEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeString(this._messageId);
        dest.writeString(this.content);
        // writeValue instead of writeLong, so a null timestamp is written as a null marker and
        // read back as null.
        dest.writeValue(this.createTimestamp);
        dest.writeLong(this.id);
        dest.writeString(this.mobile);
        dest.writeString(this.noticeType);
        // read is stored as one byte, 1 or 0.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeValue(this.updateTimestamp);
        dest.writeString(this.url);
        dest.writeLong(this.userId);
    }

    protected MessageEntity(Parcel in) {
        this._messageId = in.readString();
        this.content = in.readString();
        // The cast relies on writeToParcel having written a Long or null at this position.
        this.createTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readLong();
        this.mobile = in.readString();
        this.noticeType = in.readString();
        this.read = in.readByte() != 0;
        this.title = in.readString();
        this.updateTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.userId = in.readLong();
    }

    /**
     * Rebuilds instances and arrays for Android from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
