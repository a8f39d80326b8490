/*
 * Wraps one carrier's code and name so it can be listed and ticked in the radio dialog; getId
 * gives the code and getTitle the name.
 */
package com.oblafen.model.entity.preview;

import com.oblafen.widget.RadioDialog;

public class PreviewThirdEntity implements RadioDialog.RadioItem, Cloneable{

    public String expressCode;
    public String expressName;

    /**
     * Selection state kept only in memory, since the class has no Parcel support.
     */
    private boolean isCheck;

    public PreviewThirdEntity(){

    }

    public PreviewThirdEntity(String expressCode,String expressName){
        this.expressCode = expressCode;
        this.expressName = expressName;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String getTitle() {
        // No null check here, so a carrier without a name gives a null title.
        return expressName;
    }

    @Override
    public Object getObj() {
        return this;
    }

    public Object getId() {
        return expressCode;
    }
}
