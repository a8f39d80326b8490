package com.oblafen.event;

/**
 * 地址标签被添加或修改
 */
public class LabelChangedEvent {
    public String labelName;

    public LabelChangedEvent(String labelName) {
        this.labelName = labelName;
    }
}
