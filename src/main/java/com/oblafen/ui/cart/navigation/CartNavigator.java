/*
 * Opens the order preview screen from the callback passed to the login dialog. startCheckout first
 * requires at least one selected item and enough stock, both read from CartManager's indexes.
 * startCheckoutWithBundle passes its bundle straight through with no checks.
 */
package com.oblafen.ui.cart.navigation;

import android.app.Activity;
import android.os.Bundle;

import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.order.preview.ShopPreviewFragment;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;

import java.util.Map;

public class CartNavigator {

    /**
     * 跳转结算
     */
    public static void startCheckout(Activity activity) {
        UserModel.getInstance().createLoginDialog(activity, () -> {
            if (!CartManager.getInstance().hasSelected()) {
                DialogUtils.showMessage(activity, "请选择结算商品");
            } else if (hasInsufficientStock()) {
                DialogUtils.showMessage(activity, "商品库存不足，无法购买");
            } else {
                IntentBuilder.create().startFragment(activity, ShopPreviewFragment.class);
            }
        });

    }

    /**
     * Skips the selection and stock checks; the bundle becomes the fragment's extras.
     */
    public static void startCheckoutWithBundle(Activity activity, Bundle bundle) {
        UserModel.getInstance().createLoginDialog(activity, () -> {
            IntentBuilder.create().putExtras(bundle).startFragment(activity, ShopPreviewFragment.class);
        });
    }

    /**
     * Scans one item per product code. Any selected item asking for more than its stock, such as
     * amount 5 against stockAmount 3, blocks checkout.
     */
    private static boolean hasInsufficientStock() {
        Map<String, CartItemEntity> cartItemMap = CartManager.getInstance().getProductItems();
        for (String key : cartItemMap.keySet()) {
            CartItemEntity item = cartItemMap.get(key);
            if (item.selected && item.amount > item.stockAmount) {
                return true;
            }
        }
        return false;
    }
}
