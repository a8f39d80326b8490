/*
 * Shows the products of a second-level category beside an expandable list of its sub-categories,
 * with sales and price sort buttons, a depot banner and a pull-to-refresh product list. Sort,
 * selected category and product results go through CategoryViewModel, while this fragment's own
 * CategoryChildViewModel supplies the sub-category groups and the banner. Any change of sort or
 * category first updates the view models and then either runs lazyLoad or calls refreshData,
 * depending on the refresh layout's t() result. Product results flow back through LiveData into
 * CategoryChildAdapter, and the hasData signal switches between the list and the empty image.
 */
package com.oblafen.ui.product.category_home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.product.search.FilterViewHolder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.ExpandableListViewEx;
import com.oblafen.widget.refresh.RefreshHelper;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

/**
 * 分类-二级栏目-商品
 */
public class CategoryChildFragment extends BaseLazyFragment<CategoryChildViewModel> {
    private CategoryChildAdapter childAdapter;
    private CategoryExpandableAdapter brandAdapter;
    private LinearLayout sortLayout;
    private ExpandableListViewEx brandListView;
    private RefreshHelper listWrapper;
    private CategoryViewModel categoryViewModel;
    private CartViewModel cartViewModel;
    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private ImageView advImageView;
    private LinearLayout dataOnLayout;
    private RelativeLayout onDataImage;
    /**
     * Shared row view pool handed in through setRecycledViewPool before onViewCreated; null keeps
     * the list's own pool.
     */
    private RecyclerView.RecycledViewPool mPool;
    /**
     * The KEY_HIS_URL argument. It is compared with child category ids to choose which group to
     * expand, and it is handed to loadCategories.
     */
    private String hisUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CategoryChildViewModel.class, true, true);
        // Sort, category and all product loading for this list go through this view model.
        categoryViewModel = CategoryViewModel.obtain(this);
        observeErrorLiveData(categoryViewModel);
        cartViewModel = CartViewModel.obtainForFragment(this);

        if (getArguments() != null) {
            mViewModel.setKeyword(getArguments().getString("KEY_VALUE"));
            hisUrl = getArguments().getString("KEY_HIS_URL");
        }
    }

    /**
     * Clears the loaded flag and empties the list before reloading, so the fragment counts as not
     * yet loaded and stale products do not stay visible while the reload runs.
     */
    public void onEventMainThread(RefreshEvent event) {
        setHasLoaded(false);
        if (childAdapter != null)
            childAdapter.setNewData(CollectionUtils.newArrayList());
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appBarLayout != null)
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only ends the progress indicator and both spinners; the list keeps whatever it showed.
     */
    @Override
    public void error(String msg) {
        setProgressVisible(false);
        listWrapper.finishLoadMore();
        listWrapper.finishRefresh();
    }

    /**
     * Must be called before onViewCreated, because the offset listener is only added there when
     * this field is set.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_child_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
        brandListView = (ExpandableListViewEx) view.findViewById(R.id.list_brand);
        dataOnLayout = (LinearLayout) view.findViewById(R.id.data_on_layout);
        onDataImage = (RelativeLayout) view.findViewById(R.id.on_data_image);
        advImageView = (ImageView) view.findViewById(R.id.iv_adv);

        listWrapper = new RefreshHelper();
        if (appBarLayout != null) {
            offsetChangedListener = (appBarLayout, i) -> {
                // An offset of 0 means the bar is fully expanded, which enables pull-to-refresh
                // and disables load-more. Any negative offset, such as -120, reverses both, so the
                // list can only load more.
                listWrapper.setRefreshEnabled(i >= 0);
                listWrapper.setLoadMoreEnabled(i < 0);
            };
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
        listWrapper.setShowDivider(false);
        listWrapper.bindView(view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // With a shared view pool, row views are reused across lists, ten off-screen rows are
        // cached and children are recycled on detach.
        if (mPool != null) {
            listWrapper.getRecyclerView().setRecycledViewPool(mPool);
            listWrapper.getRecyclerView().setItemViewCacheSize(10);
            listWrapper.getRecyclerView().setLayoutFrozen(true);
            listWrapper.getRecyclerView().setHasFixedSize(true);
            ((LinearLayoutManager) layoutManager).setRecycleChildrenOnDetach(true);
        }
        listWrapper.getRecyclerView().setLayoutManager(layoutManager);

        sortLayout.removeAllViews();
        FilterViewHolder vhSale = FilterViewHolder.createViewHolder(view.getContext(), R.string.text_sort_sale, false, false);
        sortLayout.addView(vhSale.itemView);
        // Sales descending is the default sort, and its button starts selected.
        categoryViewModel.setSort("SALES_VOLUME_DESC");  //默认按销量倒序
        vhSale.itemView.setSelected(true);
        FilterViewHolder vhPrice = FilterViewHolder.createViewHolder(view.getContext(), R.string.text_sort_price, true, false);
        sortLayout.addView(vhPrice.itemView);
        // Choosing sales resets the price button, sets the sales sort and then reloads through
        // lazyLoad or refreshData, depending on t().
        ViewClicks.clicks(vhSale.itemView).subscribe(o -> {
            vhPrice.setDefault();
            vhSale.itemView.setSelected(true);
            categoryViewModel.setSort("SALES_VOLUME_DESC");
            if (listWrapper.getRefreshLayout().isEnableRefresh())
                lazyLoad();
            else
                refreshData();
        });
        ViewClicks.clicks(vhPrice.itemView).subscribe(o -> {
            vhSale.itemView.setSelected(false);
            // downSort flips the price button's direction, and isAsc then picks the ascending or
            // descending price sort.
            vhPrice.downSort();
            categoryViewModel.setSort(vhPrice.isAsc() ? "SALE_PRICE_ASC" : "SALE_PRICE_DESC");
            if (listWrapper.getRefreshLayout().isEnableRefresh())
                lazyLoad();
            else
                refreshData();
        });

        //Adv初始化：图片加载更改高度
        ((CategoryChildViewModel) mViewModel).getDepotAdvLiveData().observe(getViewLifecycleOwner(), (adv)->{
            if (adv != null) {
                advImageView.setVisibility(View.VISIBLE);
                ViewClicks.clicks(advImageView).subscribe(o -> {
                    if (!TextUtils.isEmpty(adv.getUrl()))
                        UrlRouter.open(getContext(), adv.getUrl());
                });
                // The height depends on the measured width, so it is set on the first layout pass.
                // The listener removes itself so that this runs only once.
                advImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        advImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advImageView.getLayoutParams();
                        BigDecimal width = new BigDecimal(advImageView.getMeasuredWidth());
                        // Keeps a 3.6:1 ratio, so a 1080 px wide banner becomes 300 px high. The
                        // image is loaded only after the height is set.
                        BigDecimal height = width.divide(new BigDecimal(3.6d), 4);
                        layoutParams.height = height.intValue();
                        advImageView.setLayoutParams(layoutParams);
                        Glide.with(CategoryChildFragment.this).load(OssImageHelper.getOssImageUri(adv.getImage())).into(advImageView);

                    }
                });

            }
        });

        // Registered so that posted RefreshEvents reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // A category passed as KEY_INFO becomes the initial selection before the adapter is
            // created.
            CategoriesEntity selectedItem = getArguments().getParcelable("KEY_INFO");
            if (selectedItem != null)
                mViewModel.setCategory(selectedItem);
        }
        // The third argument is CategoryChildViewModel's category id, read after any KEY_INFO
        // category has been applied.
        childAdapter = new CategoryChildAdapter(R.layout.item_product_item_for_category_layout, cartViewModel, mViewModel.getCategoryId());
        // Shown only after the first setNewData, because CategoryChildAdapter withholds it until
        // then.
        childAdapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_empty_product_layout, null));
        brandAdapter = new CategoryExpandableAdapter(cartViewModel, getContext());
        listWrapper.setAdapter(childAdapter);


        brandListView.setAdapter(brandAdapter);
        brandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Tapping a group selects its first child. It clears other checks, marks that
                // child as level "3", pushes it to both view models, reloads products and
                // collapses the other groups. A group with no children gets only the default
                // toggle.
                Object objParent = brandAdapter.getGroup(groupPosition);
                if (objParent != null && objParent instanceof CategoriesEntity) {
                    CategoriesEntity parentItem = (CategoriesEntity) objParent;
                    if (parentItem.children.size() > 0) {
                        CategoriesEntity childItem = parentItem.children.get(0);
                        brandAdapter.clearSelection();
                        childItem.setChecked(true);
                        mViewModel.setCategory(childItem);
                        childItem.categoryLV = "3";
                        categoryViewModel.setCategory(Long.valueOf(childItem.id), childItem.categoryLV);
                        if (listWrapper.getRefreshLayout().isEnableRefresh())
                            lazyLoad();
                        else
                            refreshData();
                        collapseOtherGroups(groupPosition);
                        brandAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false lets the list still perform its own expand or collapse of the
                // tapped group.
                return false;
            }
        });
        ((CategoryChildViewModel) mViewModel).getCategoriesLiveData().observe(getViewLifecycleOwner(), (categoriesEntities -> {
            if (brandAdapter != null && categoriesEntities != null && categoriesEntities.size() > 0) {
                // With a KEY_HIS_URL value, the group containing that child id is expanded;
                // otherwise the first group is. Expanding is posted so it runs after the list has
                // taken the new groups.
                if (hisUrl != null && !TextUtils.isEmpty(hisUrl)) {
                    int foundIndex = findGroupIndex(categoriesEntities,hisUrl);
                    int indexP = foundIndex < categoriesEntities.size() ? foundIndex : 0;
                    brandAdapter.setGroups(categoriesEntities);

                    brandListView.post(new Runnable() {
                        @Override
                        public void run() {
                            brandListView.expandGroup(indexP);
                        }
                    });
                } else {
                    brandAdapter.setGroups(categoriesEntities);
                    brandListView.post(new Runnable() {
                        @Override
                        public void run() {
                            brandListView.expandGroup(0);
                        }
                    });
                }

            }
        }));
        ((CategoryChildViewModel) mViewModel).getBrandsLiveData().observe(this, (categoriesEntities -> {

        }));
        listWrapper.setOnRefreshListener((o) -> {
            refreshData();
        });
        listWrapper.setOnLoadMoreListener((o) -> {
            categoryViewModel.loadMoreProducts();
        });
        // A full result replaces the list, stops both spinners and marks the fragment as loaded.
        categoryViewModel.getProductsLiveData().observe(getViewLifecycleOwner(), (productEntities -> {
            childAdapter.setNewData(productEntities);
            listWrapper.finishLoadMore();
            listWrapper.finishRefresh();
            setHasLoaded(true);
        }));
        // Load-more results are appended rather than replacing the list.
        categoryViewModel.getMoreProductsLiveData().observe(getViewLifecycleOwner(), (moreProducts) -> {
            childAdapter.addData(moreProducts);
            listWrapper.finishLoadMore();
            listWrapper.finishRefresh();
        });

        // Cart changes redraw both lists so that rows show the cart's current state, and the
        // progress indicator is hidden.
        cartViewModel.getCartLiveData().observe(getViewLifecycleOwner(), (cartEntity -> {
            if (brandAdapter != null)
                brandAdapter.notifyDataSetChanged();
            if (childAdapter != null)
                childAdapter.notifyDataSetChanged();
            setProgressVisible(false);
        }));
        // Both lists are redrawn on cart errors as well, but the progress indicator is left as it
        // is.
        cartViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), (restError -> {
            if (brandAdapter != null)
                brandAdapter.notifyDataSetChanged();
            if (childAdapter != null)
                childAdapter.notifyDataSetChanged();
        }));

        // A selection reported by the group adapter follows the same path as a group tap: both
        // view models get the category, then products reload.
        brandAdapter.getSelectedLiveData().observe(getViewLifecycleOwner(), (categoriesEntity -> {
            LogUtils.printLog("getBrandChangeLiveData");
            mViewModel.setCategory(categoriesEntity);
            this.categoryViewModel.setCategory(Long.valueOf(categoriesEntity.id), categoriesEntity.categoryLV);
            if (listWrapper.getRefreshLayout().isEnableRefresh())
                lazyLoad();
            else
                refreshData();
        }));

        categoryViewModel.getHasDataLiveData().observe(getViewLifecycleOwner(), (hasData) -> {
            if (hasData) {
                // When products exist, sub-categories are loaded with the KEY_HIS_URL value and
                // the shared view model's third-level categories, and the list replaces the empty
                // image.
                mViewModel.loadCategories(CategoryChildFragment.this.hisUrl, categoryViewModel.getCategories3());

                if (onDataImage.getVisibility() == View.VISIBLE) {
                    onDataImage.setVisibility(View.GONE);
                }


                if (dataOnLayout.getVisibility() == View.GONE) {
                    dataOnLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // With no products, the spinners stop and the empty image replaces the list.
                listWrapper.finishLoadMore();
                listWrapper.finishRefresh();
                if (onDataImage.getVisibility() == View.GONE) {
                    onDataImage.setVisibility(View.VISIBLE);
                }
                if (dataOnLayout.getVisibility() == View.VISIBLE) {
                    dataOnLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Returns the index of the first group whose children include an id equal to category2. When
     * none match, it returns the number of groups, for example 3 for three groups.
     */
    private int findGroupIndex (List<CategoriesEntity> categoriesEntities,String category2) {
        int index = 0;
        for (CategoriesEntity categoriesEntity : categoriesEntities) {
            for (CategoriesEntity secondItem : categoriesEntity.children) {
                if (category2.equals( secondItem.id)) {
                    return index;
                }
            }
            index ++;
        }
        return index;
    }

    /**
     * Each collapse is posted to run after the current click has been handled. With four groups
     * and a tap on group 1, groups 0, 2 and 3 collapse.
     */
    private void collapseOtherGroups(int i) {
        for (int t = 0; t < brandAdapter.getGroupCount(); t++) {
            if (i != t) {
                int p = t;
                advImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        brandListView.collapseGroup(p);
                    }
                });

            }
        }
    }

    /**
     * Every product reload from this fragment goes through the view model's loadProducts.
     */
    private void refreshData() {
        categoryViewModel.loadProducts();
    }

    @Override
    public void lazyLoad() {
        LogUtils.printLog("lazyLoad:" + CategoryChildFragment.this);
        listWrapper.finishRefresh();
        listWrapper.finishLoadMore();
        listWrapper.setRefreshEnabled(true);
        // The spinners are stopped and refresh is re-enabled first. After 400 ms the helper's
        // automatic refresh starts and the banner is requested, which feeds the depot banner
        // observer.
        listWrapper.getRefreshLayout().postDelayed(() -> {
            listWrapper.autoRefresh();


            mViewModel.loadDepotAdv();
        }, 400);
    }
}
