package com.oblafen.event;

/**
 * 重新定位
 */
public class LocationRefreshEvent {
}
