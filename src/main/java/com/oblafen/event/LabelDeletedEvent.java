package com.oblafen.event;

/**
 * 地址标签被删除
 */
public class LabelDeletedEvent {
}
