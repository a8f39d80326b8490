/*
 * Backs a product detail screen: it fetches the product, its recommendations, spec types, coupons,
 * comments and share data, and publishes each result through its own LiveData for the screen to
 * observe. Callers set productId, and optionally productType and activityId, before calling a
 * loader, because every request reads those fields when it is built. loadDetail and
 * loadProductById store the fetched product in currentProduct, which loadProductTypes then checks.
 * The three comment loaders share one page counter. Spec types and share data are cached per
 * product id, so a repeated load for the same product skips the network.
 */
package com.oblafen.ui.product.detail;

import android.arch.lifecycle.MutableLiveData;

import rx.functions.Action0;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.CouponModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.ShareEntity;
import com.oblafen.model.entity.product.ProductCommentEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.ProductTypeEntity;
import com.oblafen.share.ShareHelper;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailViewModel extends BaseViewModel {
    protected MutableLiveData<ProductEntity> productLiveData = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> recommendLiveData = new MutableLiveData<>();

    protected MutableLiveData<ArrayList<ProductTypeEntity>> productTypeLiveData = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<CouponEntity>> couponLiveData = new MutableLiveData<>();
    private MutableLiveData<ProductCommentEntity> commentLiveData = new MutableLiveData<>();
    private MutableLiveData<ProductCommentEntity> firstCommentLiveData = new MutableLiveData<>();
    private MutableLiveData<ProductCommentEntity> pagedCommentLiveData = new MutableLiveData<>();
    private MutableLiveData<RestErrorInfo> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<ShareEntity> shareLiveData = new MutableLiveData<>();

    private String source = "";

    private ShareHelper shareHelper;

    private Map<String, ArrayList<ProductTypeEntity>> productTypeCache = MapUtils.newHashMap();
    private ProductEntity currentProduct;
    private String productType = "";
    private long activityId;

    /**
     * Keeps the helper for getShareHelper and fills it with the app-wide default image, message,
     * title and url from InitModel, so sharing has values before any product-specific share data
     * arrives.
     */
    public void initShare(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
        shareHelper.imageUrl(InitModel.getInstance().getShareImageUrl());
        shareHelper.message(InitModel.getInstance().getShareContent());
        shareHelper.shareTitle(InitModel.getInstance().getShareTitle());
        shareHelper.url(InitModel.getInstance().getShareUrl());
    }

    public void setTypeAndActivityId(String productType, long activityId) {
        this.productType = productType;
        this.activityId = activityId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getActivityId() {
        return activityId;
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    /**
     * Fragment and activity variants register under the same key, the class name, so each returns
     * the view model its host keeps under that name.
     */
    public static ProductDetailViewModel getViewModel(BaseLiveDataFragment fragment) {
        return fragment.registerViewModel(ProductDetailViewModel.class,
                ProductDetailViewModel.class.getName(), false);
    }

    public static ProductDetailViewModel getViewModel(BaseLiveDataActivity activity) {
        return activity.registerViewModel(ProductDetailViewModel.class,
                ProductDetailViewModel.class.getName(), false);
    }


    /**
     * The product type picks the endpoint. Seckill, cut-price and pre-sale requests also send
     * activityId, and any other value, including the default empty string, uses the plain detail
     * request with productId alone. On success the response's ts is copied onto the entity when
     * data is non-null, but json.data is posted either way. Recommendations and the footprint
     * record are sent at the same time, and their failures are swallowed so they never raise a
     * screen error.
     */
    public void loadDetail() {
        if ("TYPE_SECKILL".equals(productType)) {
            submitRequest(ProductModel.detailSeckill(productId, activityId), (ResponseJson<ProductEntity> json) -> {
                if (json.isOk()) {
                    currentProduct = json.data;
                    if (currentProduct != null) {
                        currentProduct.setTs(json.ts);
                    }
                    productLiveData.postValue(json.data);
                } else {
                    sendError(json);
                }
            });
        } else if ("TYPE_CUTPRICE".equals(productType)) {
            submitRequest(ProductModel.detailCutPrice(productId, activityId), (ResponseJson<ProductEntity> json) -> {
                if (json.isOk()) {
                    currentProduct = json.data;
                    if (currentProduct != null) {
                        currentProduct.setTs(json.ts);
                    }
                    productLiveData.postValue(json.data);
                } else {
                    sendError(json);
                }
            });
        } else if ("TYPE_PRE_SALE".equals(productType)) {
            submitRequest(ProductModel.detailPreSale(productId, activityId), (ResponseJson<ProductEntity> json) -> {
                if (json.isOk()) {
                    currentProduct = json.data;
                    if (currentProduct != null) {
                        currentProduct.setTs(json.ts);
                    }
                    productLiveData.postValue(json.data);
                } else {
                    sendError(json);
                }
            });
        } else {
            submitRequest(ProductModel.detail(productId), (ResponseJson<ProductEntity> json) -> {
                if (json.isOk()) {
                    currentProduct = json.data;
                    if (currentProduct != null) {
                        currentProduct.setTs(json.ts);
                    }
                    productLiveData.postValue(json.data);
                } else {
                    sendError(json);
                }
            });
        }
        // Only a successful response updates recommendations; a failed one leaves the previous
        // list in place.
        submitRequest(ProductModel.recommend(productId), (ResponseJson<List<ProductEntity>> json) -> {
            if (json.isOk()) {
                recommendLiveData.postValue(json.data);
            }
        }, error -> {
        });
        // Success needs no handling here; the request is made only for its server-side effect.
        submitRequest(UserModel.recordFootprint(productId), (ResponseJson<?> json) -> {
            if (json.isOk()) {
            }

        }, error -> {
        });
    }

    private String productName;

    public String getProductName() {
        return productName;
    }

    /**
     * Unlike loadDetail, this does not stamp ts. It only replaces productId and currentProduct
     * once the request succeeds, so after a failure later loads still use the old id.
     */
    public void loadProductById(String productId) {
        submitRequest(ProductModel.detail(productId), (ResponseJson<ProductEntity> json) -> {
            if (json.isOk()) {
                this.productId = productId;
                currentProduct = json.data;
                productLiveData.postValue(json.data);
            } else {
                sendError(json);
            }
        });
        submitRequest(ProductModel.recommend(productId), (ResponseJson<List<ProductEntity>> json) -> {
            if (json.isOk()) {
                recommendLiveData.postValue(json.data);
            }
        }, error -> {
        });
    }

    /**
     * Only a response that is not ok is reported as an error; the caller's action is handed to
     * submitRequest as its third argument.
     */
    public void addFavourite(Action0 action) {
        submitRequest(ProductModel.addFavourite(productId), (ResponseJson<Object> json) -> {
            if (!json.isOk()) {
                sendError(json);
            }
        }, action);

    }

    /**
     * When the loaded product has showRelevance off, this sends a fixed error message and makes no
     * request. If no product has loaded yet, currentProduct is null and the check is skipped.
     */
    public void loadProductTypes() {
        if (currentProduct != null && !currentProduct.showRelevance) {
            sendError("此商品无规格");
            return;
        }
        // A cached list is reused only when it is non-empty; otherwise the request runs again.
        if (productTypeCache.containsKey(productId)) {
            ArrayList<ProductTypeEntity> list = productTypeCache.get(productId);
            if (list != null && list.size() > 0) {
                productTypeLiveData.postValue(list);
                return;
            }
        }
        // The id is captured before the request, so a reply that arrives after productId has
        // changed is still cached under the product it was requested for.
        final String requestedId = productId;
        submitRequest(ProductModel.productType(requestedId), (ResponseJson<ArrayList<ProductTypeEntity>> json) -> {
            if (json.isOk()) {
                // Empty or null lists are not cached, so the next call asks the server again,
                // although observers still receive the empty result.
                if (json.data != null && json.data.size() > 0) {
                    productTypeCache.put(requestedId, json.data);
                }
                productTypeLiveData.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public MutableLiveData<ProductEntity> getProductLiveData() {
        return productLiveData;
    }

    public MutableLiveData<List<ProductEntity>> getRecommendLiveData() {
        return recommendLiveData;
    }

    public MutableLiveData<ArrayList<ProductTypeEntity>> getProductTypeLiveData() {
        return productTypeLiveData;
    }


    public MutableLiveData<ArrayList<CouponEntity>> getCouponLiveData() {
        return couponLiveData;
    }

    public void loadCoupons() {
        submitRequest(CouponModel.getProductCoupon(productId), (ResponseJson<ArrayList<CouponEntity>> json) -> {
            if (json.isOk()) {
                // A null list is replaced with an empty one, so observers never receive null after
                // a successful load.
                couponLiveData.postValue(json.data == null ? CollectionUtils.newArrayList() : json.data);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * The next comment page to request. It only advances when a request succeeds, so a failed page
     * is requested again on retry.
     */
    private int commentPage;

    /**
     * Starts a fresh listing. For example, it resets to page 0 and requests it, and on success the
     * counter becomes 1, so the next loadPagedComments asks for page 1. Both failed responses and
     * thrown errors go to errorLiveData, not to the shared error path.
     */
    public void loadComments(String type) {
        commentPage = 0;
        submitRequest(ProductModel.productComment(productId, type, commentPage), (ResponseJson<ProductCommentEntity> json) -> {
            if (json.isOk()) {
                commentPage += 1;
                commentLiveData.postValue(json.data);
            } else {
                sendError(errorLiveData, json);
            }
        }, error -> sendError(errorLiveData, getError(error)));
    }

    /**
     * Uses the request overload that takes no page, yet still advances the shared counter on
     * success. It does not reset the counter first.
     */
    public void loadFirstComments(String type) {
        submitRequest(ProductModel.productComment(productId, type), (ResponseJson<ProductCommentEntity> json) -> {
            if (json.isOk()) {
                commentPage += 1;
                firstCommentLiveData.postValue(json.data);
            } else {
                sendError(errorLiveData, json);
            }
        }, error -> sendError(errorLiveData, getError(error)));
    }

    /**
     * Requests whatever page the counter holds and advances it on success. For example, with the
     * counter at 2 it fetches page 2 and leaves it at 3. Results go to their own LiveData,
     * separate from the first-page results.
     */
    public void loadPagedComments(String type) {
        submitRequest(ProductModel.productComment(productId, type, commentPage), (ResponseJson<ProductCommentEntity> json) -> {
            if (json.isOk()) {
                commentPage += 1;
                pagedCommentLiveData.postValue(json.data);
            } else {
                sendError(errorLiveData, json);
            }
        }, error -> sendError(errorLiveData, getError(error)));
    }

    public MutableLiveData<ProductCommentEntity> getCommentLiveData() {
        return commentLiveData;
    }

    public MutableLiveData<ProductCommentEntity> getFirstCommentLiveData() {
        return firstCommentLiveData;
    }

    public MutableLiveData<ProductCommentEntity> getPagedCommentLiveData() {
        return pagedCommentLiveData;
    }

    public MutableLiveData<ShareEntity> getShareLiveData() {
        return shareLiveData;
    }

    /**
     * Share data per product id. A null value can be stored here when the server returns no data.
     */
    private Map<String, ShareEntity> shareCache = MapUtils.newHashMap();

    /**
     * A cached entry is posted only when it is non-null, so a cached null falls through and
     * triggers a new request.
     */
    public void loadShare() {
        if (shareCache.containsKey(productId)) {
            ShareEntity shareEntity = shareCache.get(productId);
            if (shareEntity != null) {
                shareLiveData.postValue(shareEntity);
                return;
            }
        }
        // The id is captured so the result is cached under the product it was requested for, even
        // if productId changes before the reply.
        final String requestedId = productId;
        submitRequest(ProductModel.shareProduct(requestedId), (ResponseJson<ShareEntity> json) -> {
                if (json.isOk()) {
                    shareCache.put(requestedId, json.data);
                    shareLiveData.postValue(json.data);
                } else {
                    sendError(json);
                }
        });
    }
}
