/*
 * Plain holder for the wallet balance text and a status flag.
 */
package com.oblafen.model.entity.preview;

/**
 * Description    : 钱包余额信息
 */
public class ShopPreviewWalletEntity   {

    public String balance;
    public boolean status;
}
