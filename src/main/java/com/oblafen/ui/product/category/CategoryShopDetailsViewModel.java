/*
 * Backs the shop details screen: it loads the depot record, the share payload and the shop's
 * category tree, then fetches products per category and flattens them into one list of title rows
 * and item rows. Results reach the UI only through MutableLiveData fields, and failures go through
 * sendError. The methods share mutable state: categories holds the flattened entries, products is
 * the flat row list, selectedCategory and firstLoad drive automatic loading, requestParams is one
 * map reused by every search, and two counters gate preload posting. On the first category load,
 * the first entry with children is selected and its products are loaded; if fewer than 15 rows
 * result, loading moves on to the next entry until enough rows exist or no entries remain.
 */
package com.oblafen.ui.product.category;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.BrandsEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.ShareEntity;
import com.oblafen.model.entity.product.ItemDetailsProductEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.share.ShareHelper;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CategoryShopDetailsViewModel extends BaseViewModel {

    /**
     * Set by initShare; getShareHelper returns null until then.
     */
    private ShareHelper shareHelper;

    public void setFirstLoad(boolean firstLoad) {
        // Setting this to true makes the next handleCategories choose a default entry and load its
        // products again.
        this.firstLoad = firstLoad;
    }

    public static CategoryShopDetailsViewModel obtain(BaseLiveDataFragment fragment) {
        return (CategoryShopDetailsViewModel) fragment.registerViewModel(CategoryShopDetailsViewModel.class, false, false);
    }

    public static CategoryShopDetailsViewModel obtain(BaseLiveDataActivity activity) {
        return (CategoryShopDetailsViewModel) activity.registerViewModel(CategoryShopDetailsViewModel.class, false, false);
    }

    public void initShare(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
        // These four app-wide defaults are what the helper holds until a shop share response
        // replaces them.
        this.shareHelper.imageUrl(InitModel.getInstance().getShareImageUrl());
        this.shareHelper.message(InitModel.getInstance().getShareContent());
        this.shareHelper.shareTitle(InitModel.getInstance().getShareTitle());
        this.shareHelper.url(InitModel.getInstance().getShareUrl());
    }


    /**
     * 门店详情
     */
    public void loadDepotDetail(String depotId, String shopType) {
        // Only an ok response with data is posted. An ok response with null data is dropped
        // without an error, so the header keeps its last value.
        submitRequest(ProductModel.getDepotDetail(depotId, shopType), (ResponseJson<DepotEntity> result) -> {
            if (result.isOk()) {
                if (result.data != null) {
                    // postValue hands the value to the main thread, so this callback need not run
                    // on it.
                    depotLiveData.postValue(result.data);
                }
            } else {
                sendError(result);
            }
        });

    }

    public MutableLiveData<DepotEntity> getDepotLiveData() {
        return depotLiveData;
    }

    /**
     * One map that fillRequestParams clears and refills for each search; all three product loads
     * share it.
     */
    private Map<String, Object> requestParams = MapUtils.newHashMap();
    private CategoriesEntity selectedCategory;
    /**
     * The same list instance is posted to categoriesLiveData on every load, so observers see its
     * later clears and additions.
     */
    private ArrayList<CategoriesEntity> categories = CollectionUtils.newArrayList();
    private MutableLiveData<DepotEntity> depotLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<CategoriesEntity>> categoriesLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ProductEntity>> productsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ProductEntity>> sortedProductsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadFinishedLiveData = new MutableLiveData<>();
    /**
     * The flat row list of title rows, each followed by its item rows. handleProductResult clears
     * and rebuilds it, attachItems appends to it, and sortProducts reorders it in place.
     */
    public ArrayList<ProductEntity> products = CollectionUtils.newArrayList();
    /**
     * Starts as true so that the first category load picks a default entry; handleCategories sets
     * it to false once it has done so.
     */
    private boolean firstLoad = true;
    /**
     * Used with completedRequests to post preloaded results only after the
     * last of the expected requests has returned.
     */
    public int expectedRequests = 0;
    /**
     * Both product preload methods increment this on every response, and this class never resets
     * it.
     */
    public int completedRequests = 0;
    private MutableLiveData<ShareEntity> shareLiveData = new MutableLiveData<>();


    /**
     * 分享门店
     */
    public void shareDepot() {
        // An ok response is posted even when its data is null; the activity then only hides
        // progress.
        submitRequest(ProductModel.shareDepot(), (ResponseJson<ShareEntity> result) -> {
            if (result.isOk()) {
                shareLiveData.postValue(result.data);
            } else {
                sendError(result);
            }
        });
    }

    public MutableLiveData<ShareEntity> getShareLiveData() {
        return shareLiveData;
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    public void loadCategories() {
        // The top-level categories come back as a list, and handleCategories flattens them.
        submitRequest(ProductModel.shareDepotCode(), (ResponseJson<List<CategoriesEntity>> result) -> {
            if (result.isOk()) {
                // An error is sent for a successful response with null data and for a failed
                // response.
                if (result.data != null) {
                    handleCategories(result.data);
                } else {
                    sendError(result);
                }
            } else {
                sendError(result);
            }
        });
    }

    public CategoriesEntity getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(CategoriesEntity selectedCategory) {
        this.selectedCategory = selectedCategory;
    }


    /**
     * Clears this.categories before filling it, so each reload replaces the previous children.
     * Note that the entries stored are the second-level children, not the top-level parents.
     */
    private void handleCategories(List<CategoriesEntity> categories) {
        this.categories.clear();
        for (CategoriesEntity parentCate : categories) {
            for (CategoriesEntity child : parentCate.children) {
                // Example: parents P1 with children [X, Y] and P2 with [Z], where only Y and Z
                // have children, give categories [X, Y, Z]. On a first load Y is selected, its
                // first child and Y are checked, and its products start loading; firstLoad turns
                // false at Y, so Z is never auto-selected.
                if (child.children.size() > 0 && firstLoad) {
                    firstLoad = false;
                    selectedCategory = child;
                    //set selected
                    selectedCategory.categoryLV = "2";
                    selectedCategory.children.get(0).setChecked(true);
                    selectedCategory.setChecked(true);
                    loadSelectedProducts();
                }
                this.categories.add(child);
            }
        }
        categoriesLiveData.postValue(this.categories);
    }

    public ArrayList<CategoriesEntity> getCategories() {
        return categories;
    }

    public MutableLiveData<ArrayList<CategoriesEntity>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    /**
     * In this preload variant, each response counts toward completedRequests, and products are
     * posted only when the count equals expectedRequests. Example: with expectedRequests 3, the
     * first two responses only rebuild products, and the third posts them and sets loadFinished to
     * true.
     */
    public void loadCategoryProducts(CategoriesEntity cate) {
        if (cate != null) {
            fillRequestParams(cate);
            submitRequest(ProductModel.searchShopProduct(requestParams, UserModel.getInstance().getDepotCode()), (ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>> result) -> {
                // The response is counted before its result is checked, so failed and empty
                // responses also advance the preload count.
                completedRequests++;
                if (result.isOk()) {
                    if (result.data != null && result.data.content != null) {
                        handleProductResult((ArrayList<ItemDetailsProductEntity>) result.data.content, true, true);
                    } else {
                        // An empty result posts an empty list at once and still checks the count,
                        // which may then post the accumulated products right after.
                        productsLiveData.postValue(CollectionUtils.newArrayList());
                        postPreloadIfComplete();
                    }
                } else {
                    sendError(result);
                    postPreloadIfComplete();
                }
            });
        }
    }

    /**
     * Unlike loadCategoryProducts, this never calls postPreloadIfComplete; matches are appended
     * through attachItems and posted to sortedProductsLiveData.
     */
    public void loadCategoryProductsForSale(CategoriesEntity cate) {
        if (cate != null) {
            fillRequestParams(cate);
            submitRequest(ProductModel.searchShopProduct(requestParams, UserModel.getInstance().getDepotCode()), (ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>> result) -> {
                // The shared counter advances here too, so these responses affect when the preload
                // condition in loadCategoryProducts holds.
                completedRequests++;
                if (result.isOk()) {
                    if (result.data != null && result.data.content != null) {
                        attachItems((ArrayList<ItemDetailsProductEntity>) result.data.content);
                    } else {
                        sortedProductsLiveData.postValue(CollectionUtils.newArrayList());
                    }
                } else {
                    sendError(result);
                }
            });
        }
    }

    /**
     * Matches in the same way as matchItems, but instead of rebuilding it appends a title row and
     * the child's items to products right away, without clearing it. Each position is the row's
     * index at the time it is added: with 4 rows already present, a match with 2 items adds the
     * title at 4 and the items at 5 and 6.
     */
    private void attachItems(ArrayList<ItemDetailsProductEntity> itemDetailsProductEntityArrayLists) {
        for (CategoriesEntity parentCate : categories) {
            if (parentCate == null || parentCate.children == null || parentCate.children.size() <= 0) {
                continue;
            }
            for (CategoriesEntity child : parentCate.children) {
                if (child == null) {
                    continue;
                }
                //add items
                for (ItemDetailsProductEntity itemDetails : itemDetailsProductEntityArrayLists) {
                    if (TextUtils.equals(child.name, itemDetails.title)) {
                        child.item = itemDetails.getItem();
                        parentCate.isNetBool = true;
                        child.isNetBool = true;
                        ProductEntity product = new ProductEntity();
                        product.setTitle(true);
                        product.setListTitle(child.name);
                        product.setListTitleone(parentCate.name);
                        product.setPosition(String.valueOf(products.size()));
                        products.add(product);
                        for (ProductEntity item : child.item) {
                            item.setTitle(false);
                            item.setListTitle(child.name);
                            item.setListTitleone(parentCate.name);
                            item.setPosition(String.valueOf(products.size()));
                            products.add(item);
                        }
                        // Each child takes at most one matching group.
                        break;
                    }
                }
            }
        }
        sortedProductsLiveData.postValue(products);
    }

    public MutableLiveData<List<ProductEntity>> getSortedProductsLiveData() {
        return sortedProductsLiveData;
    }

    /**
     * The result goes through handleProductResult with isPreLoad false, which may move
     * selectedCategory forward and call this method again.
     */
    public void loadSelectedProducts() {
        if (selectedCategory != null) {
            fillRequestParams(selectedCategory);
            submitRequest(ProductModel.searchShopProduct(requestParams, UserModel.getInstance().getDepotCode()), (ResponseJson<PageDataEntity<ArrayList<ItemDetailsProductEntity>>> result) -> {
                if (result.isOk()) {
                    if (result.data != null && result.data.content != null) {
                        handleProductResult((ArrayList<ItemDetailsProductEntity>) result.data.content, false, false);
                    } else {
                        productsLiveData.postValue(CollectionUtils.newArrayList());
                    }
                } else {
                    sendError(result);
                }
            });
        }
    }

    public MutableLiveData<List<ProductEntity>> getProductsLiveData() {
        return productsLiveData;
    }

    public MutableLiveData<Boolean> getLoadFinishedLiveData() {
        return loadFinishedLiveData;
    }

    private void postPreloadIfComplete() {
        if (completedRequests == expectedRequests) {
            productsLiveData.postValue(products);
            loadFinishedLiveData.postValue(true);
        }
    }

    /**
     * isPreLoad routes the result through the preload counter. Otherwise, isVerification true
     * posts at once, and false applies the 15-row rule below.
     */
    private void handleProductResult(ArrayList<ItemDetailsProductEntity> itemDetailsProductEntityArrayLists, boolean isPreLoad, boolean isVerification) {
        // Products are always rebuilt from scratch; an empty result rebuilds the previous matches.
        products.clear();
        matchItems(itemDetailsProductEntityArrayLists);
        buildProductList();
        if (isPreLoad) {
            postPreloadIfComplete();
        } else {
            if (isVerification) {
                productsLiveData.postValue(products);
            } else {
                // Example: with 6 rows after this load and a following entry, that entry becomes
                // selected and is loaded, and its rows join the 6 already matched. When no entry
                // follows, the 6 rows are posted as they are.
                if (products.size() < 15) {
                    CategoriesEntity next = nextCategory();
                    if (next != null) {
                        selectedCategory = next;
                        loadSelectedProducts();
                    } else {
                        productsLiveData.postValue(products);
                    }
                } else {
                    productsLiveData.postValue(products);
                }
            }
        }

    }

    /**
     * Rows are built only for entries and children that matchItems flagged with isNetBool. These
     * flags are never cleared here, so groups matched by earlier loads are included again on each
     * rebuild.
     */
    private void buildProductList() {
        int position = 0;
        for (CategoriesEntity parentCate : categories) {
            if (parentCate == null || parentCate.children == null || parentCate.children.size() <= 0 || !parentCate.isNetBool) {
                continue;
            }
            // parentCate.position and child.position record the index in products where their rows
            // start.
            parentCate.position = products.size();
            for (CategoriesEntity child : parentCate.children) {
                // A child whose children list is null is skipped even if it was matched.
                if (child == null || child.children == null || !child.isNetBool) {
                    continue;
                }
                child.position = products.size();
                // A matched child with no items still gets its position recorded but adds no rows.
                if (child.item.size() > 0) {
                    ProductEntity product = new ProductEntity();
                    product.setTitle(true);
                    product.setListTitle(child.name);
                    product.setListTitleone(parentCate.name);
                    // Title rows get their running index as text, and item rows get -1. Because
                    // products was just cleared, the counter equals the row index: children with 2
                    // and 1 items give a title at 0, items at 1 and 2, a title at 3 and an item at
                    // 4.
                    product.setPosition(position + "");
                    products.add(product);
                    position++;

                    for (ProductEntity item : child.item) {
                        item.setTitle(false);
                        item.setListTitle(child.name);
                        item.setListTitleone(parentCate.name);
                        item.setPosition("-1");
                        products.add(item);
                        position++;
                    }
                }

            }
        }
    }

    /**
     * Links each child to the first product group whose title equals its name, sharing that
     * group's item list, and flags both the child and its entry. Children without a match keep
     * whatever item list and flags they had.
     */
    private void matchItems(ArrayList<ItemDetailsProductEntity> itemDetailsProductEntityArrayLists) {
        for (CategoriesEntity parentCate : categories) {
            if (parentCate == null || parentCate.children == null || parentCate.children.size() <= 0) {
                continue;
            }
            for (CategoriesEntity child : parentCate.children) {
                if (child == null) {
                    continue;
                }
                //add items
                for (ItemDetailsProductEntity itemDetails : itemDetailsProductEntityArrayLists) {
                    if (TextUtils.equals(child.name, itemDetails.title)) {
                        child.item = itemDetails.getItem();
                        parentCate.isNetBool = true;
                        child.isNetBool = true;
                        break;
                    }
                }
            }
        }
    }

    private void fillRequestParams(CategoriesEntity cate) {
        // The map is cleared first, so no filter from a previous category carries into this
        // search.
        requestParams.clear();
        requestParams.put("page", -2);
        requestParams.put("categoryId", cate.id);
        requestParams.put("categoryLv", "2");
        requestParams.put("coupon", cate.coupon);
        requestParams.put("searchType", cate.searchType);
        requestParams.put("promotionId", cate.promotionId);
        requestParams.put("promotionType", cate.promotionType);
        requestParams.put("sort", "SALES_VOLUME_DESC");
        requestParams.put("appChannel", "APP");
        requestParams.put("depotProduct", false);
        requestParams.put("searchChannel", "APP");
        requestParams.put("pageSize", 20);
        requestParams.put("type", "0");
        requestParams.put("depotCode", UserModel.getInstance().getDepotCode());
        List<Map<String, Object>> fields = CollectionUtils.newArrayList();
        // Only the first checked brand is sent: with brands [b1 unchecked, b2 checked, b3
        // checked], fields becomes one filter with values [b2.id]. No fields key is added when no
        // brand is checked.
        if (cate != null && cate.brands != null && cate.brands.size() > 0) {
            for (BrandsEntity brand : cate.brands) {
                if (brand != null && brand.isChecked()) {
                    Map<String, Object> brandsFilterParam = MapUtils.newHashMap();
                    brandsFilterParam.put("field", "brand");
                    brandsFilterParam.put("values", CollectionUtils.newArrayListOf(brand.id));
                    fields.add(brandsFilterParam);
                    break;
                }
            }
        }
        if (fields != null && fields.size() > 0) {
            requestParams.put("fields", fields);
        }
    }


    /**
     * Finds selectedCategory by id among categories and returns the entry right after it. Example:
     * with [A, B, C], B gives C, while C or an id that is not present gives null.
     */
    public CategoriesEntity nextCategory() {
        CategoriesEntity nextCategory = null;
        int currentPosition = 0;
        CategoriesEntity first = selectedCategory;
        if (categories == null || first == null) return null;
        for (int i = 0; i < categories.size(); i++) {
            CategoriesEntity parentCate = categories.get(i);
            if (categories == null || parentCate.children == null) continue;
            if (TextUtils.equals(first.id, parentCate.id)) {
                currentPosition = i;
                if (categories.size() > currentPosition + 1) {
                    nextCategory = categories.get(currentPosition + 1);
                    break;
                } else {
                    break;
                }
            }
        }
        return nextCategory;
    }

    /**
     * Collects the non-title rows under titleName together with their indexes, sorts only those,
     * and writes them back into the same indexes, so titles and other groups keep their places.
     * Example: [title Tea, a 5, b 9, title Milk, c 3] sorted high-first under Tea becomes [title
     * Tea, b 9, a 5, title Milk, c 3]. Collections.sort is stable, so equal prices keep their
     * order.
     */
    private void sortRowsUnder(String titleName, Comparator<ProductEntity> comparator) {
        List<Integer> indexes = new ArrayList<>();
        List<ProductEntity> rows = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            ProductEntity p = products.get(i);
            if (TextUtils.equals(p.getListTitle(), titleName) && !p.isTitle()) {
                indexes.add(i);
                rows.add(p);
            }
        }
        Collections.sort(rows, comparator);
        for (int i = 0; i < indexes.size(); i++) {
            products.set(indexes.get(i), rows.get(i));
        }
    }

    /**
     * The reorder happens in products in place, and nothing is posted to LiveData.
     */
    public void sortProducts(String titleName, boolean isAsc) {
        if (!isAsc) {
            // Only rows under titleName that are not title rows are sorted, within their own
            // slots; every other row stays in place. When isAsc is false, a higher price sorts first.
            sortRowsUnder(titleName, (ProductEntity lhs, ProductEntity rhs) -> {
                boolean samePage = TextUtils.equals(lhs.getListTitle(), titleName);
                if (samePage && !lhs.isTitle()) {
                    if (TextUtils.equals(titleName, rhs.getListTitle()) && !rhs.isTitle()) {
                        if (lhs.price > rhs.price) {
                            return -1;
                        } else if (lhs.price == rhs.price) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                }
                return 0;
            });
        } else {
            // When isAsc is true, a lower price sorts first among the same rows.
            sortRowsUnder(titleName, (ProductEntity lhs, ProductEntity rhs) -> {
                boolean samePage = TextUtils.equals(lhs.getListTitle(), titleName);
                if (samePage && !lhs.isTitle()) {
                    if (TextUtils.equals(titleName, rhs.getListTitle()) && !rhs.isTitle()) {
                        if (lhs.price > rhs.price) {
                            return 1;
                        } else if (lhs.price == rhs.price) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                }
                return 0;
            });
        }
    }

    /**
     * Orders by price, highest first, for rows that share a list title; rows with different titles
     * compare as equal.
     */
    Comparator<ProductEntity> priceDescComparator = (ProductEntity lhs, ProductEntity rhs) -> {
        boolean samePage = TextUtils.equals(lhs.getListTitle(), rhs.getListTitle());
        if (samePage) {
            if (lhs.price > rhs.price) {
                return -1;
            } else if (lhs.price == rhs.price) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    };
    /**
     * Same as priceDescComparator with the order reversed, so the lowest price comes first.
     */
    Comparator<ProductEntity> priceAscComparator = (ProductEntity lhs, ProductEntity rhs) -> {
        boolean samePage = TextUtils.equals(lhs.getListTitle(), rhs.getListTitle());
        if (samePage) {
            if (lhs.price > rhs.price) {
                return 1;
            } else if (lhs.price == rhs.price) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    };

}
