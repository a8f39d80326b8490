/*
 * Generic page wrapper, where items holds the payload and hasNextPage marks whether more pages
 * follow.
 */
package com.oblafen.model.entity.wallet;

public class WalletPageEntity<T> {
    public boolean hasNextPage;
    public T items;
}
