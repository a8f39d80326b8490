/*
 * Holds an account identifier and its balance.
 */
package com.oblafen.model.entity.wallet;

public class WalletBalanceEntity {
    public String account;
    public long balance;
}
