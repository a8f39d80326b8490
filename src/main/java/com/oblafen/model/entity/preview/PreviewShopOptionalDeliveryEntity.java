/*
 * Plain data for one delivery or pickup option of a shop order group: booking flags, timestamps, a
 * pickup address and third-party carrier choices. It has no Parcel support.
 */
package com.oblafen.model.entity.preview;

import java.util.ArrayList;

public class PreviewShopOptionalDeliveryEntity {

    public String deliverType; // 配送方式: USER_TRANSPORT/THRID_TRANSPORT/STORE_TRANSPORT
    public boolean isAppointment; // 是否可以预约
    public boolean isReserve; // 是否预约
    public long reserveTime; // 预约时间戳
    public long startFetchAndReserveTime; // 自提或配送起始时间戳
    public long selectedFetchTime; // 用户所选时间戳
    public String deliveriesTimes; // 配送时间
    public String fetchAddress; // 自提地址

    /**
     * Each carrier entry is a PreviewThirdEntity, so the list can be shown in the radio dialog.
     */
    public ArrayList<PreviewThirdEntity> thirdDelivery; // 第三方物流
    public String expressCode; // 第三方物流code
    public String expressName; // 第三方物流name
}
