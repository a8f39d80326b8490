package com.oblafen.event;

/**
 * 选择了配送地址，切换为配送模式
 */
public class AddressSelectEvent {
    public String address;

    public AddressSelectEvent(String address) {
        this.address = address;
    }
}
