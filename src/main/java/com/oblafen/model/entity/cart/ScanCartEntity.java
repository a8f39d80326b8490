/*
 * Plain data holder for one scanned cart row: user, product code, count, selection, status, tag,
 * scale and timestamp.
 */
package com.oblafen.model.entity.cart;

public class ScanCartEntity {
    public long userId;
    public int status;
    public int count;
    public String productCode;
    public boolean isSelected;
    public long cartId;
    public long ts;
    public String tag;
    public String scale;
}
