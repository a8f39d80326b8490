package com.oblafen.event;

/**
 * 领取了优惠券
 */
public class CouponReceivedEvent {
}
