/*
 * Holds app-wide configuration values, mostly URLs and display strings such as search
 * placeholders, hot keywords and a service phone number, and lets them travel between Android
 * components as a Parcelable. Its only behavior is parcel serialization: writeToParcel writes
 * every field and the Parcel constructor reads them back in the same sequence.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置数据业务类
 */
public class AppConfigEntity implements Parcelable {

    public String clickUrl;
    public String content;
    public String defaultHotKeyword;
    public String hotKeywords;
    public String icon;
    public String pictureUrl;
    public String recommendUrl;
    public boolean registSkipUserInfo;
    public String searchPlaceHolder;
    public String shareUrl;
    public String tel400;
    public String title;
    public String evaluationFinishPictureUrl;
    public String evaluationFinishUrl;
    public String orderFinishPictureUrl;
    public String orderFinishUrl;
    public String popupAdvertisementPictureUrl;
    public String popupAdvertisementUrl;
    public String helpUrl;
    public String legalAgreementUrl;

    public AppConfigEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is not the declaration order: hotKeywords is written before
        // defaultHotKeyword here and read in that same order in the Parcel constructor. Values are
        // matched by position only, so swapping either side alone would put the hot keyword list
        // into defaultHotKeyword and the other way round, with no error raised.
        dest.writeString(this.clickUrl);
        dest.writeString(this.content);
        dest.writeString(this.hotKeywords);
        dest.writeString(this.defaultHotKeyword);
        dest.writeString(this.icon);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.recommendUrl);
        // The boolean is stored as a single byte, 1 or 0, and the constructor decodes any non-zero
        // byte as true.
        dest.writeByte(this.registSkipUserInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.searchPlaceHolder);
        dest.writeString(this.shareUrl);
        dest.writeString(this.tel400);
        dest.writeString(this.title);
        dest.writeString(this.evaluationFinishPictureUrl);
        dest.writeString(this.evaluationFinishUrl);
        dest.writeString(this.orderFinishPictureUrl);
        dest.writeString(this.orderFinishUrl);
        dest.writeString(this.popupAdvertisementPictureUrl);
        dest.writeString(this.popupAdvertisementUrl);
        dest.writeString(this.helpUrl);
        dest.writeString(this.legalAgreementUrl);
    }

    /**
     * Read order must stay identical to writeToParcel; appending a new field at the end of both
     * methods keeps the existing positions aligned.
     */
    protected AppConfigEntity(Parcel in) {
        this.clickUrl = in.readString();
        this.content = in.readString();
        this.hotKeywords = in.readString();
        this.defaultHotKeyword = in.readString();
        this.icon = in.readString();
        this.pictureUrl = in.readString();
        this.recommendUrl = in.readString();
        this.registSkipUserInfo = in.readByte() != 0;
        this.searchPlaceHolder = in.readString();
        this.shareUrl = in.readString();
        this.tel400 = in.readString();
        this.title = in.readString();
        this.evaluationFinishPictureUrl = in.readString();
        this.evaluationFinishUrl = in.readString();
        this.orderFinishPictureUrl = in.readString();
        this.orderFinishUrl = in.readString();
        this.popupAdvertisementPictureUrl = in.readString();
        this.popupAdvertisementUrl = in.readString();
        this.helpUrl = in.readString();
        this.legalAgreementUrl = in.readString();
    }

    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel source) {
            return new AppConfigEntity(source);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };
}
