package com.oblafen.event;

/**
 * 点击地址栏，去选择收货位置
 */
public class AddressTapEvent {
}
