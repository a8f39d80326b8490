/*
 * Keeps the category state behind the product page. loadCategories flattens the categories it is
 * given into entries that have subcategories, checks a subcategory, and posts the flat list. The
 * selected category, and the id parsed from it, drive the next and previous lookups used by load
 * more and pull to refresh. The advert request posts only the first entry of a successful,
 * non-empty result.
 */
package com.oblafen.ui.product.category.shop;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.DepotModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.entity.BrandsEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotAdvEntity;
import com.oblafen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsChildViewModel extends BaseViewModel {
    private MutableLiveData<List<BrandsEntity>> brandsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<CategoriesEntity>> categoriesLiveData = new MutableLiveData<>();
    private MutableLiveData<DepotAdvEntity> depotAdvLiveData = new MutableLiveData<>();
    private CategoriesEntity selectedCategory;
    private long categoryId;
    private ArrayList<CategoriesEntity> categoryList;
    /**
     * Stays null until the first category load, and the next and previous lookups return null
     * until then.
     */
    private ArrayList<CategoriesEntity> flatCategoryList;
    private String historyUrl;
    /**
     * Limits the default check to the first load that has no url.
     */
    boolean firstLoad = true;


    public void loadCategories(String url, ArrayList<CategoriesEntity> categoriesGeneratedFromBrands) {
        // The flattening runs inside the request callback, and postValue delivers the result to
        // observers on the main thread.
        InitModel.getInstance().requestCategory(json -> {
            try {
                flatCategoryList = new ArrayList<>();
                categoryList = categoriesGeneratedFromBrands;
                for (CategoriesEntity category : categoryList) {
                    if (category.children == null) {
                        continue;
                    }
                    for (CategoriesEntity children : category.children) {
                        if (children.children != null && children.children.size() > 0) {
                            // With a url, only subcategories whose id equals it are checked.
                            // Without one, the first subcategory is checked once, on the first
                            // load only.
                            if (url != null && !TextUtils.isEmpty(url)) {
                                for (CategoriesEntity firstItem : children.children) {
                                    if (url.equals(firstItem.id)) {
                                        firstItem.setChecked(true);
                                    }
                                }

                            } else if (firstLoad) {
                                children.children.get(0).setChecked(true);
                                firstLoad = false;
                            }
                            // Only entries with a non-empty children list are added, so the
                            // fragment's category list and the next and previous lookups share
                            // this order.
                            flatCategoryList.add(children);
                        }
                    }
                }
                categoriesLiveData.postValue(flatCategoryList);
            } catch (Exception e) {
            }
        });
    }

    /**
     * A null argument clears the selection but leaves categoryId at its previous value.
     */
    public void setSelectedCategory(CategoriesEntity categoriesEntity) {
        selectedCategory = categoriesEntity;
        if (selectedCategory != null) {
            categoryId = DensityUtil.parseLong(selectedCategory.id);
        }
    }

    /**
     * Finds the selection by id and returns the entry after it. For [A, B, C], selecting B returns
     * C, while C, or an id that is not found, returns null.
     */
    public CategoriesEntity getNextCategory() {
        CategoriesEntity selectedCategory = getSelectedCategory();
        if (flatCategoryList != null && selectedCategory != null) {
            for (int i = 0; i < flatCategoryList.size(); i++) {
                CategoriesEntity data = flatCategoryList.get(i);
                if (flatCategoryList != null && data.children != null) {
                    if (TextUtils.equals(selectedCategory.id, data.id)) {
                        if (flatCategoryList.size() > i + 1) {
                            return flatCategoryList.get(i + 1);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Mirrors getNextCategory. For [A, B, C], selecting B returns A, and selecting A returns null.
     */
    public CategoriesEntity getPreviousCategory() {
        CategoriesEntity selectedCategory = getSelectedCategory();
        if (flatCategoryList != null && selectedCategory != null) {
            for (int i = 0; i < flatCategoryList.size(); i++) {
                CategoriesEntity data = flatCategoryList.get(i);
                if (flatCategoryList != null && data.children != null) {
                    if (TextUtils.equals(selectedCategory.id, data.id)) {
                        if (i - 1 >= 0) {
                            return flatCategoryList.get(i - 1);
                        }
                    }
                }
            }
        }
        return null;
    }

    public CategoriesEntity getSelectedCategory() {
        return selectedCategory;
    }


    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public void loadDepotAdv() {
        // Failed or empty results post nothing, so the advert image stays hidden.
        submitRequest(DepotModel.getDepotAdv(), result -> {
            if (result.isOk() && result.data != null && result.data.size() > 0) {
                depotAdvLiveData.postValue(result.data.get(0));
            }
        });
    }

    public MutableLiveData<List<CategoriesEntity>> getCategoriesLiveData() {
        return categoriesLiveData;
    }


    public MutableLiveData<List<BrandsEntity>> getBrandsLiveData() {
        return brandsLiveData;
    }

    public MutableLiveData<DepotAdvEntity> getDepotAdvLiveData() {
        return depotAdvLiveData;
    }

    public long getCategoryId() {
        return categoryId;
    }
}
