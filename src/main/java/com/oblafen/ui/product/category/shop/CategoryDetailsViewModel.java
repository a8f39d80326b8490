/*
 * Holds the state behind the shop category page: the category tree, the selected second-level
 * category, the search parameters, per-category filter selections and the shop. Category lists
 * come from InitModel or a shop-share request and are reset and indexed by applyCategories.
 * selectCategory then picks a second-level category, and categoryIdSetValue copies its id and
 * search fields into the parameters that loadProducts sends. saveFilters records the selected
 * filter values under the current categoryId, so the next loadProducts includes them. Results
 * reach the fragment through MutableLiveData fields set with postValue, and request failures go
 * through sendError.
 */
package com.oblafen.ui.product.category.shop;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.BrandsEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.ShareEntity;
import com.oblafen.model.entity.product.ItemDetailsProductEntity;
import com.oblafen.model.entity.product.ProductSearchEntity;
import com.oblafen.model.entity.product.ProductSearchItemEntity;
import com.oblafen.share.ShareHelper;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryDetailsViewModel extends BaseViewModel {
    public String coupon;
    public String promotionId;
    public String promotionType;
    public String searchType;
    private String sort;
    private String categoryLv;
    /**
     * Reset by loadProducts and counted up on each success; the request itself always sends page
     * -2.
     */
    private int page;
    /**
     * The current category id, also used as the key into filterCache.
     */
    private long categoryId;

    private DepotEntity depot;
    private ShareHelper shareHelper;
    //一级分类
    private MutableLiveData<List<CategoriesEntity>> categoriesLiveData = new MutableLiveData<>();
    //一级分类选中
    private MutableLiveData<Integer> categoryIndexLiveData = new MutableLiveData<>();

    private MutableLiveData<String> addressLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasBrandsLiveData = new MutableLiveData<>();
    private MutableLiveData<CategoriesEntity> selectedCategoryLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> loginLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ItemDetailsProductEntity>> productsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ItemDetailsProductEntity>> moreProductsLiveData = new MutableLiveData<>();
    private MutableLiveData<ShareEntity> shareLiveData = new MutableLiveData<>();
    private MutableLiveData<DepotEntity> depotLiveData = new MutableLiveData<>();
    /**
     * Shared by the request methods and selectCategory. requestCategories refills this list in
     * place, while loadShareDepotCategories replaces it, so a list obtained earlier from
     * getCategories may no longer be the one in use.
     */
    private ArrayList<CategoriesEntity> categories = new ArrayList<>();

    /**
     * Cleared and refilled on each loadProducts call.
     */
    private Map<String, Object> requestParams = MapUtils.newHashMap();
    private CategoriesEntity selectedCategory;
    /**
     * Selected filter groups per category id, written by saveFilters and read by loadProducts.
     */
    private Map<Long, List<Map<String, Object>>> filterCache = MapUtils.newHashMap();

    public static CategoryDetailsViewModel obtainForFragment(BaseLiveDataFragment baseLiveDataFragment) {
        return baseLiveDataFragment.registerViewModel(CategoryDetailsViewModel.class, false, false);
    }

    public static CategoryDetailsViewModel obtainForActivity(BaseLiveDataActivity baseLiveDataActivity) {
        return baseLiveDataActivity.registerViewModel(CategoryDetailsViewModel.class, false, false);
    }

    /**
     * Seeds the helper with the app-wide share defaults from InitModel; the fragment overwrites
     * them with shop data before sharing.
     */
    public void initShare(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
        this.shareHelper.imageUrl(InitModel.getInstance().getShareImageUrl());
        this.shareHelper.message(InitModel.getInstance().getShareContent());
        this.shareHelper.shareTitle(InitModel.getInstance().getShareTitle());
        this.shareHelper.url(InitModel.getInstance().getShareUrl());
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    /**
     * On success with data, the list is reset and indexed, a category is selected by the given
     * level, and whether the list is non-empty is posted. Success without data posts nothing.
     * Failure reports the error and posts false.
     */
    public void loadShareDepotCategories(int categoryId, String categoryLv) {
        submitRequest(ProductModel.shareDepotCode(), responseJson -> {
            if (responseJson.isOk()) {
                if (responseJson.data != null) {
                    // Replaces the category list with the response.
                    categories = (ArrayList<CategoriesEntity>) responseJson.data;
                    applyCategories(categoryId, categoryLv, categories);
                    selectCategory(categoryLv);
                    if (categories != null && categories.size() > 0) {
                        hasBrandsLiveData.postValue(true);
                    } else {
                        hasBrandsLiveData.postValue(false);
                    }
                }
            } else {
                sendError(responseJson);
                hasBrandsLiveData.postValue(false);
            }
        });
    }

    public ArrayList<CategoriesEntity> getCategories() {
        return categories;
    }

    public MutableLiveData<Boolean> getHasBrandsLiveData() {
        return hasBrandsLiveData;
    }

    /**
     * A null or empty level uses the shop's share categories; any other level uses the app-wide
     * tree from InitModel.
     */
    public void requestCategories(int categoryId, String categoryLv) {
        try {
            InitModel.getInstance().requestCategory(result -> {
                if (categoryLv == null || TextUtils.isEmpty(categoryLv)) {
                    loadShareDepotCategories(categoryId, categoryLv);
                    return;
                }
                // Replaces the contents of the existing list with the InitModel categories.
                categories.clear();
                categories.addAll(InitModel.getInstance().getCategories());
                applyCategories(categoryId, categoryLv, categories);
                selectCategory(categoryLv);
                // true is posted here even if the InitModel list is empty.
                hasBrandsLiveData.postValue(true);
            });
        } catch (Exception e) {
        }
    }

    /**
     * Clears every category's and brand's checked flag, then posts the index of the category whose
     * id matches categoryId, followed by the list. For example, ids 5, 9 and 12 with categoryId 9
     * give index 1; categoryId 0, or an id with no match, gives 0. A null list posts nothing.
     */
    private void applyCategories(int categoryId, String categoryLv, ArrayList<CategoriesEntity> resCategories) {
        if (resCategories != null) {
            for (CategoriesEntity entity : resCategories) {
                entity.setChecked(false);
                if (entity.brands != null) {
                    for (BrandsEntity brandsEntity : entity.brands) {
                        brandsEntity.setChecked(false);
                    }
                }
            }
            int currentIndex = 0;
            if (categoryId <= 0) {
                currentIndex = 0;
                categoryIndexLiveData.postValue(0);
            } else {
                if (resCategories != null && resCategories.size() > 0) {
                    for (int k = 0; k < resCategories.size(); k++) {
                        long id = DensityUtil.toLong(resCategories.get(k).id);
                        if (categoryId == id) {
                            currentIndex = k;
                            break;
                        }
                    }
                }
                categoryIndexLiveData.postValue(currentIndex);
            }
            categoriesLiveData.postValue(resCategories);
        }
    }

    /**
     * These values are overwritten by categoryIdSetValue whenever a category is selected.
     */
    public void setSearchParams(long categoryId, String categoryLv, String coupon, String searchType, String promotionId, String promotionType) {
        this.categoryId = categoryId;
        this.categoryLv = categoryLv;
        this.coupon = coupon;
        this.searchType = searchType;
        this.promotionId = promotionId;
        this.promotionType = promotionType;
    }

    /**
     * Returns the value for strKey in a query string, or null. The appended "&" lets the last pair
     * match. For example, "p?a=1&id=42" with key "id" becomes "p?a=1&id=42&", matches "&id=42&"
     * and yields "42". Only letters and digits match as a value, so "id=4-2" gives null; strKey is
     * used in the pattern unescaped.
     */
    public String extractQueryParam(String str, String strKey) {
        String param = null;
        String strLink = String.valueOf(str + "&");
        String strPattern = "(\\?|&){1}#{0,1}" + strKey + "=[a-zA-Z0-9]*(&{1})";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strLink);
        if (m.find()) {
            System.out.println(m.group(0));
            param = m.group(0).split("=")[1].replace("&", "");
        }
        return param;
    }

    public CategoriesEntity getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * With a level given, picks the second-level child whose id equals it. Otherwise picks the
     * first second-level child that has children of its own. Either way its first child, if any,
     * is checked.
     */
    public void selectCategory(String categoryLv) {
        try {
            if (categories != null && categories.size() > 0) {
                // Top-level categories are walked in order and the first match wins; with no
                // match, selectedCategory keeps its old value and nothing is posted.
                for (CategoriesEntity entity : categories) {
                    if (categoryLv != null && !TextUtils.isEmpty(categoryLv)) {
                        for (CategoriesEntity entity1 : entity.children) {
                            if (entity1.id.equals(categoryLv)) {
                                selectedCategory = entity1;
                                // Only a match with children gets its first child checked.
                                if (selectedCategory.children.size() > 0) {
                                    selectedCategory.children.get(0).setChecked(true);
                                }
                                categoryIdSetValue();
                                return;
                            }
                        }
                    } else {
                        if (entity.children.size() > 0) {
                            for (CategoriesEntity entity1 : entity.children) {
                                if (entity1.children.size() > 0) {
                                    selectedCategory = entity1;
                                    selectedCategory.children.get(0).setChecked(true);
                                    categoryIdSetValue();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // malformed category data is ignored
        }
    }

    /**
     * Copies the selected category's id and search fields into this model, sets level "2" on both
     * the category and the model, marks the category checked and posts it. For example, id "37"
     * sets categoryId to 37.
     */
    private void categoryIdSetValue() {
        categoryId = DensityUtil.toLong(selectedCategory.id);
        selectedCategory.categoryLV = "2";
        categoryLv = "2";
        coupon = selectedCategory.coupon;
        searchType = selectedCategory.searchType;
        promotionId = selectedCategory.promotionId;
        promotionType = selectedCategory.promotionType;
        selectedCategory.setChecked(true);
        selectedCategoryLiveData.postValue(selectedCategory);
    }

    /**
     * The fragment reacts by saving filters and reloading products.
     */
    public void notifyLogin() {
        loginLiveData.postValue(true);
    }

    /**
     * Rebuilds the cache entry for the current categoryId from the selected category's checked
     * items. The entry is stored even when empty, which clears older selections. For example, a
     * group with key "color" and red and green selected adds {field: color, values: [red, green]}.
     */
    public void saveFilters() {

        if (filterCache.containsKey(categoryId)) {
            filterCache.remove(categoryId);
        }

        List<Map<String, Object>> list = CollectionUtils.newArrayList();
        if (selectedCategory != null && selectedCategory.productExtends != null) {
            for (ProductSearchEntity searchEntity : selectedCategory.productExtends) {
                // Groups without items are skipped.
                if (searchEntity.items == null || searchEntity.items.size() <= 0) {
                    continue;
                }
                List<String> valueList = CollectionUtils.newArrayList();
                for (ProductSearchItemEntity itemEntity : searchEntity.items) {
                    if (itemEntity.isSelected) {
                        valueList.add(itemEntity.value);
                    }
                }
                if (valueList.size() > 0) {
                    Map<String, Object> filter = MapUtils.newHashMap();
                    filter.put("field", searchEntity.key);
                    filter.put("values", valueList);
                    list.add(filter);
                }
            }
        }
        if (selectedCategory != null && selectedCategory.priceField != null) {
            ProductSearchEntity priceFieldEntity = selectedCategory.priceField;
            if (priceFieldEntity.items != null && priceFieldEntity.items.size() > 0) {
                List<String> valueList = CollectionUtils.newArrayList();
                for (ProductSearchItemEntity itemEntity : priceFieldEntity.items) {
                    if (itemEntity.isSelected) {
                        valueList.add(itemEntity.value);
                        // Only the first selected price item is kept.
                        break;
                    }
                }
                if (valueList.size() > 0) {
                    Map<String, Object> filter = MapUtils.newHashMap();
                    filter.put("field", priceFieldEntity.key);
                    filter.put("values", valueList);
                    list.add(filter);
                }

            }
        }
        filterCache.put(categoryId, list);

    }

    /**
     * Sends a fresh search built from the current parameters, the cached filters for categoryId
     * and the first checked brand. setDepot must have run first, since depot is dereferenced
     * without a check.
     */
    public void loadProducts() {
        // No request is made until a level is set, for example by categoryIdSetValue.
        if (categoryLv == null || categoryLv.equals("")){
            return;
        }
        page = 0;
        requestParams.clear();
        List<Map<String, Object>> fields = CollectionUtils.newArrayList();
        if (filterCache.containsKey(categoryId)) {
            List<Map<String, Object>> filters = filterCache.get(categoryId);
            if (filters != null && filters.size() > 0) {
                // The filters are copied into a new list, so the brand filter added below does not
                // change the cache.
                fields.addAll(filters);
            }
        }
        requestParams.put("page", -2);
        requestParams.put("categoryId", categoryId);
        requestParams.put("categoryLv", categoryLv);
        requestParams.put("coupon", coupon);
        requestParams.put("searchType", searchType);
        requestParams.put("promotionId", promotionId);
        requestParams.put("promotionType", promotionType);
        requestParams.put("sort", sort);
        requestParams.put("appChannel", "APP");
        // depotProduct is true only when the shop code is non-empty. The depotCode parameter comes
        // from the user model, while the request itself is given the shop's code.
        requestParams.put("depotProduct", !TextUtils.isEmpty(depot.depotCode) ? true : false);
        requestParams.put("searchChannel", "APP");
        requestParams.put("pageSize", 20);
        requestParams.put("type", "0");
        requestParams.put("depotCode", UserModel.getInstance().getDepotCode());
        // Only the first checked brand becomes a filter.
        if (selectedCategory != null && selectedCategory.brands != null && selectedCategory.brands.size() > 0) {
            for (BrandsEntity brand : selectedCategory.brands) {
                if (brand != null && brand.isChecked()) {
                    Map<String, Object> filter = MapUtils.newHashMap();
                    filter.put("field", "brand");
                    filter.put("values", CollectionUtils.newArrayListOf(brand.id));
                    fields.add(filter);
                    break;
                }
            }
        }
        if (fields != null && fields.size() > 0) {
            requestParams.put("fields", fields);
        }
        LogUtils.printLog(JsonUtils.toJson(requestParams));
        submitRequest(ProductModel.searchShopProduct(requestParams, depot.depotCode), responseJson -> {

                    if (responseJson.isOk()) {
                        page++;
                        if (responseJson.data != null && responseJson.data.content != null) {
                            productsLiveData.postValue(responseJson.data.content);
                        } else {
                            // Success without content still posts an empty list, so observers run
                            // and hide progress.
                            productsLiveData.postValue(CollectionUtils.newArrayList());
                        }
                    } else {
                        sendError(responseJson);
                    }

                }
        );
    }

    /**
     * The data is posted as is, possibly null; the fragment checks for null.
     */
    public void shareDepot() {
        submitRequest(ProductModel.shareDepot(), responseJson -> {
            if (responseJson.isOk()) {
                shareLiveData.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        });
    }

    public MutableLiveData<ShareEntity> getShareLiveData() {
        return shareLiveData;
    }

    /**
     * Only non-null data is posted, so a success with an empty body leaves the header unchanged.
     */
    public void loadDepotDetail(String vendorCode, String depotCode) {
        submitRequest(ProductModel.getDepotDetail(vendorCode, depotCode), responseJson -> {
            if (responseJson.isOk()) {
                if (responseJson.data != null) {
                    depotLiveData.postValue(responseJson.data);
                }
            } else {
                sendError(responseJson);
            }
        });
    }

    public MutableLiveData<DepotEntity> getDepotLiveData() {
        return depotLiveData;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * A null shop becomes an empty DepotEntity, so loadProducts never dereferences null.
     */
    void setDepot(DepotEntity depot) {
        this.depot = depot;
        if (this.depot == null)
            this.depot = new DepotEntity();
    }

    public MutableLiveData<List<CategoriesEntity>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    public MutableLiveData<List<ItemDetailsProductEntity>> getProductsLiveData() {
        return productsLiveData;
    }

    public MutableLiveData<List<ItemDetailsProductEntity>> getMoreProductsLiveData() {
        return moreProductsLiveData;
    }

    public MutableLiveData<Object> getLoginLiveData() {
        return loginLiveData;
    }

    public MutableLiveData<CategoriesEntity> getSelectedCategoryLiveData() {
        return selectedCategoryLiveData;
    }

    public MutableLiveData<String> getAddressLiveData() {
        return addressLiveData;
    }


}
