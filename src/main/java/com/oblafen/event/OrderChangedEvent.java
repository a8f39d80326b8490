package com.oblafen.event;

/**
 * 订单状态发生变化
 */
public class OrderChangedEvent {
}
