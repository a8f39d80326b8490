package com.oblafen.event;

/**
 * 用户信息发生变化
 */
public class UserInfoChangedEvent {
}
