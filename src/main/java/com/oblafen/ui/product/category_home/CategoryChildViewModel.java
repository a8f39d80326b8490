/*
 * Builds the tab and brand lists for a category screen and fetches a depot advertisement, handing
 * each result to observers through LiveData. loadCategories waits for InitModel's category
 * request. It then walks a three-level category tree, marks leaves as checked, and posts the
 * second-level entries that have children. After that it posts a brand list headed by a checked
 * "全部" entry plus the brands of the category given to setCategory, so setCategory must run before
 * that callback for those brands to appear. loadDepotAdv posts only the first advertisement of a
 * successful, non-empty response.
 */
package com.oblafen.ui.product.category_home;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.DepotModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.entity.BrandsEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotAdvEntity;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildViewModel extends BaseViewModel {

    private MutableLiveData<List<BrandsEntity>> brandsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<CategoriesEntity>> categoriesLiveData = new MutableLiveData<>();

    private MutableLiveData<DepotAdvEntity> depotAdvLiveData = new MutableLiveData<>();


    /**
     * Instance state that no call resets: after the first default check, later loadCategories
     * calls without an id check nothing.
     */
    boolean firstCheck=true;
    private long categoryId;
    /**
     * Holds either the caller's list or a shallow clone of InitModel's list, so setChecked changes
     * the shared entity objects in both cases.
     */
    private ArrayList<CategoriesEntity> categories;
    private String keyword;

    private CategoriesEntity category;

    /**
     * Example with no id: tabs A(children a1, a2) and B(children b1) post [A, B] with only a1
     * checked; with id "b1" only b1 is checked.
     */
    public void loadCategories(String categorieId,ArrayList<CategoriesEntity> selectCategories) {
        InitModel.getInstance().requestCategory(aBoolean -> {
            try {
                List<CategoriesEntity> tabCate = new ArrayList<>();
                if (selectCategories != null) {
                    categories = selectCategories;
                } else {
                    categories = (ArrayList<CategoriesEntity>) InitModel.getInstance().getCategories().clone();
                }
                for (CategoriesEntity entity : categories) {
                    for (CategoriesEntity childEntity : entity.children) {
                        // Only second-level entries with at least one child become tabs; any
                        // exception in this walk is swallowed, which skips the category post while
                        // the brand list below is still posted.
                        if (childEntity.children.size() > 0) {
                            // With an id, every matching leaf under every tab is checked, not just
                            // the first match.
                            if (categorieId != null && !TextUtils.isEmpty(categorieId)) {
                                for (CategoriesEntity children : childEntity.children) {
                                    if (children.id.equals(categorieId)) {
                                        children.setChecked(true);
                                    }
                                }
                            } else {
                                if (firstCheck) {
                                    childEntity.children.get(0).setChecked(true);
                                    firstCheck = false;
                                }
                            }
                            tabCate.add(childEntity);
                        }
                    }
                }
                categoriesLiveData.postValue(tabCate);
            } catch (Exception e) {

            }
            // The leading entry has an empty id and starts checked, so "all brands" is the default
            // selection.
            BrandsEntity gb = new BrandsEntity();
            gb.id = "";
            gb.name = "全部";
            gb.setChecked(true);
            ArrayList<BrandsEntity> allBrands = CollectionUtils.newArrayList();
            allBrands.add(gb);
            if (category != null && category.brands != null) {
                allBrands.addAll(category.brands);
            }
            brandsLiveData.postValue(allBrands);
        });
    }

    /**
     * A null category leaves categoryId at its previous value.
     */
    public void setCategory(CategoriesEntity category) {
        this.category = category;
        if (this.category != null) {
            this.categoryId = DensityUtil.parseId(this.category.id);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * On a failed or empty response nothing is posted, so observers keep the previous
     * advertisement.
     */
    public void loadDepotAdv() {
        submitRequest(DepotModel.getDepotAdv(), json -> {
            if (json.isOk() && json.data != null && json.data.size() > 0) {
                depotAdvLiveData.postValue(json.data.get(0));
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

    /**
     * Stays 0 until setCategory receives a non-null category.
     */
    public long getCategoryId() {
        return categoryId;
    }
}
