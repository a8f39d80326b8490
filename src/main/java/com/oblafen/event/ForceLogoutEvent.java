package com.oblafen.event;

/**
 * 账号在其他设备登录，被强制退出
 */
public class ForceLogoutEvent {
}
