/*
 * Shows two three-column grids of images for the current user's depot code, one filled from the
 * result's businessLicense array and one from its foodBusinessLicense array. The view model is
 * created in onAttach, so it exists before onActivityCreated. That method finds the grids, gives
 * each its own AptitudesAdapter, starts the request and observes the result. Each non-null result
 * replaces both grids' lists. Each cell loads its image through CategoryDetailsAptitudesViewHolde,
 * and tapping a cell opens the same URL enlarged in a screen-wide dialog built by createImageView.
 */
package com.oblafen.ui.product.category.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.App;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsAptitudesFragment extends BaseLazyFragment<CategoryDetailsAptitudesViewModel> {

    private RecyclerView businessLicenseList;
    private RecyclerView foodLicenseList;
    private AptitudesAdapter businessAdapter;
    private AptitudesAdapter foodAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onActivityCreated, which relies on mViewModel already being set when it
        // calls loadAptitudes.
        initViewModel(CategoryDetailsAptitudesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_aptitudes, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.text_e_aptitudes);
        businessLicenseList = (RecyclerView) findViewById(R.id.lloyout_businessLicense);
        foodLicenseList = (RecyclerView) findViewById(R.id.lloyout_foodBusinessLicense);
        businessLicenseList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        foodLicenseList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        businessAdapter = new AptitudesAdapter();
        foodAdapter = new AptitudesAdapter();
        businessLicenseList.setAdapter(businessAdapter);
        foodLicenseList.setAdapter(foodAdapter);
        // The request is started before the observer is attached. LiveData still hands its latest
        // value to an observer that becomes active later, so a result posted in between is not
        // lost.
        mViewModel.loadAptitudes(UserModel.getInstance().getDepotCode());
        mViewModel.getAptitudes().observe(this, entity -> {
            // A null value changes nothing, so both grids keep whatever they showed before.
            if (entity != null) {
                businessAdapter.setData(entity.businessLicense);
                foodAdapter.setData(entity.foodBusinessLicense);
            }
        });
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Holds image URL strings for one grid. Each cell is drawn by
     * CategoryDetailsAptitudesViewHolde and can be tapped to enlarge its image.
     */
    private class AptitudesAdapter extends BaseQuickAdapter<String, CategoryDetailsAptitudesViewHolde> {

        public AptitudesAdapter() {
            super(R.layout.layout_category_aptitudes);
        }

        @Override
        protected void convert(CategoryDetailsAptitudesViewHolde holder, String url) {
            holder.bindProductListData(url);
            // The dialog is built on each tap. Its window is set to the screen width, wraps its
            // content's height and gets a transparent background, so only the enlarged image
            // shows.
            ViewClicks.clicks(holder.mIageViewAptitudes).subscribe(o -> {
                View mView = createImageView(url);
                Dialog dialog = DialogUtils.createViewDialog(CategoryDetailsAptitudesFragment.this.getContext(), mView);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = App.getScreenWidth();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(R.color.color_transparent);
                dialog.show();
            });
        }

        /**
         * Copies the array into a new list and hands it to setNewData. A null or empty array
         * yields an empty list, which clears the grid rather than keeping old items.
         */
        public void setData(String[] strings) {
            List<String> data = new ArrayList<>();
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    data.add(strings[i]);
                }
            }
            setNewData(data);
        }
    }


    /**
     * Builds the dialog content in code. The view is as wide as the screen and wraps its height,
     * and it loads the URL the same way the grid cell does.
     */
    private View createImageView(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(App.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(imageView).load(OssImageHelper.getOssImageUri(url))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge)).into(imageView);
        return imageView;
    }
}
