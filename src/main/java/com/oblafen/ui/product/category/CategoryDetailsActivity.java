/*
 * Shows one shop's header (name, hours, address, phone, logo), hosts ShopDetailsFragment for the
 * shop's goods, and keeps a cart bar with a total, a count badge and a buy button. onCreate binds
 * the views first, then creates the view models and their observers, and only then reads the
 * intent, because parseIntent calls into the shop view model and showShopInfo writes to the bound
 * views. Shop data can come from a parcelable extra, from deep-link query parameters, or from
 * both, and each source starts a detail reload whose result is drawn by the same showShopInfo.
 * Cart and share results arrive through LiveData observers, and a posted RefreshEvent reloads the
 * categories.
 */
package com.oblafen.ui.product.category;

import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.share.ShareHelper;
import com.oblafen.share.weixin.SendWX;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.ShareOption;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.NowCartFragment;
import com.oblafen.ui.cart.navigation.CartNavigator;
import com.oblafen.ui.product.category.shop.CategoryDetailsAptitudesFragment;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;

import de.greenrobot.event.EventBus;

public class CategoryDetailsActivity extends BaseLiveDataActivity<CategoryShopDetailsViewModel> {

    private TextView mShopNameTv;
    private TextView mShopDateTv;
    private TextView mShopMobileTv;
    private TextView mShopAddressTv;
    private TextView mCartCountTv;
    private TextView mTotalTv;
    private TextView mBuyBtn;
    private ShopDetailsFragment mShopFragment;
    private ImageView mFabCart;
    private ImageView shareImg;
    private ImageView avasAtionImg;
    private ConstraintLayout mShopLayout;
    private EditText edit_search;
    private ImageView imageLogo;
    private ShareHelper shareHelper;
    private DepotEntity depot = null;
    /**
     * depotCode, shopType and depotId are filled only from the deep-link URI query, so each stays
     * null when the intent has no data URI.
     */
    private String depotCode;
    private String shopType;
    private String depotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with the unregister in onDestroy, routes posted RefreshEvents
        // to onEventMainThread for the whole life of the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_shop_details);
        initViews();
        observeData();
        // parseIntent must come after observeData because it calls mViewModel, which observeData
        // assigns.
        parseIntent();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mShopFragment = new ShopDetailsFragment();
        ft.replace(R.id.frame_holder, mShopFragment, ShopDetailsFragment.class.getCanonicalName());
        // commitAllowingStateLoss adds the fragment even if the activity state has already been
        // saved, at the cost that the transaction may not be restored.
        ft.commitAllowingStateLoss();
        // The result arrives through the cart observers set up in observeData, which redraw the
        // total, the badge and the buy button.
        cartViewModel.loadCart();
    }

    private void initViews() {
        mAppBarLayout = findViewById(R.id.appbar);
        mShopLayout = findViewById(R.id.cl_shop_info);
        mShopNameTv = findViewById(R.id.tv_shop_name);
        mShopDateTv = findViewById(R.id.tv_shop_date);
        mShopMobileTv = findViewById(R.id.tv_shop_mobile);
        mShopAddressTv = findViewById(R.id.tv_shop_address);
        imageLogo = findViewById(R.id.iamge_logo);
        mCartCountTv = findViewById(R.id.tv_cart_count);
        mTotalTv = findViewById(R.id.tv_total);
        mBuyBtn = findViewById(R.id.btn_buy);
        mFabCart = findViewById(R.id.fab_cart);
        shareImg = findViewById(R.id.iv_share);
        edit_search = findViewById(R.id.edit_search);
        avasAtionImg = findViewById(R.id.aptitudes_attestation_iamgeView);
        edit_search.setOnClickListener(v -> SearchActivity.startWithType(this, 50));
        if (mBuyBtn != null) {
            // Checkout is not started directly here; it runs only through the callback given to
            // UserModel's createLoginDialog.
            ViewClicks.clicks((View) mBuyBtn).subscribe(v -> UserModel.getInstance().createLoginDialog(this, () ->
                    CartNavigator.startCheckout(getActivity())));
        }
        if (mFabCart != null) {
            ViewClicks.clicks(mFabCart).subscribe(v -> UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                // The cart selection mode is set to CategoryDetailsChildAdapter.showTag before
                // NowCartFragment opens, so CartManager already holds it when that screen starts.
                CartManager.getInstance().setSelectable(CategoryDetailsChildAdapter.showTag);
                IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
            }));
        }
        // Tapping share only requests the share data; the dialog opens later in the
        // getShareLiveData observer once the response arrives.
        shareImg.setOnClickListener(v -> mViewModel.shareDepot());
        ViewClicks.clicks(avasAtionImg).subscribe(v ->
                IntentBuilder.create().startFragment(getActivity(), CategoryDetailsAptitudesFragment.class));
    }

    private void parseIntent() {
        // The depot parcelable travels under the key KEY_ORDER_ID, and a missing extra leaves
        // depot null.
        depot = getIntent().getParcelableExtra("KEY_ORDER_ID");
        Uri data = getIntent().getData();
        if (data != null) {
            depotCode = data.getQueryParameter("depotCode");
            shopType = data.getQueryParameter("shopType");
            depotId = data.getQueryParameter("depotId");
        }
        if (depotCode != null && !TextUtils.isEmpty(depotCode) && shopType != null && !TextUtils.isEmpty(shopType) && depotId != null && !TextUtils.isEmpty(depotId)) {
            // The depot code is stored in UserModel before any product search, because
            // fillRequestParams and searchShopProduct read it from there.
            UserModel.getInstance().setDepotCode(depotCode);
            // A detail load starts only when all three deep-link parameters are non-empty, and it
            // uses the link's own shopType.
            mViewModel.loadDepotDetail(depotId, shopType);
        }
        if (depot != null) {
            // Business hours come from two separate string extras and are written onto the
            // parcelled entity before it is drawn, so the header shows them at once.
            depot.beginBusinessString = getIntent().getStringExtra("KEY_VALUE");
            depot.endBusinessString = getIntent().getStringExtra("KEY_VALUE_NAME");
            showShopInfo(depot);
            // The header is drawn from the extra first and then reloaded with shopType VENDOR. On
            // the second draw, name, address and phone keep their earlier text when the response
            // leaves them empty, while the hours line is always rewritten.
            mViewModel.loadDepotDetail(depot.id, "VENDOR");
        }
        // Categories load whether or not any shop source was found.
        mViewModel.loadCategories();
    }

    protected CartViewModel cartViewModel;

    private void observeData() {
        cartViewModel = CartViewModel.obtainForActivity(this);
        mViewModel = CategoryShopDetailsViewModel.obtain(this);
        setRootView((ViewGroup) getWindow().getDecorView());
        shareHelper = new ShareHelper(this);
        initProgressLayout();
        // initShare seeds the helper with app-wide defaults, and the share observer below
        // overwrites them with the shop's own values.
        mViewModel.initShare(shareHelper);
        ((CategoryShopDetailsViewModel) mViewModel).getDepotLiveData().observe(this, shop -> showShopInfo(shop));
        ((CategoryShopDetailsViewModel) mViewModel).getShareLiveData().observe(this, shareEntity -> {
            // Progress is hidden even when the share response is null; in that case no dialog
            // opens.
            setProgressVisible(false);
            if (shareEntity != null) {
                ((CategoryShopDetailsViewModel) mViewModel).getShareHelper().shareTitle(shareEntity.name).url(shareEntity.url).imageUrl(OssImageHelper.getOssImageUri(shareEntity.logo)).message(shareEntity.desc);
                BottomSheetDialogs.showGridDialog(getActivity(), 4, (adapter, view, position) -> {
                    ShareOption shareOption = (ShareOption) adapter.getItem(position);
                    int type = shareOption.iconRes;
                    // The chosen option is told apart by its icon resource id, so an option whose
                    // icon matches none of the four branches does nothing.
                    if (type == R.drawable.ic_wechat_friend) {
                        // A screen opened by deep link alone has no depot extra, only the link's depotId.
                        String s = SendWX.MIN_PROGRAM_SHOP + "shopType=VENDOR&depotId=" + (depot != null ? depot.id : depotId) + "&depotCode=" + UserModel.getInstance().getDepotCode();
                        ((CategoryShopDetailsViewModel) mViewModel).getShareHelper().shareMinProgram(s);
                    } else if (type == R.drawable.ic_wechat_circle) {
                        ((CategoryShopDetailsViewModel) mViewModel).getShareHelper().shareWeiXinTimeLine();
                    } else if (type == R.drawable.ic_qq) {
                        ((CategoryShopDetailsViewModel) mViewModel).getShareHelper().shareQQ();
                    } else if (type == R.drawable.ic_qq_zone) {
                        ((CategoryShopDetailsViewModel) mViewModel).getShareHelper().shareQQzone();
                    }
                });
            }
        });
        // A successful cart load and a cart error both hide progress and redraw the cart bar, so
        // the bar is also refreshed after a failed load.
        cartViewModel.getCartLiveData().observe(this, data -> {
            setProgressVisible(false);
            refreshCartUi();
        });
        cartViewModel.getErrorLiveData().observe(this, error -> {
            refreshCartUi();
            setProgressVisible(false);
        });
    }

    /**
     * Called with the parcelled extra and again with each depot detail response; a null shop hides
     * the whole header block.
     */
    public void showShopInfo(DepotEntity shop) {
        if (shop != null) {
            mShopLayout.setVisibility(View.VISIBLE);
            // The name falls back to vendorName, and if both are empty the previous text stays.
            if (mShopNameTv != null && !TextUtils.isEmpty(shop.name)) {
                mShopNameTv.setText(shop.name);
            } else if (mShopNameTv != null && !TextUtils.isEmpty(shop.vendorName)) {
                mShopNameTv.setText(shop.vendorName);
            }
            // The hours line is always rewritten as the label followed by beginBusinessString, a
            // dash and endBusinessString; for example, 09:00 and 21:00 give 09:00-21:00.
            mShopDateTv.setText("营业时间：" + shop.beginBusinessString + "-" + shop.endBusinessString);
            // The address uses address first and then companyAddress, and the phone below is set
            // only when ownerMobile is non-empty; otherwise each keeps its old text.
            if (!TextUtils.isEmpty(shop.address)) {
                mShopAddressTv.setText("门店地址：" + shop.address);
            } else if (shop.companyAddress != null && !TextUtils.isEmpty(shop.companyAddress)) {
                mShopAddressTv.setText("门店地址：" + shop.companyAddress);
            }

            if (!TextUtils.isEmpty(shop.ownerMobile)) {
                mShopMobileTv.setText("联系电话：" + shop.ownerMobile);
            }
            if (imageLogo != null) {
                // OssImageHelper turns the logo key into a full URI, and the placeholder shows
                // while the image loads.
                Glide.with(imageLogo).load(OssImageHelper.getOssImageUri(shop.logo)).apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder)).into(imageLogo);
            }
        } else {
            mShopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a cart count of 3 shows the badge with 3 and enables buy, while a count of 0 hides
     * the badge and disables buy. The total is formatted by PriceFormatter in both cases.
     */
    private void refreshCartUi() {
        if (cartViewModel != null) {
            if (mTotalTv != null) {
                mTotalTv.setText(PriceFormatter.formatPrice(cartViewModel.getCartTotal()));
            }
            int cartCount = cartViewModel.getCartCount();
            if (mCartCountTv != null && cartCount > 0) {
                mCartCountTv.setVisibility(View.VISIBLE);
                mCartCountTv.setText(cartCount + "");
            } else {
                mCartCountTv.setVisibility(View.GONE);
            }
            if (mBuyBtn != null) {
                mBuyBtn.setEnabled(cartCount > 0);
            }
        }
    }

    // Reloads the category list when a refresh event is posted.
    public void onEventMainThread(RefreshEvent event) {
        // Resetting firstLoad lets handleCategories pick a default entry again and start a product
        // load; without it, the reload would only repost the category list.
        mViewModel.setFirstLoad(true);
        mViewModel.loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, paired with the register in onCreate, stops EventBus from holding or
        // calling this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
