package com.oblafen.event;

/**
 * 首页列表滚动
 */
public class ScrollEvent {
    public int scrollY;
}
