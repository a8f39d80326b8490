/*
 * Shows a depot's qualification images in two three-column grids, one for the business license and
 * one for the food business license. When the activity is created, it requests the images for
 * UserModel's current depot code from CategoryAptitudesViewModel and fills each grid's adapter
 * from the returned entity. Tapping a thumbnail opens a dialog that holds a screen-wide copy of
 * that image.
 */
package com.oblafen.ui.product.category_home;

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

public class CategoryAptitudesFragment extends BaseLazyFragment<CategoryAptitudesViewModel> {

    private RecyclerView businessLicenseList;//营业执照
    private RecyclerView foodBusinessLicenseList;//餐饮服务许可证

    private AptitudesAdapter businessLicenseAdapter;
    private AptitudesAdapter foodBusinessLicenseAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CategoryAptitudesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_aptitudes, container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.text_e_aptitudes);
        businessLicenseList = (RecyclerView) findViewById(R.id.lloyout_businessLicense);
        foodBusinessLicenseList = (RecyclerView) findViewById(R.id.lloyout_foodBusinessLicense);
        businessLicenseList.setLayoutManager(new GridLayoutManager(getContext(),3));
        foodBusinessLicenseList.setLayoutManager(new GridLayoutManager(getContext(),3));

        businessLicenseAdapter = new AptitudesAdapter();
        foodBusinessLicenseAdapter = new AptitudesAdapter();

        businessLicenseList.setAdapter(businessLicenseAdapter);
        foodBusinessLicenseList.setAdapter(foodBusinessLicenseAdapter);

        // Requesting before observing is fine, because LiveData hands the latest posted value to
        // an observer once it starts. A null entity is ignored and leaves both grids as they were.
        mViewModel.loadAptitudes(UserModel.getInstance().getDepotCode());
        ((CategoryAptitudesViewModel) mViewModel).getAptitudes().observe(this, aptitudesEntity -> {
            if(aptitudesEntity != null){
                businessLicenseAdapter.setAptitudes(aptitudesEntity.businessLicense);
                foodBusinessLicenseAdapter.setAptitudes(aptitudesEntity.foodBusinessLicense);
            }
        });
    }

    /**
     * Empty because loading happens once in onActivityCreated rather than on first visibility.
     */
    @Override
    public void lazyLoad() {

    }

    /**
     * Each grid gets its own instance, and its items are image paths that OssImageHelper resolves.
     */
    private class AptitudesAdapter extends BaseQuickAdapter<String, CategoryAptitudesViewHolde> {

        public AptitudesAdapter() {
                super(R.layout.layout_category_aptitudes);
        }

        @Override
        protected void convert(CategoryAptitudesViewHolde helper, String item) {
                bindAptitude(helper,item);
        }

        /**
         * Besides loading the thumbnail, this attaches a new click handler every time a row is
         * bound, and the handler captures that row's path.
         */
        protected void bindAptitude(CategoryAptitudesViewHolde helper, String item){
            helper.bindProductListData(item);
            ViewClicks.clicks(helper.mIageViewAptitudes).subscribe(view -> {
                View imageView  = createImageView(item);

                Dialog dialog = DialogUtils.createViewDialog(getContext(), imageView);
                // The dialog window is widened to the full screen width with wrapping height and
                // given a transparent background, so only the image shows.
                Window window = dialog .getWindow();
                WindowManager.LayoutParams lp= window.getAttributes();
                lp.width=App.getScreenWidth();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(R.color.color_transparent);
                dialog.show();
            });
        }

        /**
         * Copies the array into a fresh list and replaces the adapter's data. A null or empty
         * array clears the grid rather than being skipped.
         */
        public void setAptitudes(String[] aptitudes){
            List<String> childDatas =  new ArrayList<>();
            if(aptitudes != null && aptitudes.length > 0) {
                for (int i =0;i < aptitudes.length;i++){
                    childDatas.add(aptitudes[i]);
                }
            }
            setNewData(childDatas);
        }
    }

    /**
     * Builds a new, unattached image view sized to the screen width with wrapping height, so the
     * loaded picture fills the dialog's width.
     */
    private  View createImageView(String imageUrl){
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(App.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        Glide.with(imageView).load(OssImageHelper.getOssImageUri(imageUrl))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge)).into(imageView);
        return imageView;
    }
}
