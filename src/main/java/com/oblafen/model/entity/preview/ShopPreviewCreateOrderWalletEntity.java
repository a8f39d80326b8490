/*
 * Holds only the wallet-payment status flag used by the order-creation page.
 */
package com.oblafen.model.entity.preview;

public class ShopPreviewCreateOrderWalletEntity {
    public boolean status;
}
