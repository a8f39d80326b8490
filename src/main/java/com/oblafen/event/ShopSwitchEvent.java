package com.oblafen.event;

/**
 * 切换为门店模式
 */
public class ShopSwitchEvent {
}
