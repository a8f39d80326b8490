/*
 * Keeps one shared cart. setCart stores the cart and the shop mode, then rebuildIndexes derives
 * the item count, the total price and three maps that the query methods read: item per product
 * code, quantity per category and brand, and selection per group-product code. Observers of
 * cartLiveData hear only from clear, which posts null, so a caller that sets a new cart must post
 * it itself.
 */
package com.oblafen.ui.cart;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartGroupEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.util.MapUtils;

import java.util.Map;

/**
 * 用于维护cart逻辑
 */

public class CartManager {

    private static volatile CartManager sCartManager;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the second
     * null check inside the lock stops two threads from each creating one.
     */
    public static CartManager getInstance() {
        if (sCartManager == null) {
            synchronized (CartManager.class) {
                if (sCartManager == null) {
                    sCartManager = new CartManager();
                }
            }
        }
        return sCartManager;
    }

    /**
     * Compares with the mode stored by the last setCart call; before any call that mode is false.
     */
    public boolean isSameShopMode(boolean shopMode) {
        return shopMode == this.shopMode;
    }

    /**
     * Resets the indexes to zero and empty maps, then posts null, which observers receive later on
     * the main thread.
     */
    public void clear() {
        setCart((CartEntity) null);
        cartLiveData.postValue(null);
    }

    /**
     * 是否可选
     */
    private boolean selectable = true;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 当前购物车列表的商品是否按门店分组操作(CartAdapter 绑定时设置)
     */
    private Boolean stateFlag;

    public void setStateFlag(Boolean stateFlag) {
        this.stateFlag = stateFlag;
    }

    /**
     * A flag that was never set, or was set to null, reads as false.
     */
    public boolean getStateFlag() {
        return Boolean.TRUE.equals(stateFlag);
    }



    private boolean shopMode;
    protected MutableLiveData<CartEntity> cartLiveData = new MutableLiveData<>();
    private int         itemCount;
    private long        totalPrice;
    private CartEntity  cart;
    /**
     * 该映射主要用于查询商品的selected等等标志
     */
    private Map<String, CartItemEntity> productItems = MapUtils.newHashMap();
    /**
     * 按“分类_品牌”累计的商品数量
     */
    private Map<String, Integer> categoryBrandQuantities = MapUtils.newHashMap();
    private Map<String, Boolean> selectionByProduct      = MapUtils.newHashMap();


    /**
     * Clearing first means a null cart leaves zero count, zero price and empty maps, and no entry
     * from an earlier cart survives. Count and price are copied from the cart, not summed from its
     * items.
     */
    private void rebuildIndexes() {
        itemCount = 0;
        totalPrice = 0;

        productItems.clear();
        categoryBrandQuantities.clear();
        selectionByProduct.clear();
        if (cart == null) {
            return;
        }

        itemCount = cart.cartNum;
        totalPrice = cart.totalPrice;

        for (CartGroupEntity group : cart.bundles) {
            if (group == null || group.items == null || group.items.size() == 0) {
                continue;
            }
            for (CartItemEntity item : group.items) {
                int quantity = item.getQuantity();
                // Stamps the group name on the item so isAllSelected can later exclude invalid
                // items.
                item.setGroup(group.group);
                // Keyed per group, so one product in two groups keeps two flags; a repeated key
                // keeps the last flag.
                selectionByProduct.put(item.getGroupProductCode(), item.selected);
                // The first item seen for a product code becomes the shared entry, and each group
                // writes its quantity onto it. Product P with 3 in GROUP_DEPOT, then 2 in
                // GROUP_MALL, leaves the depot item in the map with depot quantity 3 and shop
                // quantity 2.
                if ("GROUP_MALL".equals(group.group)) {
                    CartItemEntity cartItem;
                    if (productItems.containsKey(item.productCode)) {
                        cartItem = productItems.get(item.productCode);
                    } else {
                        productItems.put(item.productCode, item);
                        cartItem = item;
                    }
                    if (cartItem == null) {
                        productItems.put(item.productCode, item);
                        cartItem = item;
                    }
                    cartItem.setShopQuantity(item.getQuantity());
                } else if ("GROUP_DEPOT".equals(group.group) ||
                        "GROUP_INVALIDATE".equals(group.group)) {
                    CartItemEntity cartItem;
                    if (productItems.containsKey(item.productCode)) {
                        cartItem = productItems.get(item.productCode);
                    } else {
                        productItems.put(item.productCode, item);
                        cartItem = item;
                    }
                    if (cartItem == null) {
                        productItems.put(item.productCode, item);
                        cartItem = item;
                    }
                    cartItem.setDepotQuantity(item.getQuantity());
                }

                // The key joins the two ids with an underscore, so category 12 and brand 7 give
                // "12_7".
                String categoryBrand = item.getCategoryId() + "_" + item.getBrandId();
                // Off-sale invalid items still enter the item and selection maps above, but add
                // nothing to the category-brand totals.
                if ("GROUP_INVALIDATE".equals(group.group)
                        && item.offSale) {
                    continue;
                }
                // Quantities add up per key: two items of 2 and 3 under "12_7" give 5.
                if (categoryBrandQuantities.containsKey(categoryBrand)) {
                    int sum = categoryBrandQuantities.get(categoryBrand);
                    categoryBrandQuantities.put(categoryBrand, sum + quantity);
                } else {
                    categoryBrandQuantities.put(categoryBrand, quantity);
                }
            }
        }
    }

    /**
     * Checks only productItems, which holds one entry per product code. It skips nulls and items
     * stamped GROUP_INVALIDATE. An empty map gives false, but a map holding only invalid items
     * gives true.
     */
    public boolean isAllSelected() {
        if (productItems == null || productItems.size() == 0) {
            return false;
        }
        for (String productCode : productItems.keySet()) {
            CartItemEntity cartItemEntity = productItems.get(productCode);
            if (cartItemEntity == null) {
                continue;
            }
            if (!cartItemEntity.selected && !"GROUP_INVALIDATE"
                    .equals(cartItemEntity.getGroup())) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSelected() {
        if (selectionByProduct == null || selectionByProduct.size() == 0) {
            return false;
        }
        for (String productCode : selectionByProduct.keySet()) {
            if (selectionByProduct.get(productCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null attribute id counts as unchanged. Otherwise a missing item, a different scale or a
     * merge quantity other than unitInfo counts as changed. An item with scale "A" and merge
     * quantity 6, checked with "A" and 6, gives false.
     */
    public boolean isItemChanged(String productId, String attrId, int unitInfo) {
        if (attrId == null) {
            return false;
        }
        CartItemEntity cartItemEntity = findItem(productId);
        if (cartItemEntity == null) {
            return true;
        }
        if (!attrId.equals(cartItemEntity.scale)) {
            return true;
        }
        if (unitInfo != cartItemEntity.getMergeQuantity()) {
            return true;
        }
        return false;
    }

    /**
     * Looks in the index first. On a miss it scans the groups in order and caches the first item
     * whose product code matches. It returns null when there is no cart or the code is empty.
     */
    public CartItemEntity findItem(String productCode) {
        if (cart == null || TextUtils.isEmpty(productCode)) {
            return null;
        }
        if (productItems.containsKey(productCode)) {
            return productItems.get(productCode);
        } else {
            for (CartGroupEntity group : cart.bundles) {
                if (group == null || group.items == null || group.items.size() == 0) {
                    continue;
                }
                for (CartItemEntity item : group.items) {
                    if (productCode.equals(item.productCode)) {
                        productItems.put(productCode, item);
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public void setCart(CartEntity cart) {
        setCart(cart, UserModel.getInstance().isShop());
    }

    public void setCart(CartEntity cart, boolean shopMode) {
        this.cart = cart;
        this.shopMode = shopMode;
        rebuildIndexes();
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public int getItemCount() {
        return itemCount;
    }

    public CartEntity getCart() {
        return cart;
    }

    /**
     * Returns the index map itself, which each setCart clears and refills in place.
     */
    public Map<String, CartItemEntity> getProductItems() {
        return productItems;
    }

    public MutableLiveData<CartEntity> getCartLiveData() {
        return cartLiveData;
    }
}
