package com.oblafen.event;

/**
 * 购物车或订单发生变化
 */
public class CartChangedEvent {
}
