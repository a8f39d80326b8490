/*
 * Shows a product page for one category: a list of categories, a row of subcategory chips, and one
 * long product list grouped by subcategory. Products come from CategoryDetailsViewModel; each
 * result group is matched to a subcategory by equal name and title, copied into its item list, and
 * flagged isNetBool before classifyAdapter is refreshed. Scrolling the product list selects the
 * category at its visible edge and preloads the neighbouring one, while tapping a category or chip
 * scrolls the list to it. Setup runs in order: onAttach obtains view models and arguments,
 * onViewCreated binds views and listeners, onActivityCreated builds adapters and observers, and
 * lazyLoad requests the advert. The ready flag makes the first scroll callback after a tap-driven
 * jump do nothing.
 */
package com.oblafen.ui.product.category.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.product.ItemDetailsProductEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.refresh.RefreshHelper;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description:二级类目页
 */
public class CategoryDetailsChildFragment extends BaseLazyFragment<CategoryDetailsChildViewModel> {
    /**
     * While false, the next onScrolled call only sets it back to true. Chip and category taps
     * clear it before scrolling, so the scroll they cause does not select a category again.
     */
    public boolean ready = false;
    private TextView sortNameView;
    private TextView sortSaleView;
    private TextView priceSortView;
    private RecyclerView brandRecyclerView;
    private CategoryDetailseclassifyAdapter classifyAdapter;
    private CategoryDetailsChildBrandAdapter brandAdapter;
    private ChooseDetailsClassificationViewHolder classificationViewHolder;
    private RecyclerView productRecyclerView;
    private RefreshHelper listRefreshHelper;
    private LinearLayoutManager layoutManager;
    private LinearLayout sortLayout;
    /**
     * Subcategory last chosen by scrolling. It stays null until then, and price sorting does
     * nothing while it is null.
     */
    private CategoriesEntity selectedCategory = null;
    private ImageView advImage;
    private LinearLayout dataOnLayout;
    private RelativeLayout onDataImage;
    /**
     * Shared row view pool handed in through setRecycledViewPool before onViewCreated; null keeps
     * the list's own pool.
     */
    private RecyclerView.RecycledViewPool mPool;
    /**
     * Read from the "KEY_HIS_URL" argument and handed to loadCategories, which checks the
     * subcategory whose id equals it.
     */
    private String historyUrl;
    /**
     * Flipped by each price header click, and it picks the header colour, the icon and the
     * comparator.
     */
    public boolean priceAscending = true;
    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private CategoryDetailsViewModel categoryDetailsViewModel;
    private CartViewModel cartViewModel;
    /**
     * Last non-null product result. It is kept so that a null post re-matches the earlier groups.
     */
    private List<ItemDetailsProductEntity> itemDetailsList = new ArrayList<>();


    /**
     * Both comparators compare prices with > and ==. For prices 5, 9, 7 the descending one gives
     * 9, 7, 5 and the ascending one gives 5, 7, 9.
     */
    Comparator<ProductEntity> priceDescComparator = (o1, o2) -> o1.price > o2.price ? -1 : (o1.price == o2.price ? 0 : 1);
    Comparator<ProductEntity> priceAscComparator = (o1, o2) -> o1.price > o2.price ? 1 : (o1.price == o2.price ? 0 : -1);
    /**
     * Edge positions seen on the previous scroll callback, with -1 meaning none yet. An adapter
     * lookup happens only when the edge position changes, and a tap on a category without products
     * resets both.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mViewModel must exist before the argument reads below, which store "KEY_VALUE" in it.
        initViewModel(CategoryDetailsChildViewModel.class, true, true);
        categoryDetailsViewModel = CategoryDetailsViewModel.obtainForFragment(this);
        observeErrorLiveData(categoryDetailsViewModel);
        cartViewModel = CartViewModel.obtainForFragment(this);
        if (null != getArguments()) {
            mViewModel.setHistoryUrl(getArguments().getString("KEY_VALUE"));
            historyUrl = getArguments().getString("KEY_HIS_URL");
        }
    }

    /**
     * Delivered on the main thread by EventBus. It marks the page as not loaded, empties the
     * product list and searches again with the current search parameters.
     */
    public void onEventMainThread(RefreshEvent event) {
        setHasLoaded(false);
        if (classifyAdapter != null) {
            classifyAdapter.setNewData(CollectionUtils.newArrayList());
        }
        loadProducts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appBarLayout != null) {
            // The offset listener drives this view's refresh helper, so it is removed together
            // with the view.
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void error(String message) {
        setProgressVisible(false);
        listRefreshHelper.finishLoadMore();
        listRefreshHelper.finishRefresh();
    }

    /**
     * Must be called before onViewCreated. Otherwise no offset listener is attached, and pull to
     * refresh stays off until lazyLoad turns it on.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }


    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_child_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the calls stay paired across view
        // recreation.
        EventBus.getDefault().register(this);
        sortLayout = view.findViewById(R.id.sort_layout);
        sortNameView = (TextView) view.findViewById(R.id.tv_sort_name);
        sortSaleView = (TextView) view.findViewById(R.id.tv_sort_sale);
        priceSortView = (TextView) view.findViewById(R.id.tv_price_sort);
        brandRecyclerView = (RecyclerView) view.findViewById(R.id.list_brand);
        dataOnLayout = (LinearLayout) view.findViewById(R.id.data_on_layout);
        onDataImage = (RelativeLayout) view.findViewById(R.id.on_data_image);
        advImage = view.findViewById(R.id.iv_adv);
        classificationViewHolder = new ChooseDetailsClassificationViewHolder(view);
        listRefreshHelper = new RefreshHelper();
        if (appBarLayout != null) {
            // An offset of 0 means the bar is fully expanded, and only then is pull to refresh
            // allowed. A negative offset such as -120 turns refresh off and load more on.
            offsetChangedListener = (appBarLayout1, verticalOffset) -> {
                listRefreshHelper.setRefreshEnabled(verticalOffset >= 0);
                listRefreshHelper.setLoadMoreEnabled(verticalOffset < 0);
            };
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }

        // Refresh starts disabled, and lazyLoad enables it.
        listRefreshHelper.setRefreshEnabled(false);
        listRefreshHelper.bindView(view);
        layoutManager = new LinearLayoutManager(getContext());
        // These settings apply only when a shared pool was supplied. setRecycleChildrenOnDetach
        // returns rows to that pool when the list detaches.
        if (mPool != null) {
            listRefreshHelper.getRecyclerView().setRecycledViewPool(mPool);
            listRefreshHelper.getRecyclerView().setItemViewCacheSize(10);
            listRefreshHelper.getRecyclerView().setLayoutFrozen(true);
            listRefreshHelper.getRecyclerView().setHasFixedSize(true);
            layoutManager.setRecycleChildrenOnDetach(true);
        }
        productRecyclerView = listRefreshHelper.getRecyclerView();
        productRecyclerView.setLayoutManager(layoutManager);
        // The sales-volume sort is set before any product request is made.
        categoryDetailsViewModel.setSort("SALES_VOLUME_DESC");
        ViewClicks.clicks(sortSaleView).subscribe(aVoid -> {

        });

        ViewClicks.clicks(priceSortView).subscribe(aVoid -> {
            // A click acts only when a subcategory is selected and its name differs from that
            // literal. It flips the flag, restyles the header, then sorts only the matching
            // subcategory's item list in place, with the comparator chosen from the new flag
            // value, before redrawing.
            if (selectedCategory != null && !selectedCategory.name.equals("优惠劵")) {
                if (priceAscending) {
                    priceAscending = false;
                } else {
                    priceAscending = true;
                }
                priceSortView.setTextColor(getResources().getColor(priceAscending ? R.color.color_4d4d4d : R.color.color_007dd2));
                priceSortView.setCompoundDrawables(null, null, DrawableUtils.getDrawableWithBounds(priceSortView.getContext(), priceAscending ? R.drawable.vector_sort : R.drawable.vector_sort_asc), null);
                // The cast assumes the adapter's data is an ArrayList.
                ArrayList<CategoriesEntity> brandList = (ArrayList<CategoriesEntity>) classifyAdapter.getData();
                if (brandList != null) {
                    for (CategoriesEntity entity : brandList) {
                        if (TextUtils.equals(selectedCategory.name, entity.name)) {
                            if (priceAscending) {
                                Collections.sort(entity.item, priceDescComparator);
                            } else {
                                Collections.sort(entity.item, priceAscComparator);
                            }
                            break;
                        }
                    }
                }
                classifyAdapter.notifyDataSetChanged();
            }
        });

        // Shows the advert and opens its URL on click, but only when the URL is non-empty.
        mViewModel.getDepotAdvLiveData().observe(getViewLifecycleOwner(), depotAdv -> {
            if (depotAdv != null) {
                advImage.setVisibility(View.VISIBLE);
                ViewClicks.clicks(advImage).subscribe(aVoid -> {
                    if (!TextUtils.isEmpty(depotAdv.getUrl())) {

                        UrlRouter.open(getContext(), depotAdv.getUrl());
                    }
                });
                // The height depends on the measured width, so it waits for a layout pass. The
                // listener removes itself so the resize and image load run once for each advert.
                advImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        advImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LinearLayout.LayoutParams layoutParamsTiao = (LinearLayout.LayoutParams) advImage.getLayoutParams();
                        // divide(…, 4) uses rounding mode 4 (half-up) at the dividend's scale of
                        // zero, giving width / 3.6 rounded to a whole pixel. For example, a width
                        // of 1080 gives 300 and a width of 1000 gives 277.78, rounded to 278.
                        layoutParamsTiao.height = new BigDecimal(advImage.getMeasuredWidth()).divide(new BigDecimal(3.6), 4).intValue();
                        advImage.setLayoutParams(layoutParamsTiao);
                        Glide.with(CategoryDetailsChildFragment.this)
                                .load(OssImageHelper.getOssImageUri(depotAdv.getImage()))
                                .into(advImage);
                    }
                });
            }
        });
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //重写滚动事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.e("TAG", "CategoryDetailsChildFragment: " + newState);
                layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                layoutManager.findLastCompletelyVisibleItemPosition();
            }

            //滚动时触发
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Finds the category row at the visible edge facing the scroll, preloads the
                // neighbour in that direction, and syncs the category list and chips to it.
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItems = layoutManager.findFirstVisibleItemPosition();
                int lastItems = layoutManager.findLastVisibleItemPosition();
                CategoriesEntity categoriesEntity = null;
                //dy > 0滑动方向：向下滑动
                boolean up = dy > 0;
                if (ready) {
                    // When dy is 0 or less, the last visible row is used. Otherwise, or when no
                    // row is visible, the first visible row is used.
                    if (!up && lastItems != -1) {
                        // Rows in the product list are CategoriesEntity objects, so getItem is
                        // cast to that type.
                        if (lastVisiblePosition != lastItems) {
                            categoriesEntity = (CategoriesEntity) classifyAdapter.getItem(lastItems);
                        }
                        if (categoriesEntity != null) {
                            Log.e("TAG", "lastItems: CategoriesEntity---->>>>>>>" + categoriesEntity.name);
                            loadCategory(up, categoriesEntity);
                            updateSelectedCategory(categoriesEntity);
                        } else {
                            Log.e("TAG", "lastItems: CategoriesEntity---->>>>>>>null");
                        }
                        lastVisiblePosition = lastItems;
                    } else {
                        if (firstItems != firstVisiblePosition) {
                            categoriesEntity = (CategoriesEntity) classifyAdapter.getItem(firstItems);
                        }
                        if (categoriesEntity != null) {
                            Log.e("TAG", "findFirstVisibleItemPositi: CategoriesEntity---->>>>>>>" + categoriesEntity.name);
                            loadCategory(up, categoriesEntity);
                            updateSelectedCategory(categoriesEntity);
                        } else {
                            Log.e("TAG", "findFirstVisibleItemPositi: CategoriesEntity---->>>>>>>null");
                        }
                        firstVisiblePosition = firstItems;
                    }
                } else {
                    ready = true;
                }
            }
        });
    }

    /**
     * findParent locates the category whose subcategories hold this entry; if it finds none, only
     * the redraws at the end run. The first selection sets the header and chips. After that they
     * are reset whenever the entry's id differs from its parent's id, so on the first call both
     * blocks may run.
     */
    private void updateSelectedCategory(CategoriesEntity categoriesEntity) {
        CategoriesEntity findParent = brandAdapter.findParent(categoriesEntity);
        if (findParent != null) {
            if (selectedCategory == null) {
                sortNameView.setText(findParent.name);
                selectedCategory = categoriesEntity;
                classificationViewHolder.setData(findParent.children);
            }
            if (!TextUtils.equals(categoriesEntity.id, findParent.id)) {
                selectedCategory = categoriesEntity;
                sortNameView.setText(findParent.name);
                classificationViewHolder.setData(findParent.children);
            }
            // Highlights the entry in the category list and scrolls the chip row to it.
            brandAdapter.selectCategory(categoriesEntity, true);
            classificationViewHolder.scrollToCategory(categoriesEntity);
        }
        classificationViewHolder.refreshData();
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Asks brandAdapter for the neighbour after the entry (when up) or before it. It requests that
     * neighbour's products only while isNetBool shows they have not been filled yet.
     */
    private void loadCategory(boolean up, CategoriesEntity categoriesEntity) {
        CategoriesEntity next = null;
        if(up){
            next = brandAdapter.findNext(categoriesEntity);
        }else{
            next = brandAdapter.findPrevious(categoriesEntity);
        }

        if (next != null) {
            if (!next.isNetBool) {
                //没有数据才去加载下一页
                requestProducts(next);
            }
        }
    }

    private void requestProducts(CategoriesEntity entity) {
        mViewModel.setSelectedCategory(entity);
        // categoryLV is forced to "2" before the search parameters are set. A null id searches
        // with 0, and a non-numeric id makes Long.valueOf throw NumberFormatException.
        entity.categoryLV = "2";
        categoryDetailsViewModel.setSearchParams(Long.valueOf(entity.id == null ? "0" : entity.id), entity.categoryLV, entity.coupon, entity.searchType, entity.promotionId, entity.promotionType);
        loadProducts();
    }

    /**
     * Runs after onViewCreated, so listRefreshHelper and brandRecyclerView already exist here.
     */
    @Override
    @RequiresApi(api = 19)
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != getArguments()) {
            CategoriesEntity initialCategory = getArguments().getParcelable("KEY_INFO");
            if (initialCategory != null) {
                // Must come before the adapter is built, because classifyAdapter takes the
                // category id derived from this selection.
                mViewModel.setSelectedCategory(initialCategory);
            }
        }


        classifyAdapter = new CategoryDetailseclassifyAdapter(cartViewModel, mViewModel.getCategoryId());

        classifyAdapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_empty_product_layout, null));

        brandAdapter = new CategoryDetailsChildBrandAdapter(cartViewModel, categoryDetailsViewModel, getContext());

        listRefreshHelper.setAdapter(classifyAdapter);
        brandRecyclerView.setAdapter(brandAdapter);

        mViewModel.getCategoriesLiveData().observe(getViewLifecycleOwner(), (categories) -> {
            // Null or empty category lists are ignored, so a late empty post does not clear a
            // filled list.
            if (brandAdapter == null || categories == null || categories.size() <= 0) return;
            if (historyUrl != null && !TextUtils.isEmpty(historyUrl)) {
                int indexChild = findChildIndex(categories, historyUrl);
                brandAdapter.setList(categories);
            } else {
                brandAdapter.setList(categories);
            }
            // The products are matched to these categories by name; a search answered before
            // they arrived matched none, so it is made again.
            loadProducts();
        });
        mViewModel.getBrandsLiveData().observe(this, (brandsEntities) -> {
        });
        // Pull to refresh loads the category before the selected one in the flat list. If there is
        // none, it stops both animations.
        listRefreshHelper.setOnRefreshListener(refreshLayout -> {
            CategoriesEntity previous = mViewModel.getPreviousCategory();
            if (previous != null) {
                requestProducts(previous);
            } else {
                // stop load more
                listRefreshHelper.finishLoadMore();
                listRefreshHelper.finishRefresh();
            }
        });
        // Finds the product-list row whose name equals the chip's name, scrolls there and checks
        // the chip. Only the first match is used.
        classificationViewHolder.setListener(classification -> {
            if (classification != null) {
                ready = false;
                List<CategoriesEntity> values = classifyAdapter.getData();
                for (CategoriesEntity v : values) {
                    if (TextUtils.equals(v.name, classification.name)) {
                        scrollToCategory(v.position);
                        classificationViewHolder.checkCategory(classification);
                        classificationViewHolder.refreshData();
                        break;
                    }
                }
            }
        });
        brandAdapter.setListener((position, categoriesEntity) -> {
            ready = false;
            if (categoriesEntity != null) {
                // True means the matching category has no subcategory items yet. The edge
                // positions are reset so that the next scroll looks up rows afresh, and
                // applyCategory loads products. Otherwise the list only scrolls to the category's
                // row.
                boolean haveItemData = hasNoProducts(categoriesEntity, brandAdapter.getList());
                if (haveItemData) {
                    firstVisiblePosition = -1;
                    lastVisiblePosition = -1;
                    applyCategory(categoriesEntity);
                    return;
                }
                brandAdapter.selectCategory(categoriesEntity, false);
                classificationViewHolder.setData(categoriesEntity.children);
                mViewModel.setSelectedCategory(categoriesEntity);
                scrollToCategory(categoriesEntity.position);
                sortNameView.setText(categoriesEntity.name);
                brandAdapter.notifyDataSetChanged();
                classificationViewHolder.refreshData();
            }
        });
        // Load more requests the category after the selected one, and stops the animations when
        // there is none.
        listRefreshHelper.setOnLoadMoreListener(refreshLayout -> {
            CategoriesEntity next = mViewModel.getNextCategory();
            if (next != null) {
                requestProducts(next);
            } else {
                // stop load more
                listRefreshHelper.finishLoadMore();
                listRefreshHelper.finishRefresh();
            }
        });
        // Ends both animations, then fills each subcategory from the result group whose title
        // equals its name. Only the first equal group is used. Both the subcategory and its parent
        // are marked as loaded, so loadCategory and applyCategory will not request them again.
        categoryDetailsViewModel.getProductsLiveData().observe(getViewLifecycleOwner(), products -> {
            listRefreshHelper.finishLoadMore();
            listRefreshHelper.finishRefresh();
            if (products != null) {
                itemDetailsList = products;
            }
            List<CategoriesEntity> list = brandAdapter.getList();
            for (CategoriesEntity brand : list) {
                if (brand == null) continue;
                if (brand.children == null || brand.children.size() <= 0) continue;
                for (CategoriesEntity categories : brand.children) {
                    if (categories == null) continue;
                    // A null value keeps the old list above, which is matched here instead.
                    for (ItemDetailsProductEntity entity : itemDetailsList) {
                        if (TextUtils.equals(categories.name, entity.title)) {
                            categories.item = entity.getItem();
                            brand.isNetBool = true;
                            categories.isNetBool = true;
                            break;
                        }
                    }
                }
            }
            // The whole category list goes to the adapter, together with the view model's current
            // selection.
            classifyAdapter.updateData(list, mViewModel.getSelectedCategory());
            setProgressVisible(false);
            setHasLoaded(true);
        });
        // Selecting a row scrolls it into place, then redraws the category list.
        classifyAdapter.setOnItemSelectListener(classification -> {
            scrollToCategory(classification.position);
            brandAdapter.notifyDataSetChanged();
        });
        // More-products results only stop the animations here; their data is not read.
        categoryDetailsViewModel.getMoreProductsLiveData().observe(getViewLifecycleOwner(), products -> {
            listRefreshHelper.finishLoadMore();
            listRefreshHelper.finishRefresh();
        });
        // A cart change redraws both adapters so that rows reflect the new cart, and hides the
        // progress indicator.
        cartViewModel.getCartLiveData().observe(getViewLifecycleOwner(), newCart -> {
            if (brandAdapter != null) {
                brandAdapter.notifyDataSetChanged();
            }
            if (classifyAdapter != null) {
                classifyAdapter.notifyDataSetChanged();
            }
            setProgressVisible(false);
        });
        cartViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            if (brandAdapter != null) {
                brandAdapter.notifyDataSetChanged();
            }
            if (classifyAdapter != null) {
                classifyAdapter.notifyDataSetChanged();
            }
        });
        // Unlike requestProducts, this passes the entity's own categoryLV unchanged. Both branches
        // below load products.
        brandAdapter.getSelectedCategory().observe(getViewLifecycleOwner(), categories -> {
            LogUtils.printLog("getBrandChangeLiveData");
            mViewModel.setSelectedCategory(categories);
            categoryDetailsViewModel.setSearchParams(Long.valueOf(categories.id == null ? "0" : categories.id), categories.categoryLV, categories.coupon, categories.searchType, categories.promotionId, categories.promotionType);
            if (listRefreshHelper.getRefreshLayout().isEnableRefresh()) {
                loadProducts();
            } else {
                loadProducts();
            }
        });
        // When categories exist, it loads the tree built from them, takes the header and chips
        // from the selected category if that category has subcategories, and shows the data
        // layout. Otherwise it shows the empty image. Products are requested in both cases.
        categoryDetailsViewModel.getHasBrandsLiveData().observe(getViewLifecycleOwner(), (hasBrand) -> {
            if (hasBrand) {
                mViewModel.loadCategories(historyUrl, categoryDetailsViewModel.getCategories());
                CategoriesEntity selectedCategory = categoryDetailsViewModel.getSelectedCategory();
                if (selectedCategory != null && selectedCategory.children != null && selectedCategory.children.size() > 0) {
                    classificationViewHolder.setData(selectedCategory.children);
                    mViewModel.setSelectedCategory(selectedCategory);
                    sortNameView.setText(selectedCategory.name);
                }

                if (onDataImage.getVisibility() == View.VISIBLE) {
                    onDataImage.setVisibility(View.GONE);
                }
                if (dataOnLayout.getVisibility() == View.GONE) {
                    dataOnLayout.setVisibility(View.VISIBLE);
                }
            } else {
                listRefreshHelper.finishLoadMore();
                listRefreshHelper.finishRefresh();
                if (onDataImage.getVisibility() == View.GONE) {
                    onDataImage.setVisibility(View.VISIBLE);
                }
                if (dataOnLayout.getVisibility() == View.VISIBLE) {
                    dataOnLayout.setVisibility(View.GONE);
                }
            }
            loadProducts();
        });

        // Hides progress, redraws the rows, then shows a confirmation dialog that closes on its
        // button.
        cartViewModel.getCouponReceivedLiveData().observe(getViewLifecycleOwner(), couponEntity -> {
            setProgressVisible(false);
            classifyAdapter.notifyDataSetChanged();
            AlertDialog.Builder dialog = new BizAlertDialog.Builder(getContext());
            dialog.setMessage("优惠券领取成功！");
            dialog.setPositiveButton(R.string.btn_confirm, (dialog1, which) -> dialog1.dismiss());
            dialog.setOnDismissListener(dialog1 -> {
                dialog1.dismiss();
            });
            dialog.show();
        });
    }

    /**
     * Returns true when the matching brand has no subcategory with items, or when no brand
     * matches. It assumes item is non-null.
     */
    private boolean hasNoProducts(CategoriesEntity categoriesEntity, List<CategoriesEntity> list) {
        //商品数据
        for (CategoriesEntity brand : list) {
            // Categories with other ids, or with null children, are skipped. For example, a
            // matching category whose children hold 0 and 3 items returns false at the second
            // child.
            if (!TextUtils.equals(brand.id, categoriesEntity.id)) continue;
            if (brand.children == null) continue;
            for (CategoriesEntity categories : brand.children) {
                if (categories.item.size() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Selects the category, shows its subcategories as chips, forces categoryLV to "2", and sets
     * the search parameters. It searches only if the category has not been filled yet, and it does
     * not scroll.
     */
    private void applyCategory(CategoriesEntity categoriesEntity) {
        brandAdapter.selectCategory(categoriesEntity, false);
        classificationViewHolder.setData(categoriesEntity.children);
        mViewModel.setSelectedCategory(categoriesEntity);
        categoriesEntity.categoryLV = "2";
        categoryDetailsViewModel.setSearchParams(Long.valueOf(categoriesEntity.id == null ? "0" : categoriesEntity.id), categoriesEntity.categoryLV, categoriesEntity.coupon, categoriesEntity.searchType, categoriesEntity.promotionId, categoriesEntity.promotionType);
        if (!categoriesEntity.isNetBool) {
            loadProducts();
        }
    }

    /**
     * Returns the index of the first parent that has a child whose id equals historyUrl; a match
     * in the third parent returns 2. With no match it returns categories.size(). Every parent
     * needs non-null children.
     */
    private int findChildIndex(List<CategoriesEntity> categories, String historyUrl) {
        int indexChild = 0;
        for (CategoriesEntity categoriesParent : categories) {
            for (CategoriesEntity categoriesChild : categoriesParent.children) {
                if (historyUrl.equals(categoriesChild.id)) {
                    return indexChild;
                }
            }
            indexChild++;
        }
        return indexChild;
    }

    /**
     * The progress indicator stays visible until the products observer or error hides it.
     */
    private void loadProducts() {
        setProgressVisible(true);
        categoryDetailsViewModel.loadProducts();
    }

    /**
     * A target at or above the first visible row, or below the last visible row, is brought into
     * view with scrollToPosition. A visible target is scrolled to the top by its child's top
     * offset; for example, first visible 4, target 6, and a top of 540 scroll by 540.
     */
    private void scrollToCategory(int position) {
        classifyAdapter.notifyDataSetChanged();
        int index = position;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Log.d("first--->", String.valueOf(firstPosition));
        Log.d("last--->", String.valueOf(lastPosition));
        if (index <= firstPosition) {
            productRecyclerView.scrollToPosition(index);
        } else if (index <= lastPosition) {
            //包含在其中的话，计算距顶部的距离
            Log.d("pos---->", String.valueOf(index) + "VS" + firstPosition);
            // getChildAt counts only attached rows, hence the index offset from firstPosition.
            int top = productRecyclerView.getChildAt(index - firstPosition).getTop();
            Log.d("top---->", String.valueOf(top));
            productRecyclerView.scrollBy(0, top);
        } else {
            productRecyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void lazyLoad() {
        LogUtils.printLog("lazyLoad:" + this);
        listRefreshHelper.finishRefresh();
        listRefreshHelper.finishLoadMore();
        // set refresh status
        listRefreshHelper.setRefreshEnabled(true);
        listRefreshHelper.getRefreshLayout().postDelayed(() -> mViewModel.loadDepotAdv(), 400);
    }
}
