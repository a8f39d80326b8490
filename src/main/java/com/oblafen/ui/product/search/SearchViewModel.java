/*
 * Holds search state and results for the search screens. Setters store keyword, category, brand,
 * sort type, location and page, and the load methods send them to ProductModel, posting each
 * response to its own LiveData so first pages and further pages arrive on separate streams. Search
 * keys go through SearchKeyModel, with history and hot keys on their own LiveData. Depot and store
 * searches share one page counter.
 */
package com.oblafen.ui.product.search;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import com.oblafen.event.HideCategoryEvent;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.SearchKeyModel;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.SuggestEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends BaseViewModel {

    /**
     * Both factories register under the class name as key, with the same false flag.
     */
    public static SearchViewModel ofFragment(BaseLiveDataFragment fragment) {
        return (SearchViewModel) fragment.registerViewModel(SearchViewModel.class, SearchViewModel.class.getName(), false);
    }

    public static SearchViewModel ofActivity(BaseLiveDataActivity activity) {
        return (SearchViewModel) activity.registerViewModel(SearchViewModel.class, SearchViewModel.class.getName(), false);
    }

    private MutableLiveData<List<DepotEntity>> depotsLive = new MutableLiveData<>();
    private MutableLiveData<List<DepotEntity>> moreDepotsLive = new MutableLiveData<>();

    private MutableLiveData<List<ProductEntity>> storeProductsLive = new MutableLiveData<>();
    private MutableLiveData<List<ProductEntity>> moreStoreProductsLive = new MutableLiveData<>();

    private MutableLiveData<List<CategoriesEntity>> categoriesLive = new MutableLiveData<>();
    private MutableLiveData<List<SuggestEntity>> suggestLive = new MutableLiveData<>();
    protected final CompositeSubscription disposables = new CompositeSubscription();
    private MutableLiveData<List<String>> hisKeysLive = new MutableLiveData<>();
    private MutableLiveData<List<String>> hotKeysLive = new MutableLiveData<>();
    private MutableLiveData<String> keywordLive = new MutableLiveData<>();

    private String category;
    private String brandId;
    private ArrayList<CategoriesEntity> categories = new ArrayList<>();
    private String depotId = "";
    private String cityId = "";
    private String channel = "";
    private String keyword;
    /**
     * Shared by the depot and store searches: first-page loads reset it to 0 unless it is -2, and
     * each more-page load adds one.
     */
    private int page = 0;
    private String sortType = "DEFAULT_SORT";

    /**
     * Saves the key, and only once the request returns runs the follow-ups in order: post the
     * search-changed event, reload history and hot keys, then post the key to keywordLive for its
     * observers.
     */
    public void addSearchKey(String key) {
        submitRequest(SearchKeyModel.addSearchKey(key), b -> {
            postSearchChanged();
            loadSearchKeys();
            keywordLive.postValue(key);
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onCleared() {
        disposables.unsubscribe();
        super.onCleared();
    }

    /**
     * Arguments are depot id, city id, channel; only depotId is sent by the product searches in
     * this class.
     */
    public void setLocation(String id, String cityId, String channel) {
        this.depotId = id;
        this.channel = channel;
        this.cityId = cityId;
    }

    public String getDepotId() {
        return depotId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getChannel() {
        return channel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * In the InitModel callback, builds the list posted to categoriesLive. Each top-level category
     * not named text_category_LV_all gets an "all" child at index 0 carrying its own id and is
     * kept. Under such parents, each child that has children gets the same. Top-level entries
     * named "all" are dropped. A checked "all" entry with no id goes first. Example: A with
     * children A1 (which has children) and A2 (which has none) gives [all checked, A[all(A),
     * A1[all(A1), ...], A2]].
     */
    public void loadCategories() {
        try {
            InitModel.getInstance().requestCategory(result -> {
                categories.clear();
                categories.addAll(InitModel.getInstance().getCategories());
                ArrayList<CategoriesEntity> newCategories = new ArrayList<>();
                if (categories == null || categories.size() <= 0) {
                    return;
                }
                for (CategoriesEntity category : categories) {
                    if (category.children != null && category.children.size() > 0) {
                        for (CategoriesEntity newCategory : category.children) {
                            if (newCategory.children != null && newCategory.children.size() > 0 &&
                                    !TextUtils.equals(category.name, getString(Integer.valueOf(R.string.text_category_LV_all)))) {
                                CategoriesEntity allCategory = new CategoriesEntity();
                                allCategory.id = newCategory.id;
                                allCategory.name = getString(R.string.text_category_LV_all);
                                allCategory.setChecked(false);
                                newCategory.children.add(0, allCategory);
                            }
                        }
                    }
                    if (!TextUtils.equals(category.name, getString(Integer.valueOf(R.string.text_category_LV_all)))) {
                        CategoriesEntity allCategory = new CategoriesEntity();
                        allCategory.id = category.id;
                        allCategory.name = getString(R.string.text_category_LV_all);
                        allCategory.setChecked(false);
                        if (category.children == null) {
                            category.children = new ArrayList<>();
                        }
                        category.children.add(0, allCategory);
                        newCategories.add(category);
                    }
                }
                CategoriesEntity allCategory = new CategoriesEntity();
                allCategory.name = getString(R.string.text_category_LV_all);
                allCategory.setChecked(true);
                newCategories.add(0, allCategory);
                setKeyword(allCategory.id);
                categoriesLive.postValue(newCategories);
            });
        } catch (Exception e) {
        }
    }

    /**
     * On an ok response, each non-empty word becomes a SuggestEntity built from the typed keyword
     * and that word. The list is posted even when empty, which clears the suggestion list shown by
     * SearchSuggestFragment. Non-ok results and errors post nothing. Example: data ["milk", "",
     * null] posts one entry, for "milk".
     */
    public void suggest(String keyword) {
        disposables.clear();
        disposables.add(ProductModel.suggest(keyword)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (result.isOk()) {
                        List<SuggestEntity> suggests = CollectionUtils.newArrayList();
                        List<String> words = (List) result.data;
                        if (words != null && words.size() > 0) {
                            for (int i = 0; i < words.size(); i++) {
                                String word = words.get(i);
                                if (!TextUtils.isEmpty(word)) {
                                    suggests.add(new SuggestEntity(keyword, word));
                                }
                            }
                        }
                        suggestLive.postValue(suggests);
                    }
                }, e -> {

                }));
    }

    /**
     * First-page depot search. page goes back to 0 unless setPage set it to -2, which is then sent
     * unchanged. Content goes to depotsLive, and failures go to sendError.
     */
    public void loadDepotProducts() {
        if (this.page != -2) {
            this.page = 0;
        }
        submitRequest(ProductModel.searchProduct(keyword, category, brandId, sortType, page, depotId), result -> {
            if (result.isOk()) {
                depotsLive.postValue(result.data.content);
            } else {
                sendError(result);
            }
        });
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Increments page before the request, so after a first load at 0 this asks for page 1, and
     * from -2 it asks for -1. The counter is rolled back when the request fails.
     */
    public void loadMoreDepotProducts() {
        this.page++;
        final int requestedPage = page;
        submitRequest(ProductModel.searchProduct(keyword, category, brandId, sortType, page, depotId), result -> {
            if (result.isOk()) {
                moreDepotsLive.postValue(result.data.content);
            } else {
                if (page == requestedPage) {
                    page--;
                }
                sendError(result);
            }
        });
    }

    /**
     * Same flow as loadDepotProducts, but through searchStoreProduct into storeProductsLive,
     * resetting the same page counter.
     */
    public void loadStoreProducts() {
        if (this.page != -2) {
            this.page = 0;
        }
        submitRequest(ProductModel.searchStoreProduct(keyword, category, brandId, sortType, page, depotId), result -> {
            if (result.isOk()) {
                storeProductsLive.postValue(result.data.content);
            } else {
                sendError(result);
            }
        });
    }

    /**
     * Each call adds one to the counter that the depot methods also use, and a failed request
     * takes it back.
     */
    public void loadMoreStoreProducts() {
        this.page++;
        final int requestedPage = page;
        submitRequest(ProductModel.searchStoreProduct(keyword, category, brandId, sortType, page, depotId), result -> {
            if (result.isOk()) {
                moreStoreProductsLive.postValue(result.data.content);
            } else {
                if (page == requestedPage) {
                    page--;
                }
                sendError(result);
            }
        });
    }

    public MutableLiveData<List<DepotEntity>> getDepotsLive() {
        return depotsLive;
    }

    public MutableLiveData<List<DepotEntity>> getMoreDepotsLive() {
        return moreDepotsLive;
    }

    public MutableLiveData<List<CategoriesEntity>> getCategoriesLive() {
        return categoriesLive;
    }

    public MutableLiveData<List<SuggestEntity>> getSuggestLive() {
        return suggestLive;
    }

    public MutableLiveData<List<String>> getHisKeysLive() {
        return hisKeysLive;
    }

    public MutableLiveData<List<String>> getHotKeysLive() {
        return hotKeysLive;
    }

    public MutableLiveData<List<ProductEntity>> getStoreProductsLive() {
        return storeProductsLive;
    }

    public MutableLiveData<List<ProductEntity>> getMoreStoreProductsLive() {
        return moreStoreProductsLive;
    }

    /**
     * History arrives when the SearchKeyModel request returns. Hot keys come straight from
     * InitModel.getHotSearchKey() and are posted without waiting for that request, so they may
     * arrive first.
     */
    public void loadSearchKeys() {
        submitRequest(SearchKeyModel.getHisSearchKey(), keys -> {
            hisKeysLive.postValue(keys);
        });
        hotKeysLive.postValue(InitModel.getInstance().getHotSearchKey());
    }

    /**
     * History is emptied only after the clear request returns; hot keys are left unchanged.
     */
    public void clearSearchKeys() {
        submitRequest(SearchKeyModel.clearAllSearchKey(), keys -> {
            hisKeysLive.postValue(CollectionUtils.newArrayList());
        });
    }

    public MutableLiveData<String> getKeywordLive() {
        return keywordLive;
    }

    /**
     * Builds a HideCategoryEvent and hands it to c.a().c(...); addSearchKey calls this after each
     * saved key.
     */
    public void postSearchChanged() {
        EventBus.getDefault().post(new HideCategoryEvent());
    }
}
