package com.oblafen.event;

/**
 * 搜索结果隐藏分类筛选
 */
public class HideCategoryEvent {
}
