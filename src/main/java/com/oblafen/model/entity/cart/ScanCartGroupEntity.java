/*
 * Plain holder for a titled list of cart items with totals and an index.
 */
package com.oblafen.model.entity.cart;

import java.util.ArrayList;

public class ScanCartGroupEntity {
    public ArrayList<CartItemEntity> items;
    public String title;
    public long totalPrice;
    public long totalAmount;
    public int idx;
}
