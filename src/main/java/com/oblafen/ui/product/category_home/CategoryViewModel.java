/*
 * Holds the state of the category screen. It loads the category tree, either from InitModel's
 * cached copy or from the server, marks one level-3 category as selected, and then searches
 * products for that category page by page. Results are posted to holder fields that observers read
 * through the getters. categoryId, categoryLevel and selectedCategory are shared state:
 * setCategory or selectCategory write them, and saveFilters and loadProducts read them. setDepot
 * must run before loadProducts, and loadMoreProducts reuses the params that the last loadProducts
 * call built.
 */
package com.oblafen.ui.product.category_home;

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
import com.oblafen.model.entity.product.ProductEntity;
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

/**
 * 分类主界面ViewModel
 */
public class CategoryViewModel extends BaseViewModel {
    /**
     * 一级目录数据
     */
    private MutableLiveData<List<CategoriesEntity>> categoriesLiveData = new MutableLiveData<>();
    /**
     * 当前选中的菜单item
     */
    private MutableLiveData<Integer> positionLiveData = new MutableLiveData<>();
    /**
     * Only exposed through its getter; nothing in this class posts to it.
     */
    private MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /**
     * Only exposed through its getter; nothing in this class posts to it.
     */
    private MutableLiveData<Object> refreshLiveData = new MutableLiveData<>();
    /**
     * 当前选中的三级目录
     */
    private MutableLiveData<CategoriesEntity> selectedCategoryLiveData = new MutableLiveData<>();
    /**
     * 是否有数据
     */
    private MutableLiveData<Boolean> hasDataLiveData = new MutableLiveData<>();
    /**
     * 搜索产品
     */
    private MutableLiveData<List<ProductEntity>> productsLiveData = new MutableLiveData<>();
    /**
     * Receives the pages fetched by loadMoreProducts, while productsLiveData receives only the
     * first page from loadProducts.
     */
    private MutableLiveData<List<ProductEntity>> moreProductsLiveData = new MutableLiveData<>();
    private MutableLiveData<ShareEntity> shareLiveData = new MutableLiveData<>();

    private MutableLiveData<DepotEntity> depotLiveData = new MutableLiveData<>();
    /**
     * Request body of the last product search; loadProducts rebuilds it from scratch and
     * loadMoreProducts only replaces its page entry.
     */
    private Map<String, Object> params;

    /**
     * 请求分页数据
     */
    private int page;

    /**
     * 所有菜单数据
     */
    private ArrayList<CategoriesEntity> categories;
    /**
     * 当前的分类ID
     */
    private long categoryId;
    /**
     * 分类ID所在的级别
     */
    private String categoryLevel;
    /**
     * 当前选中的三级目录对象
     */
    private CategoriesEntity selectedCategory;
    /**
     * 商店信息
     */
    private DepotEntity depot;
    /**
     * Copied as-is into the search params, so it must be set through setSort before loadProducts
     * to take effect.
     */
    private String sort;
    /**
     * 筛选条件 按分类ID记录筛选条件
     */
    private Map<Long, List<Map<String, Object>>> cachedFilters;

    /**
     * Kept by initShare so later callers can reach the same configured helper through
     * getShareHelper.
     */
    private ShareHelper shareHelper;

    /**
     * Both overloads return whatever the host's registerViewModel gives for this class, cast to
     * CategoryViewModel.
     */
    public static CategoryViewModel obtain(BaseLiveDataFragment fragment) {
        return (CategoryViewModel) fragment.registerViewModel(CategoryViewModel.class, false, false);
    }

    public static CategoryViewModel obtain(BaseLiveDataActivity activity) {
        return (CategoryViewModel) activity.registerViewModel(CategoryViewModel.class, false, false);
    }

    /**
     * The maps are created up front so saveFilters and loadProducts can use them without null
     * checks.
     */
    public CategoryViewModel() {
        params = MapUtils.newHashMap();
        cachedFilters = MapUtils.newHashMap();
    }

    /**
     * Fills the given helper with the share image, message, title and url held by the InitModel
     * singleton, then keeps it.
     */
    public void initShare(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
        shareHelper.imageUrl(InitModel.getInstance().getShareImageUrl());
        shareHelper.message(InitModel.getInstance().getShareContent());
        shareHelper.shareTitle(InitModel.getInstance().getShareTitle());
        shareHelper.url(InitModel.getInstance().getShareUrl());
    }

    public ShareHelper getShareHelper(){
        return shareHelper;
    }

    /**
     * 加载所有菜单
     */
    public void loadCategories(int categoryId, String checkcategoryId) {
        // On success with data, stores the list, resets its checked flags, selects checkcategoryId
        // or the first leaf, and posts whether the list is non-empty. A success with null data
        // posts nothing at all. A failure reports the error and posts false.
        submitRequest(ProductModel.shareDepotCode(), jsonJson -> {
            if (jsonJson.isOk()) {
                if(jsonJson.data != null) {
                    categories = (ArrayList<CategoriesEntity>) jsonJson.data;
                    applyCategories(categoryId, checkcategoryId, categories);
                    selectCategory(checkcategoryId);
                    if (null != categories && categories.size() > 0) {
                        hasDataLiveData.postValue(true);
                    } else {
                        hasDataLiveData.postValue(false);
                    }
                }
            } else {
                sendError(jsonJson);
                hasDataLiveData.postValue(false);
            }
        });
    }

    /**
     * Returns the last loaded list, or null before any load has finished.
     */
    public ArrayList<CategoriesEntity> getCategories3() {
        return categories;
    }

    public MutableLiveData<Boolean> getHasDataLiveData() {
        return hasDataLiveData;
    }

    /**
     * 获取分类
     */
    public void requestCategory2(int categoryId, String checkcategoryId) {
        try {
            // The callback's own argument is ignored. With a non-empty checkcategoryId it works on
            // a clone of InitModel's cached categories and always posts true. Otherwise it falls
            // back to loadCategories, which fetches from the server.
            InitModel.getInstance().requestCategory(data -> {
                if (checkcategoryId != null && !TextUtils.isEmpty(checkcategoryId)) {
                    categories = (ArrayList<CategoriesEntity>)InitModel.getInstance().getCategories().clone();
                    applyCategories(categoryId, checkcategoryId, categories);
                    selectCategory(checkcategoryId);
                    hasDataLiveData.postValue(true);
                } else {
                    loadCategories(categoryId, checkcategoryId);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 分类信息
     */
    private void applyCategories(int categoryId13, String categoryId1, ArrayList<CategoriesEntity> categories) {
        // First clears the checked flag on every top-level entry and its brands. It then picks the
        // index whose parsed id equals categoryId13, for example ids "5","9","12" with
        // categoryId13 = 9 give position 1. Position stays 0 when categoryId13 is not positive or
        // nothing matches.
        if (categories != null) {
            for (CategoriesEntity entity : categories) {
                entity.setChecked(false);
                if (entity.brands != null) {
                    for (BrandsEntity brandsEntity : entity.brands) {
                        brandsEntity.setChecked(false);
                    }
                }
            }
            int position = 0;
            if (categoryId13 > 0) {
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        CategoriesEntity c = categories.get(i);
                        if (categoryId13 == DensityUtil.parseLong(c.id)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
            positionLiveData.postValue(position);
            categoriesLiveData.postValue(categories);
        }
    }

    /**
     * Sets the category used by saveFilters and loadProducts directly, without touching
     * selectedCategory.
     */
    public void setCategory(long categoryId, String level) {
        this.categoryId = categoryId;
        categoryLevel = level;
    }

    /**
     * 获取字段
     */
    public String extractQueryParam(String url, String regex) {
        // The trailing "&" lets the pattern's required closing "&" match a parameter that ends the
        // url. Example: "a?id=42&x=1" with regex "id" becomes "a?id=42&x=1&" and matches
        // "?id=42&". The text after "=" is "42&", which becomes "42" once "&" is removed. Only
        // letters and digits are captured, and null is returned when nothing matches.
        url += "&";
        String str = null;
        Pattern pattern = Pattern.compile("(\\?|&){1}#{0,1}" + regex + "=[a-zA-Z0-9]*(&{1})");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            System.out.println(matcher.group(0));
            str = matcher.group(0);
            str = str.split("=")[1];
            str = str.replace("&", "");
        }
        return str;
    }

    /**
     * 默认选中
     * @param checkcategoryId
     */
    public void selectCategory(String checkcategoryId) {
        try {
            if (categories != null && categories.size() > 0) {
                // Walks level 1, then level 2, then level 3. With an id it takes the first leaf
                // whose id equals it. Without one it takes the first leaf of the first level-2
                // entry that has children. On a match it sets the shared category state to that
                // leaf at level "3" and leaves all loops. When nothing matches, the previous
                // selection stays and nothing is posted.
                outerLoop:
                for (CategoriesEntity entity : categories) {
                    if (checkcategoryId != null && !TextUtils.isEmpty(checkcategoryId)) {
                        for (CategoriesEntity children : entity.children) {
                            for (CategoriesEntity lastEntity : children.children) {
                                if (lastEntity.id.equals(checkcategoryId)) {
                                    selectedCategory = lastEntity;
                                    categoryId = DensityUtil.parseLong(selectedCategory.id);
                                    selectedCategory.categoryLV = "3";
                                    categoryLevel = "3";
                                    selectedCategory.setChecked(true);
                                    selectedCategoryLiveData.postValue(selectedCategory);
                                    break outerLoop;
                                }
                            }
                        }
                    } else {
                        if (entity.children.size() > 0) {
                            for (CategoriesEntity subCategory : entity.children) {
                                if (subCategory.children.size() > 0) {
                                    selectedCategory = subCategory.children.get(0);
                                    categoryId = DensityUtil.parseLong(selectedCategory.id);
                                    selectedCategory.categoryLV = "3";
                                    categoryLevel = "3";
                                    selectedCategory.setChecked(true);
                                    selectedCategoryLiveData.postValue(selectedCategory);
                                    break outerLoop;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 保存筛选条件
     */
    public void saveFilters() {
        // Rebuilds the filter list stored under the current categoryId, so it must run while the
        // category being filtered is the current one. If selectedCategory is null, an empty list
        // is stored.
        if (cachedFilters.containsKey(categoryId)) {
            cachedFilters.remove(categoryId);
        }
        List<Map<String, Object>> filters = CollectionUtils.newArrayList();
        if (selectedCategory != null) {
            if (selectedCategory.productExtends != null) {
                // Each attribute yields one {field, values} map holding its selected item values.
                // For example, key "origin" with item A selected and B not gives {field:"origin",
                // values:[A]}. Attributes with nothing selected are left out.
                for (ProductSearchEntity eEntity : selectedCategory.productExtends) {
                    if (eEntity.items != null && eEntity.items.size() > 0) {
                        List values = CollectionUtils.newArrayList();
                        for (ProductSearchItemEntity entity : eEntity.items) {
                            if (entity.isSelected) {
                                values.add(entity.value);
                            }
                        }
                        if (values.size() > 0) {
                            Map filter = MapUtils.newHashMap();
                            filter.put("field", eEntity.key);
                            filter.put("values", values);
                            filters.add(filter);
                        }
                    }
                }
            }
            if (selectedCategory.priceField != null) {
                final ProductSearchEntity priceEntity = selectedCategory.priceField;
                if (priceEntity.items != null && priceEntity.items.size() > 0) {
                    List values = CollectionUtils.newArrayList();
                    // The break keeps at most one price value, the first selected item.
                    for (ProductSearchItemEntity entity : priceEntity.items) {
                        if (entity.isSelected) {
                            values.add(entity.value);
                            break;
                        }
                    }
                    if (values.size() > 0) {
                        Map priceFilter = MapUtils.newHashMap();
                        priceFilter.put("field", priceEntity.key);
                        priceFilter.put("values", values);
                        filters.add(priceFilter);
                    }
                }
            }
        }
        cachedFilters.put(categoryId, filters);
    }

    /**
     * 开始加载产品
     */
    public void loadProducts() {
        // Sends no request until both a category id and a level are known, from setCategory or
        // selectCategory.
        if (categoryId == 0 || categoryLevel == null || categoryLevel.equals("")) return;
        // Restarted at 0 and raised after each successful response, so the next loadMoreProducts
        // asks for page 1.
        page = 0;
        params.clear();
        // Collects the cached filters for this category first; at most one brand filter, for the
        // first checked brand, is appended below.
        List<Map<String, Object>> fields = CollectionUtils.newArrayList();
        if (cachedFilters.containsKey(categoryId)) {
            List<Map<String, Object>> filters = cachedFilters.get(categoryId);
            if (filters != null && filters.size() > 0) {
                fields.addAll(filters);
            }
        }
        params.put("categoryId", categoryId);
        params.put("categoryLv", categoryLevel);
        params.put("sort", sort);
        params.put("page", page);
        params.put("appChannel", "APP");
        // True only when the depot code is non-empty and not "0"; depot must already be set
        // through setDepot.
        params.put("depotProduct", !TextUtils.isEmpty(depot.depotCode) && !"0".equals(depot.depotCode));
        params.put("pageSize", 20);
        params.put("searchChannel", "APP");
        params.put("type","0");
        params.put("depotCode", UserModel.getInstance().getDepotCode());
        if (selectedCategory != null && selectedCategory.brands != null && selectedCategory.brands.size() > 0) {
            for (BrandsEntity entity : selectedCategory.brands) {
                if (entity != null && entity.isChecked()) {
                    Map brandFilter = MapUtils.newHashMap();
                    brandFilter.put("field", "brand");
                    brandFilter.put("values", CollectionUtils.newArrayListOf(new String[]{entity.id}));
                    fields.add(brandFilter);
                    break;
                }
            }
        }
        // The "fields" key is sent only when at least one filter exists.
        if (fields != null && fields.size() > 0) {
            params.put("fields", fields);
        }
        LogUtils.printLog(JsonUtils.toJson2(params));
        // A success with no data or no content posts an empty list, so observers still receive a
        // first-page result. A failure goes to sendError and leaves page unchanged.
        submitRequest(ProductModel.searchProduct(params, depot.depotCode), jsonJson -> {
            if (jsonJson.isOk()) {
                page++;
                if (jsonJson.data != null && jsonJson.data.content != null) {
                    productsLiveData.postValue(jsonJson.data.content);
                } else {
                    productsLiveData.postValue(CollectionUtils.newArrayList());
                }
            } else {
                sendError(jsonJson);
            }
        });
    }

    /**
     * Resends the last search params with the current page number. page is raised only on success,
     * so a failed call is retried with the same page.
     */
    public void loadMoreProducts() {
        if (params != null && params.containsKey("page")) {
            params.remove("page");
        }
        params.put("page", page);
        submitRequest(ProductModel.searchProduct(params, depot.depotCode), jsonJson -> {
            if (jsonJson.isOk()) {
                page++;
                if (jsonJson.data != null && jsonJson.data.content != null) {
                    moreProductsLiveData.postValue(jsonJson.data.content);
                } else {
                    moreProductsLiveData.postValue(CollectionUtils.newArrayList());
                }
            } else {
                sendError(jsonJson);
            }
        });
    }

    /**
     * Posts the response data as-is on success; errors go to sendError.
     */
    public void loadShareInfo() {
        submitRequest(ProductModel.shareDepot(), jsonJson -> {
            if (jsonJson.isOk()) {
                shareLiveData.postValue(jsonJson.data);
            } else {
                sendError(jsonJson);
            }
        });
    }

    public MutableLiveData<ShareEntity> getShareLiveData() {
        return shareLiveData;
    }

    public MutableLiveData<DepotEntity> getDepotLiveData() {
        return depotLiveData;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * A null depot is replaced with an empty DepotEntity so later reads of depot.depotCode have an
     * object to read from.
     */
    void setDepot(DepotEntity depot) {
        this.depot = depot;
        if (this.depot == null) {
            this.depot = new DepotEntity();
        }
    }

    public MutableLiveData<List<CategoriesEntity>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    public MutableLiveData<List<ProductEntity>> getProductsLiveData() {
        return productsLiveData;
    }

    public MutableLiveData<List<ProductEntity>> getMoreProductsLiveData() {
        return moreProductsLiveData;
    }

    /**
     * Posts the detail only when the response carries data. It does not change the depot field;
     * that happens only through setDepot.
     */
    public void loadDepotDetail(String depotCode, String areaCode) {
        submitRequest(ProductModel.getDepotDetail(depotCode, areaCode), jsonJson -> {
            if (jsonJson.isOk()) {
                if(jsonJson.data != null) {
                    depotLiveData.postValue(jsonJson.data);
                }
            } else {
                sendError(jsonJson);
            }
        });
    }

    public MutableLiveData<Object> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<Integer> getPositionLiveData() {
        return positionLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }
}
