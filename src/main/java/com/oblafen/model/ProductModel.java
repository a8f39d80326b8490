/*
 * Static wrappers for the product, depot, promotion and search endpoints. Each method fills a
 * RequestBuilderFactory builder with a path, body fields, the current user id from UserModel and
 * POST, passes Gson the reply type through a TypeToken, and returns the Observable from
 * requestJson. No method keeps state, and the only shared value is PAGE_SIZE. Several calls read
 * the user's depot code from UserModel when they are invoked, so it has to be set first for them
 * to target the right depot. The map-based searches merge the caller's filters with the browsed
 * shop through withDepot and send the result as one JSON body.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.AptitudesEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.ShareEntity;
import com.oblafen.model.entity.product.ItemDetailsProductEntity;
import com.oblafen.model.entity.product.ProductCommentEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.ProductTypeEntity;
import com.oblafen.model.entity.product.SeckillMainEntity;
import com.oblafen.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品、门店与搜索相关接口。The "productId" the screens pass around is the product code, so it is
 * sent as productCode. Paged lists start at page 0 with 20 rows per page.
 */
public class ProductModel {

    /**
     * Sent as "size" by the comment and promotion lists and as "pageSize" by the two keyword
     * searches. The map-based searches never send it, which leaves the page size to the caller's
     * map.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 订单完成页的推荐商品
     */
    public static Observable<ResponseJson<List<ProductEntity>>> recommendOrder(String orderId) {
        // The anonymous TypeToken subclass keeps the full generic type List<ProductEntity> at
        // runtime, so Gson builds ProductEntity elements instead of untyped maps. The order id
        // goes out under the key orderCode.
        return RequestBuilderFactory.<ResponseJson<List<ProductEntity>>>create()
                .url("/product/recommend/order")
                .addBody("orderCode", orderId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 首页推荐商品; follows the user's current depot.
     */
    public static Observable<ResponseJson<List<ProductEntity>>> recommendHome() {
        // The depot code is read from UserModel each time this method runs, so after switching
        // depots a new call is needed to get that depot's recommendations.
        return RequestBuilderFactory.<ResponseJson<List<ProductEntity>>>create()
                .url("/product/recommend/home")
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 商品详情页的推荐商品
     */
    public static Observable<ResponseJson<List<ProductEntity>>> recommend(String productId) {
        // Same request shape as the other recommendation calls, but keyed by product code instead
        // of order or depot.
        return RequestBuilderFactory.<ResponseJson<List<ProductEntity>>>create()
                .url("/product/recommend")
                .addBody("productCode", productId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 商品详情
     */
    public static Observable<ResponseJson<ProductEntity>> detail(String productId) {
        // Plain detail request; the seckill, cut-price and pre-sale variants below add an
        // activityId and change only the path.
        return RequestBuilderFactory.<ResponseJson<ProductEntity>>create()
                .url("/product/detail")
                .addBody("productCode", productId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 秒杀商品详情; activityId is the seckill session the product was opened from.
     */
    public static Observable<ResponseJson<ProductEntity>> detailSeckill(String productId, long activityId) {
        // activityId is sent as a numeric body field next to the product code.
        return RequestBuilderFactory.<ResponseJson<ProductEntity>>create()
                .url("/product/detail/seckill")
                .addBody("productCode", productId)
                .addBody("activityId", activityId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 砍价商品详情
     */
    public static Observable<ResponseJson<ProductEntity>> detailCutPrice(String productId, long activityId) {
        // Body identical to detailSeckill; only the path differs.
        return RequestBuilderFactory.<ResponseJson<ProductEntity>>create()
                .url("/product/detail/cutPrice")
                .addBody("productCode", productId)
                .addBody("activityId", activityId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 预售商品详情
     */
    public static Observable<ResponseJson<ProductEntity>> detailPreSale(String productId, long activityId) {
        // Same body again, sent to the pre-sale path.
        return RequestBuilderFactory.<ResponseJson<ProductEntity>>create()
                .url("/product/detail/preSale")
                .addBody("productCode", productId)
                .addBody("activityId", activityId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 收藏/取消收藏: one call toggles the product in or out of the user's favourites.
     */
    public static Observable<ResponseJson<Object>> addFavourite(String productId) {
        // Goes to a /users path, not /product. The data is typed as Object, so Gson turns whatever
        // it holds into generic maps, lists or primitives.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/favourite/toggle")
                .addBody("productCode", productId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 商品规格: the sibling products (one per specification) of the given product.
     */
    public static Observable<ResponseJson<ArrayList<ProductTypeEntity>>> productType(String productId) {
        // The TypeToken names ArrayList, so Gson builds an ArrayList that matches the declared
        // return type.
        return RequestBuilderFactory.<ResponseJson<ArrayList<ProductTypeEntity>>>create()
                .url("/product/types")
                .addBody("productCode", productId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<ProductTypeEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 商品评价的第一页
     */
    public static Observable<ResponseJson<ProductCommentEntity>> productComment(String productId, String type) {
        // Page 0 is the first page, so this sends exactly the request the three-argument form
        // sends for page 0.
        return productComment(productId, type, 0);
    }

    /**
     * 商品评价; type is one of the comment_type_key values (all, good, image, ...).
     */
    public static Observable<ResponseJson<ProductCommentEntity>> productComment(String productId, String type, int page) {
        // Pages by "page" and "size", with PAGE_SIZE rows each. type is passed through unchecked,
        // so an unknown key reaches the server as it is.
        return RequestBuilderFactory.<ResponseJson<ProductCommentEntity>>create()
                .url("/product/comments")
                .addBody("productCode", productId)
                .addBody("type", type)
                .addBody("page", page)
                .addBody("size", PAGE_SIZE)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ProductCommentEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 分享商品
     */
    public static Observable<ResponseJson<ShareEntity>> shareProduct(String productId) {
        // Only the product code and user id go out; the reply carries the share content as
        // ShareEntity.
        return RequestBuilderFactory.<ResponseJson<ShareEntity>>create()
                .url("/product/share")
                .addBody("productCode", productId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ShareEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 分享门店: the user's current depot.
     */
    public static Observable<ResponseJson<ShareEntity>> shareDepot() {
        // Shares the depot held in UserModel, read when this method runs, not a depot passed in by
        // the caller.
        return RequestBuilderFactory.<ResponseJson<ShareEntity>>create()
                .url("/depot/share")
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ShareEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店商品分类树 of the user's current depot.
     */
    public static Observable<ResponseJson<List<CategoriesEntity>>> shareDepotCode() {
        // Sends the user's current depot code to /depot/categories and types the reply data as
        // List<CategoriesEntity>.
        return RequestBuilderFactory.<ResponseJson<List<CategoriesEntity>>>create()
                .url("/depot/categories")
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<CategoriesEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店详情; shopType is the kind of shop the id refers to ("VENDOR" from the depot cards).
     */
    public static Observable<ResponseJson<DepotEntity>> getDepotDetail(String depotId, String shopType) {
        // Unlike the other depot calls, this one identifies the shop by depotId plus shopType
        // instead of by depotCode.
        return RequestBuilderFactory.<ResponseJson<DepotEntity>>create()
                .url("/depot/detail")
                .addBody("depotId", depotId)
                .addBody("shopType", shopType)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<DepotEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店资质 (licence images)
     */
    public static Observable<ResponseJson<AptitudesEntity>> aptitudesDepot(String depotCode) {
        // The depot code comes from the caller, not from UserModel, so the licences of any depot
        // can be fetched.
        return RequestBuilderFactory.<ResponseJson<AptitudesEntity>>create()
                .url("/depot/aptitudes")
                .addBody("depotCode", depotCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<AptitudesEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店内按二级分类分组的商品. The caller's search map is the JSON body; the shop browsed is added
     * as productOfDepotCode next to the map's own depotCode (the user's depot). The map is not
     * changed.
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>>> searchShopProduct(
            Map<String, Object> params, String depotCode) {
        // The merged map is serialised by JsonUtils.toJson2 and handed to addBody whole, instead
        // of field by field as in the other calls.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>>>create()
                .url("/product/search/shop")
                .addBody(JsonUtils.toJson2(withDepot(params, depotCode)))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 门店内的商品列表 (flat, paged by the map's page and pageSize); body built as in
     * searchShopProduct.
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>> searchProduct(
            Map<String, Object> params, String depotCode) {
        // Arity separates this method from the six-argument searchProduct: this one returns pages
        // of products, that one returns depots.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>>create()
                .url("/product/search")
                .addBody(JsonUtils.toJson2(withDepot(params, depotCode)))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Copies into a fresh HashMap, so the caller's map is never changed and can be reused for the
     * next page.
     */
    private static Map<String, Object> withDepot(Map<String, Object> params, String depotCode) {
        Map<String, Object> body = new HashMap<>();
        // A null map is allowed; the body then holds only productOfDepotCode.
        if (params != null) {
            body.putAll(params);
        }
        // Written last, so it overrides any productOfDepotCode the caller's map already had. For
        // example, {depotCode:"A", page:0} with depotCode "B" becomes {depotCode:"A", page:0,
        // productOfDepotCode:"B"}.
        body.put("productOfDepotCode", depotCode);
        return body;
    }

    /**
     * 搜索结果中的门店: the depots that sell products matching the keyword and filters. The search
     * screens pass the chosen category's id and level first and the typed keyword third.
     * sortType is DEFAULT_SORT, SALES_VOLUME_ASC/DESC or SALE_PRICE_ASC/DESC.
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<DepotEntity>>>> searchProduct(
            String categoryId, String categoryLv, String keyword, String sortType, int page, String depotId) {
        // sortType goes out under the key "sort" and PAGE_SIZE under "pageSize". Unlike the store
        // search, no depot code from UserModel is added.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<ArrayList<DepotEntity>>>>create()
                .url("/product/search/depot")
                .addBody("keyword", keyword)
                .addBody("categoryId", categoryId)
                .addBody("categoryLv", categoryLv)
                .addBody("sort", sortType)
                .addBody("page", page)
                .addBody("pageSize", PAGE_SIZE)
                .addBody("depotId", depotId)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<DepotEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 搜索结果中的商品 of the depot the user is browsing (UserModel's depot code, set by the screen
     * before it loads); same arguments as the depot search. When listing the products of a coupon,
     * the coupon type id arrives as depotId.
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>> searchStoreProduct(
            String categoryId, String categoryLv, String keyword, String sortType, int page, String depotId) {
        // Same fields as the depot search plus UserModel's depot code, so the body carries the
        // depotId argument and depotCode as separate keys.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>>create()
                .url("/product/search/store")
                .addBody("keyword", keyword)
                .addBody("categoryId", categoryId)
                .addBody("categoryLv", categoryLv)
                .addBody("sort", sortType)
                .addBody("page", page)
                .addBody("pageSize", PAGE_SIZE)
                .addBody("depotId", depotId)
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<ProductEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 秒杀: the session tabs plus one page of the given session's products.
     */
    public static Observable<ResponseJson<SeckillMainEntity>> seckillList(long sessionId, int page) {
        // The three promotion lists share SeckillMainEntity as their reply type. They differ only
        // in path and in the id key: sessionId here, tabId and promotionId below.
        return RequestBuilderFactory.<ResponseJson<SeckillMainEntity>>create()
                .url("/promotion/seckill/list")
                .addBody("sessionId", sessionId)
                .addBody("page", page)
                .addBody("size", PAGE_SIZE)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SeckillMainEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 预售: the tabs plus one page of the given tab's products.
     */
    public static Observable<ResponseJson<SeckillMainEntity>> preSaleList(long tabId, int page) {
        // tabId picks the pre-sale tab whose products fill the page; paging works as in the
        // seckill list.
        return RequestBuilderFactory.<ResponseJson<SeckillMainEntity>>create()
                .url("/promotion/preSale/list")
                .addBody("tabId", tabId)
                .addBody("page", page)
                .addBody("size", PAGE_SIZE)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SeckillMainEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 砍价: the tabs plus one page of the given promotion's products.
     */
    public static Observable<ResponseJson<SeckillMainEntity>> cutPriceList(long promotionId, int page) {
        // promotionId picks the cut-price promotion; paging matches the other two promotion lists.
        return RequestBuilderFactory.<ResponseJson<SeckillMainEntity>>create()
                .url("/promotion/cutPrice/list")
                .addBody("promotionId", promotionId)
                .addBody("page", page)
                .addBody("size", PAGE_SIZE)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SeckillMainEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 搜索联想词
     */
    public static Observable<ResponseJson<List<String>>> suggest(String keyword) {
        // The reply data is a plain list of suggestion strings, and the keyword goes out as given,
        // with no trimming here.
        return RequestBuilderFactory.<ResponseJson<List<String>>>create()
                .url("/product/search/suggest")
                .addBody("keyword", keyword)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<String>>>() {
                }.getType())
                .requestJson();
    }
}
