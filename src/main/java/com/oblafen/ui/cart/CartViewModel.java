/*
 * Sends cart actions from any page to CartModel and handles each reply in one of two ways. A
 * returned cart is stored in the shared CartManager and posted on its live data, which every
 * observer reads. A failure goes to errorLiveData and to either the load channel or the change
 * channel. A change that comes back OK with no cart triggers a fresh load of either the
 * current-depot cart or the whole cart, chosen by the caller's all flag. Item lookup, count and
 * total are read straight from CartManager, so they reflect the last stored cart.
 */
package com.oblafen.ui.cart;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.CartModel;
import com.oblafen.model.CouponModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;

/**
 * 购物车 ViewModel：请求 CartModel，把返回的购物车交给 CartManager 并通过它的 cartLiveData 通知所有页面。
 * 同一页面内共用一个实例(key 为类名，与 MainActivity 相同)。
 * <p>
 * 出错信息：所有错误都发到 errorLiveData；加载购物车的错误另发 loadErrorLiveData，修改购物车(数量、勾选、删除)的错误另发
 * cartErrorLiveData。
 */
public class CartViewModel extends BaseViewModel {
    /**
     * 修改购物车失败
     */
    private MutableLiveData<RestErrorInfo> cartErrorLiveData = new MutableLiveData<>();
    /**
     * 加载购物车失败
     */
    private MutableLiveData<RestErrorInfo> loadErrorLiveData = new MutableLiveData<>();
    /**
     * 规格切换时选中的商品编码(商品详情据此重新加载商品)
     */
    private MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    /**
     * 领取优惠券成功，值为接口返回的 data
     */
    private MutableLiveData<Object> couponReceivedLiveData = new MutableLiveData<>();

    public static CartViewModel obtainForFragment(BaseFragment fragment) {
        return fragment.registerViewModel(CartViewModel.class, CartViewModel.class.getName(), false);
    }

    public static CartViewModel obtainForActivity(BaseActivity activity) {
        return activity.registerViewModel(CartViewModel.class, CartViewModel.class.getName(), false);
    }

    /**
     * 加载当前门店的购物车(带优惠券和门店)
     */
    public void loadCart() {
        // Both load methods share onCartLoaded and onLoadError, so a not-OK reply and a thrown
        // error both reach loadErrorLiveData and errorLiveData, and never cartErrorLiveData.
        submitRequest(CartModel.getCart(), this::onCartLoaded, this::onLoadError);
    }

    /**
     * 加载全部购物车(不限门店和优惠券)
     */
    public void loadAllCart() {
        submitRequest(CartModel.getAllCart(), this::onCartLoaded, this::onLoadError);
    }

    /**
     * 设置商品在购物车里的数量(绝对数量)，门店取 UserModel 当前门店
     */
    public void setCart(String depotCode, String productCode, String scale, int quantity) {
        // all is false here, so an OK reply that carries no cart leads to loadCart, not
        // loadAllCart.
        changeCart(CartModel.setCart(productCode, quantity, ""), false);
    }

    /**
     * 设置商品在指定门店购物车里的数量(绝对数量)，不带优惠券
     */
    public void setAllCart(String depotCode, String scale, String productCode, String barCode, int quantity) {
        // The same depotCode fills both depot arguments; all is true, so an OK reply without a
        // cart reloads the whole cart.
        changeCart(CartModel.setAllCart(productCode, quantity, barCode, depotCode, depotCode), true);
    }

    /**
     * 勾选/取消勾选商品，按当前门店
     */
    public void setItemChecked(CartItemEntity item, boolean checked) {
        // The first depot argument is the user's current depot and the second is the item's own
        // depot; a reload fetches the current-depot cart.
        changeCart(CartModel.setCartItemChecked(toProductMap(item.productCode, item.depotCode),
                UserModel.getInstance().getDepotCode(), item.depotCode, checked), false);
    }

    /**
     * 勾选/取消勾选商品，按商品所在门店
     */
    public void setItemCheckedUngrouped(CartItemEntity item, boolean checked) {
        // Same request as setItemChecked, except that both depot arguments are the item's depot
        // and a reload fetches the whole cart.
        changeCart(CartModel.setCartItemChecked(toProductMap(item.productCode, item.depotCode),
                item.depotCode, item.depotCode, checked), true);
    }

    /**
     * 全选/全不选
     *
     * @param all 是否全部购物车(否则为当前门店购物车)
     */
    public void setAllChecked(boolean checked, boolean all) {
        // The request always uses UserModel's current depot; all only decides which cart is
        // reloaded when the reply has none.
        changeCart(CartModel.setCartItemAllChecked(UserModel.getInstance().getDepotCode(), checked), all);
    }

    /**
     * 删除商品
     *
     * @param groupProductCodes {@link CartItemEntity#getGroupProductCode()} 的列表
     * @param all               是否全部购物车(否则为当前门店购物车)
     */
    public void deleteCarts(List<String> groupProductCodes, boolean all) {
        // One map per grouped code, so a single request can remove lines from several depots; for
        // example, two codes give a list of two maps, each with its own productCode and depotCode.
        // An empty input list still sends a request with an empty product list.
        List<Map<String, Object>> products = CollectionUtils.newArrayList();
        for (String code : groupProductCodes) {
            products.add(toProductMap(CartItemEntity.toProductCode(code), CartItemEntity.toDepotCode(code)));
        }
        changeCart(CartModel.deleteCarts(products), all);
    }

    /**
     * onFailure runs before the error is posted, when the request fails or is refused.
     */
    public void receiveCoupon(String couponTypeId, Action0 onFailure) {
        // On an OK reply the data is posted and UserModel.addCoupon is called. On a refused reply
        // or a thrown error, onFailure runs first and the error then goes only to errorLiveData,
        // not to the load or change channels. onFailure is called without a null check, so callers
        // must pass one.
        submitRequest(CouponModel.receiveCoupon(couponTypeId), response -> {
            if (response.isOk()) {
                couponReceivedLiveData.postValue(response.data);
                UserModel.getInstance().addCoupon();
            } else {
                onFailure.call();
                sendError(response);
            }
        }, throwable -> {
            onFailure.call();
            sendError(getError(throwable));
        });
    }

    /**
     * findItem, isItemChecked, getCartCount and getCartTotal only delegate to CartManager and send
     * no request, so their results are as fresh as the last cart stored there.
     */
    public CartItemEntity findItem(String productCode) {
        return CartManager.getInstance().findItem(productCode);
    }

    /**
     * 数量或规格与购物车里的不同(需要提交)时返回 true
     */
    public boolean isItemChecked(String productCode, String scale, int quantity) {
        return CartManager.getInstance().isItemChanged(productCode, scale, quantity);
    }

    public int getCartCount() {
        return CartManager.getInstance().getItemCount();
    }

    public long getCartTotal() {
        return CartManager.getInstance().getTotalPrice();
    }

    /**
     * 通知页面切换到该商品
     */
    public void showToast(String productCode) {
        // postValue lets this be called from any thread; if several posts arrive before delivery,
        // observers may see only the last code.
        toastLiveData.postValue(productCode);
    }

    /**
     * The live data belongs to CartManager, not to this model, so every CartViewModel instance
     * observes the same cart stream.
     */
    public MutableLiveData<CartEntity> getCartLiveData() {
        return CartManager.getInstance().getCartLiveData();
    }

    /**
     * 购物车的全部错误(加载和修改)
     */
    @Override
    public MutableLiveData<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<RestErrorInfo> getCartErrorLiveData() {
        return cartErrorLiveData;
    }

    public MutableLiveData<RestErrorInfo> getLoadErrorLiveData() {
        return loadErrorLiveData;
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public MutableLiveData<Object> getCouponReceivedLiveData() {
        return couponReceivedLiveData;
    }

    /**
     * A not-OK reply is turned into a RestErrorInfo built from the reply's code and msg, and the
     * stored cart is left unchanged.
     */
    private void onCartLoaded(ResponseJson<CartEntity> response) {
        if (response.isOk()) {
            updateCart(response.data);
        } else {
            sendLoadError(new RestErrorInfo(response.code, response.msg));
        }
    }

    private void onLoadError(Throwable throwable) {
        sendLoadError(getError(throwable));
    }

    /**
     * 修改购物车；接口返回新的购物车，没有返回时重新加载
     *
     * @param all 重新加载时是否加载全部购物车
     */
    private void changeCart(Observable<ResponseJson<CartEntity>> request, boolean all) {
        // The order of checks matters: a not-OK reply is reported even if it carries data, so the
        // cart is never replaced by data from a failed call. Only an OK reply with null data falls
        // through to a reload.
        submitRequest(request, response -> {
            if (!response.isOk()) {
                sendCartError(new RestErrorInfo(response.code, response.msg));
            } else if (response.data != null) {
                updateCart(response.data);
            } else if (all) {
                loadAllCart();
            } else {
                loadCart();
            }
        }, throwable -> sendCartError(getError(throwable)));
    }

    /**
     * The cart is stored before it is posted, so an observer that reads CartManager when the value
     * is delivered sees the new cart.
     */
    private void updateCart(CartEntity cart) {
        CartManager.getInstance().setCart(cart);
        CartManager.getInstance().getCartLiveData().postValue(cart);
    }

    /**
     * Each error is posted twice, first on the specific channel and then on the general one; a
     * page observing both receives it on each.
     */
    private void sendLoadError(RestErrorInfo info) {
        sendError(loadErrorLiveData, info);
        sendError(info);
    }

    private void sendCartError(RestErrorInfo info) {
        sendError(cartErrorLiveData, info);
        sendError(info);
    }

    private Map<String, Object> toProductMap(String productCode, String depotCode) {
        Map<String, Object> map = MapUtils.newHashMap();
        map.put("productCode", productCode);
        map.put("depotCode", depotCode);
        return map;
    }
}
