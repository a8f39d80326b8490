/*
 * Holds one invoice profile's title, type, tax identifier, bank and registration details, and
 * parcels them so the object can pass between Android components. writeToParcel and the Parcel
 * constructor handle the same thirteen fields in the same order; changing one without the other
 * would misread every later field. Timestamps here are kept as strings, not numbers.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票实体类.
 */
public class InvoiceEntity implements Parcelable {

    public String bankName;

    public String cardCode;

    public String createTimestamp;

    public int id;

    public String identifierNumber;

    public String invoiceTitle;

    public String invoiceType;

    public String regAddress;

    public String regPhone;

    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    public boolean selectDefault;

    public String updateTimestamp;

    public String identifierName;

    public String companyName;

    /**
     * Leaves every field at its Java default: strings null, id 0, selectDefault false.
     */
    public InvoiceEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankName);
        dest.writeString(this.cardCode);
        dest.writeString(this.createTimestamp);
        dest.writeInt(this.id);
        dest.writeString(this.identifierNumber);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.invoiceType);
        dest.writeString(this.regAddress);
        dest.writeString(this.regPhone);
        dest.writeByte(this.selectDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.updateTimestamp);
        dest.writeString(this.identifierName);
        dest.writeString(this.companyName);
    }

    protected InvoiceEntity(Parcel in) {
        this.bankName = in.readString();
        this.cardCode = in.readString();
        this.createTimestamp = in.readString();
        this.id = in.readInt();
        this.identifierNumber = in.readString();
        this.invoiceTitle = in.readString();
        this.invoiceType = in.readString();
        this.regAddress = in.readString();
        this.regPhone = in.readString();
        this.selectDefault = in.readByte() != 0;
        this.updateTimestamp = in.readString();
        this.identifierName = in.readString();
        this.companyName = in.readString();
    }

    /**
     * Rebuilds instances and arrays for Android from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<InvoiceEntity> CREATOR = new Parcelable.Creator<InvoiceEntity>() {
        @Override
        public InvoiceEntity createFromParcel(Parcel source) {
            return new InvoiceEntity(source);
        }

        @Override
        public InvoiceEntity[] newArray(int size) {
            return new InvoiceEntity[size];
        }
    };
}
