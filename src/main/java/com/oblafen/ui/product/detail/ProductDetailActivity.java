/*
 * Entry screen for product detail: it reads the product code, depot code and depot flag from the
 * intent, lets a deep-link URI override them, and stores them in the activity-scoped
 * ProductDetailViewModel. KEY_TYPE selects the fragment (seckill, cut-price, presale or plain)
 * that fills the content view. Loading goes through loadProductDelayed, which shows progress; the
 * product observer hides it. RefreshEvent and cart toast events trigger reloads, and share
 * activity results are forwarded to ShareHelper.
 */
package com.oblafen.ui.product.detail;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.model.UserModel;
import com.oblafen.share.ShareHelper;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.product.cutprice.CutPriceProductDetailFragment;
import com.oblafen.ui.product.presale.PreSaleProductDetailFragment;
import com.oblafen.ui.product.seckill.SeckillProductDetailFragment;
import com.oblafen.util.IntentBuilder;

import de.greenrobot.event.EventBus;

/**
 * Description: 商品详情界面
 */
public class ProductDetailActivity extends BaseLiveDataActivity<ProductDetailViewModel> {
    private ShareHelper shareHelper;
    private CartViewModel cartViewModel;
    ProductDetailFragment detailFragment;

    /**
     * userCode is sent as the depot code and tag as the depot flag; no KEY_TYPE is set, so the
     * plain detail fragment is used.
     */
    public static void launch(Activity context, String productCode, String userCode, boolean tag) {
        IntentBuilder.create()
                .putStringExtra("KEY_ID", productCode)
                .putStringExtra("KEY_DEPOT_CODE_ID", userCode)
                .putBooleanExtra("KEY_DEPOT_CODE_BOOL", tag)
                .setClass(context, ProductDetailActivity.class)
                .start();
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareNavigateUpTaskStack(builder);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view becomes the root before initProgressLayout sets up the progress overlay.
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();
        getWindow().setBackgroundDrawableResource(R.color.white);
        EventBus.getDefault().register(this);
        shareHelper = new ShareHelper(this);
        cartViewModel = CartViewModel.obtainForActivity(this);
        String productCode = getIntent().getStringExtra("KEY_ID");
        String depotCode = getIntent().getStringExtra("KEY_DEPOT_CODE_ID");
        boolean depotCodeEnable = getIntent().getBooleanExtra("KEY_DEPOT_CODE_BOOL", false);
        mViewModel = ProductDetailViewModel.getViewModel(this);
        mViewModel.initShare(shareHelper);
        observeErrorLiveData(mViewModel);
        // A deep link replaces productCode only when its query value is non-empty, but always
        // replaces depotCode, which becomes null if the parameter is missing.
        Uri data = getIntent().getData();
        if (data != null) {
            String code = data.getQueryParameter("productCode");
            productCode = TextUtils.isEmpty(code) ? productCode : code;
            depotCode = data.getQueryParameter("depotCode");
        }
        // Only a non-empty depot code is written to UserModel, so the previous global value is
        // otherwise kept.
        if (depotCode != null && !TextUtils.isEmpty(depotCode)) {
            UserModel.getInstance().setDepotCode(depotCode);
        }
        mViewModel.setProductId(productCode);
        mViewModel.setSource(depotCode);
        String type = getIntent().getStringExtra("KEY_TYPE");
        // KEY_TAG defaults to 0 and is passed with the type as the activity id.
        long tag = getIntent().getLongExtra("KEY_TAG", 0);
        mViewModel.setTypeAndActivityId(type, tag);
        // A null or unknown type falls through to the plain ProductDetailFragment.
        if ("TYPE_SECKILL".equals(type)) {
            detailFragment = new SeckillProductDetailFragment();
        } else if ("TYPE_CUTPRICE".equals(type)) {
            detailFragment = new CutPriceProductDetailFragment();
        } else if ("TYPE_PRE_SALE".equals(type)) {
            detailFragment = new PreSaleProductDetailFragment();
        } else {
            detailFragment = new ProductDetailFragment();
        }

        // The fragment gets only the product code and flag; the depot code reaches it through the
        // view model and UserModel.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", productCode);
        bundle.putBoolean("KEY_DEPOT_CODE_BOOL", depotCodeEnable);
        detailFragment.setArguments(bundle);

        // Every variant is tagged with ProductDetailFragment's class name; commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, detailFragment, ProductDetailFragment.class.getName())
                .commitAllowingStateLoss();

        mViewModel.getProductLiveData().observe(this, productEntity -> setProgressVisible(false));
        // The toast LiveData carries a product id, and that product is reloaded with progress
        // shown.
        cartViewModel.getToastLiveData().observe(this, productId -> {
            setProgressVisible(true);
            mViewModel.loadProductById(productId);
        });
        loadProductDelayed();
    }

    private void loadProductDelayed() {
        // Posted with a 400 ms delay on the decor view; progress is shown when the load starts and
        // hidden by the product observer.
        getWindow().getDecorView().postDelayed(() -> {
            setProgressVisible(true);
            mViewModel.loadDetail();
        }, 400);
    }

    public void onEventMainThread(RefreshEvent event) {
        loadProductDelayed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ShareHelper can handle results from share screens.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
