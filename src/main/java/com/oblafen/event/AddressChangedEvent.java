package com.oblafen.event;

/**
 * 定位或选择的地址发生变化
 */
public class AddressChangedEvent {
    public String address;

    public AddressChangedEvent(String address) {
        this.address = address;
    }
}
