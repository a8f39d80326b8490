/*
 * Holds the rows of the home list as ProductGroup items, each tagged with a numeric item type.
 * Each type maps to a layout and a view holder class. setIndexData rebuilds the rows from a
 * HomeIndexEntity and adds a row only for sections with content. setRecommendProducts adds or
 * removes the single recommendation row at the end. Binding reads each section from the stored
 * indexEntity, except recommendations, which carry their own products; the CartViewModel set by
 * the fragment goes to the promotion and recommendation rows.
 */
package com.oblafen.ui.home;

import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.HomeIndexEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class HomeChildListAdapter extends BaseMultiItemQuickAdapter<Object, BaseViewHolder> {

    private HomeIndexEntity indexEntity;
    private CartViewModel cartViewModel;
    /**
     * Kept in its own field so it survives a rebuild of the index rows and can be found again for
     * removal.
     */
    private ProductGroup recommendItem;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item placed in the data list is a ProductGroup, so this cast holds for all rows.
        bindItem((com.oblafen.base.BaseViewHolder) helper, (ProductGroup) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }

    public void setCartViewModel(CartViewModel cartViewModel) {
        this.cartViewModel = cartViewModel;
    }

    /**
     * The old row is always removed first, and a null or empty list leaves no recommendation row.
     * A new row is appended after the index rows.
     */
    public void setRecommendProducts(List<ProductEntity> list) {
        if (recommendItem != null) {
            getData().remove(recommendItem);
            recommendItem = null;
        }
        if (list != null && list.size() > 0) {
            recommendItem = new ProductGroup(20);
            recommendItem.products = list;
            getData().add(recommendItem);
        }
        notifyDataSetChanged();
    }

    /**
     * The order of the checks below fixes the row order. Example: with banner, buttons and full
     * advert present, advAfterButton true gives types 61, 50, 10, and false gives 10, 61, 50. A
     * null entity clears every row, recommendations included.
     */
    public void setIndexData(HomeIndexEntity indexEntity, boolean advAfterButton) {
        this.indexEntity = indexEntity;
        List<ProductGroup> newData = CollectionUtils.newArrayList();
        if (this.indexEntity != null) {
            if (this.indexEntity.fullAdv != null && !advAfterButton) newData.add(new ProductGroup(10));
            if (this.indexEntity.solidAdv != null && this.indexEntity.solidAdv.size() > 0) newData.add(new ProductGroup(61));
            if (this.indexEntity.buttons != null && this.indexEntity.buttons.size() > 0) newData.add(new ProductGroup(50));
            if (this.indexEntity.fullAdv != null && advAfterButton) newData.add(new ProductGroup(10));
            if (this.indexEntity.scrollTextVos != null && this.indexEntity.scrollTextVos.size() > 0) newData.add(new ProductGroup(62));
            if (this.indexEntity.nineAdv != null && this.indexEntity.nineAdv.size() > 0) newData.add(new ProductGroup(35));
            if (this.indexEntity.pagePromotions != null && this.indexEntity.pagePromotions.size() > 0)
                newData.add(new ProductGroup(24));
            if (recommendItem != null) newData.add(recommendItem);
        }
        // Raw cast because the adapter's data is a List<Object>.
        setNewData((List) newData);
    }

    /**
     * Layout for each item type, filled by addItemType.
     */
    private SparseArray<Integer> viewTypeLayouts;

    public HomeChildListAdapter() {
        super(CollectionUtils.newArrayList());
        // item types: 10 full adv, 50 buttons, 35 nine adv, 24 promotions, 20 recommended products, 61 banner, 62 scrolling text
        addItemType(10, R.layout.item_home_icon_layout);
        addItemType(50, R.layout.item_home_gridview_layout);
        addItemType(35, R.layout.item_home_gridview_layout);
        addItemType(24, R.layout.item_guess_like_layout);
        addItemType(20, R.layout.item_guess_like_layout);
        addItemType(61, R.layout.item_home_banner_layout);
        addItemType(62, R.layout.item_home_loop_layout);
    }

    /**
     * Each registered type gets its own holder class; any other type falls back to the superclass
     * holder.
     */
    protected com.oblafen.base.BaseViewHolder createHomeViewHolder(ViewGroup parent, int itemViewType) {
        int layout = layoutForType(itemViewType);
        if (itemViewType == 50) {
            return new HomeButtonHolder(getItemView(layout, parent));
        } else if (itemViewType == 35) {
            return new HomeGridHolder(getItemView(layout, parent));

        } else if (itemViewType == 10) {
            return new HomeIconSingleViewHolder(getItemView(layout, parent));

        } else if (itemViewType == 24) {
            return new PromoViewHolder(getItemView(layout, parent));
        } else if (itemViewType == 20) {
            return new RecommendViewHolder(getItemView(layout, parent));
        } else if (itemViewType == 61) {
            return new BannerViewHolder(getItemView(layout, parent));
        } else if (itemViewType == 62) {
            return new LoopViewHolder(getItemView(layout, parent));
        }
        return (com.oblafen.base.BaseViewHolder) super.onCreateDefViewHolder(parent, itemViewType);
    }

    protected void bindItem(com.oblafen.base.BaseViewHolder holder, ProductGroup item) {

        // Each case casts to the holder class that createHomeViewHolder builds for that type.
        // Index sections are left unbound while indexEntity is null.
        switch (item.getItemType()) {
            case 10:
                HomeIconSingleViewHolder icon = (HomeIconSingleViewHolder) holder;
                if (indexEntity != null) icon.bindData(indexEntity.fullAdv);
                break;
            case 35:
                HomeGridHolder grid = (HomeGridHolder) holder;
                if (indexEntity != null) grid.bindData(indexEntity.nineAdv);
                break;
            case 61:
                BannerViewHolder banner = (BannerViewHolder) holder;
                if (indexEntity != null) banner.bindData(indexEntity.solidAdv);
                break;
            case 62:
                LoopViewHolder loop = (LoopViewHolder) holder;
                if (indexEntity != null) loop.bindData(indexEntity.scrollTextVos);
                break;
            case 50:
                HomeButtonHolder button = (HomeButtonHolder) holder;
                if (indexEntity != null) button.bindData(indexEntity.buttons);
                break;
            case 24:
                PromoViewHolder promo = (PromoViewHolder) holder;
                if (indexEntity != null) promo.bindData(indexEntity.pagePromotions, cartViewModel);
                break;
            case 20:
                RecommendViewHolder recommend = (RecommendViewHolder) holder;
                if (item.products != null) recommend.bindData(item.products, cartViewModel);
                break;
            default:
                break;
        }

    }

    private int layoutForType(int type) {
        // -404 is returned for a type with no registered layout.
        return viewTypeLayouts.get(type, -404);
    }

    @Override
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        // Created lazily because the constructor calls this method to register types. The
        // superclass version is not called, so layouts are found only through this map.
        if (viewTypeLayouts == null) viewTypeLayouts = new SparseArray<>();
        viewTypeLayouts.put(type, layoutResId);
    }

}
