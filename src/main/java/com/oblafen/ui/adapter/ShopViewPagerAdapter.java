package com.oblafen.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.home.map.ShopInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页门店卡片翻页适配器
 * <p>
 * One {@link ShopInfoFragment} page per depot, each given the depot, the address shown on the
 * card and the whole depot list.
 */
public class ShopViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DepotEntity> depots = new ArrayList<>();
    private String address;
    /**
     * Pages currently held by the pager, so an address change can reach them.
     */
    private final SparseArray<ShopInfoFragment> pages = new SparseArray<>();

    public ShopViewPagerAdapter(FragmentManager fm, List<DepotEntity> depots, String address) {
        super(fm);
        this.address = address;
        if (depots != null) {
            this.depots.addAll(depots);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return ShopInfoFragment.newInstance(depots.get(position), address, depots);
    }

    @Override
    public int getCount() {
        return depots.size();
    }

    /**
     * Pages are rebuilt on every data change, so a new depot list never shows an old card.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ShopInfoFragment) {
            pages.put(position, (ShopInfoFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The depot at that page, or null when there is no such page.
     */
    public DepotEntity getDepot(int position) {
        return position >= 0 && position < depots.size() ? depots.get(position) : null;
    }

    /**
     * Shows the address on every page: a page whose card is already drawn is updated in place,
     * one not drawn yet gets it through its arguments.
     */
    public void setAddress(String address) {
        this.address = address;
        for (int i = 0; i < pages.size(); i++) {
            int position = pages.keyAt(i);
            ShopInfoFragment page = pages.valueAt(i);
            if (page.getView() != null) {
                page.setDepot(getDepot(position), address);
            } else {
                Bundle args = page.getArguments();
                if (args != null) {
                    args.putString("KEY_VALUE", address);
                }
            }
        }
    }

    public void setData(String address, List<DepotEntity> depots) {
        this.address = address;
        this.depots = new ArrayList<>();
        if (depots != null) {
            this.depots.addAll(depots);
        }
        notifyDataSetChanged();
    }
}
