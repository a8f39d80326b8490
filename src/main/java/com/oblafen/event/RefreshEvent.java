package com.oblafen.event;

/**
 * 登录状态或购物车变化后刷新页面
 */
public class RefreshEvent {
}
