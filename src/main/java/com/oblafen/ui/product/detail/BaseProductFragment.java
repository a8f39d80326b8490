/*
 * Base product-detail screen: a tabbed ViewPager of child fragments from
 * createFragments/createTitles, a toolbar share action, and a swappable bottom bar. The cart bar
 * is inflated first; when the product LiveData reports salesType PRESALE it is replaced by a
 * presale bar with a quantity dialog that opens checkout. The cart and error observers call
 * updateCartSummary, which writes into whichever totalPriceTv, cartCountView and buyNowTv the
 * current bar set. Subclasses fill productCode and depotCodeEnabled from arguments in onAttach,
 * before onViewCreated reads them.
 */
package com.oblafen.ui.product.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.share.weixin.SendWX;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.ShareOption;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.NowCartFragment;
import com.oblafen.ui.cart.navigation.CartNavigator;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.BadgeView;
import com.oblafen.widget.NumberView;

import java.util.List;

/**
 * Description: 商品详情界面
 */
public abstract class BaseProductFragment extends BaseLiveDataFragment<ProductDetailViewModel> {
    /**
     * Empty until a subclass sets it; used in the mini-program share URL.
     */
    public String productCode = "";
    /**
     * Chooses loadCart over loadAllCart and is passed to CartManager.setSelectable when opening
     * the cart.
     */
    public boolean depotCodeEnabled;

    /**
     * Reassigned each time a bottom bar is inflated; updateCartSummary enables it only when the
     * cart count is above zero.
     */
    protected TextView buyNowTv;
    private CartViewModel cartViewModel;
    protected BadgeView cartCountView;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FragmentAdapter fragmentAdapter;
    protected TextView totalPriceTv;
    protected FrameLayout bottomLayout;
    protected FrameLayout holderLayout;
    protected ImageView cartFab;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        cartViewModel = CartViewModel.obtainForFragment(this);
        mViewModel = ProductDetailViewModel.getViewModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Menu id 0 is the share item; the click listener below matches on that id.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_share)
                .setIcon(R.drawable.vector_tool_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.vector_back));
        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());
        holderLayout = (FrameLayout) findViewById(R.id.frame_holder);
        holderLayout.setVisibility(View.GONE);
        bottomLayout = (FrameLayout) findViewById(R.id.layout_bottom);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        // Returning false leaves the click unconsumed even after share loading starts.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // The progress shown here is hidden by the share observer, which runs even when
                // the entity is null.
                setProgressVisible(true);
                mViewModel.loadShare();
            }
            return false;
        });

        mViewModel.getShareLiveData().observe(this, shareEntity -> {
            setProgressVisible(false);
            if (shareEntity != null) {
                mViewModel.getShareHelper().shareTitle(shareEntity.name)
                        .url(shareEntity.url)
                        .imageUrl(OssImageHelper.getOssImageUri(shareEntity.logo))
                        .message(shareEntity.desc);
                BottomSheetDialogs.showGridDialog(getActivity(), 4, (adapter, view1, position) -> {
                    // Options are identified by their icon drawable id, so the branches compare
                    // against drawable resources.
                    int type = ((ShareOption) adapter.getItem(position)).getItemType();
                    if (type == R.drawable.ic_wechat_friend) {
                        // For example, productCode P1 with a user depot code D1 appends
                        // "productCode=P1&depotCode=D1"; the depot code comes from UserModel, not
                        // from the product.
                        String miniProgramUrl = SendWX.MIN_PROGRAM_GOODS_DETAIL + "productCode=" + productCode + "&depotCode=" + UserModel.getInstance().getDepotCode();
                        mViewModel.getShareHelper()
                                .shareMinProgram(miniProgramUrl);
                    } else if (type == R.drawable.ic_wechat_circle) {
                        mViewModel.getShareHelper()
                                .shareWeiXinTimeLine();
                    } else if (type == R.drawable.ic_qq) {
                        mViewModel.getShareHelper()
                                .shareQQ();
                    } else if (type == R.drawable.ic_qq_zone) {
                        mViewModel.getShareHelper()
                                .shareQQzone();
                    }
                });
            }
        });
        // The cart bar is shown before any product arrives, so the presale bar can only replace it
        // later.
        showCartBottom();
        mViewModel.getProductLiveData().observe(this, productEntity -> {
            // TextUtils.equals treats a null salesType as not PRESALE.
            if (TextUtils.equals("PRESALE", productEntity.salesType)) {
                showPresaleBottom(productEntity);
            }
        });
        // An error is shown only while the fragment is visible; otherwise only the progress is
        // hidden. Either way the summary is repainted from the view model's current totals.
        cartViewModel.getErrorLiveData().observe(this, restErrorInfo -> {
            if (isVisible()) {
                error(restErrorInfo.message);
            } else {
                setProgressVisible(false);
            }
            updateCartSummary(cartViewModel.getCartTotal(), cartViewModel.getCartCount());
        });
        cartViewModel.getCartLiveData().observe(this, variations -> {
            updateCartSummary(cartViewModel.getCartTotal(), cartViewModel.getCartCount());
        });
        if (depotCodeEnabled) {
            cartViewModel.loadCart();
        } else {
            cartViewModel.loadAllCart();
        }
        // Paints whatever totals the view model already has, before the load above answers.
        updateCartSummary(cartViewModel.getCartTotal(), cartViewModel.getCartCount());

    }

    public abstract List<Fragment> createFragments();

    public abstract List<String> createTitles();

    public void selectCommentTab() {
        // Index 2 is the third page, which is the comment tab in ProductDetailFragment's ordering.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so viewPager and tabLayout are already bound and subclass
        // arguments have been read.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), createFragments(), createTitles());
        // The offscreen limit equals the page count, so every tab's fragment stays alive while
        // swiping.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 展示预售底部View
     */
    protected void showPresaleBottom(ProductEntity detailsData) {
        // Clearing first keeps a single bar in the container, so the findViewById calls below
        // resolve to the newly inflated views.
        bottomLayout.removeAllViews();
        getLayoutInflater().inflate(R.layout.item_product_advance_bottom_layout, bottomLayout);
        buyNowTv = (TextView) findViewById(R.id.buy_now_tv);
        TextView sellOutTv = (TextView) findViewById(R.id.sell_out_tv);
        // With no stock, the sold-out label replaces the buy button, so the dialog below cannot be
        // opened.
        if (detailsData.quantity <= 0) {
            sellOutTv.setVisibility(View.VISIBLE);
            buyNowTv.setVisibility(View.GONE);
        }

        // From here on, cart summary updates write the cart total into this presale view.
        totalPriceTv = (TextView) findViewById(R.id.reality_payment_tv);
        // The dialog content is inflated detached and lives only inside the BottomSheetDialog
        // built below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_advance, null);
        NumberView numberView = (NumberView) view.findViewById(R.id.number_view);
        ImageView productIconIv = (ImageView) view.findViewById(R.id.product_icon_iv);
        TextView depositPriceTv = (TextView) view.findViewById(R.id.deposit_price_tv);
        TextView advancePriceTv = (TextView) view.findViewById(R.id.advance_price_tv);
        TextView realityPaymentTv = (TextView) view.findViewById(R.id.reality_payment_tv);
        TextView dialogBuyNowTv = (TextView) view.findViewById(R.id.dialog_buy_now_tv);
        AppCompatImageView dialogCloseIv = (AppCompatImageView) view.findViewById(R.id.dialog_close_iv);
        Glide.with(productIconIv)
                .load(OssImageHelper.getOssImageUri(detailsData.logo))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge))
                .into(productIconIv);
        depositPriceTv.setText(PriceFormatter.formatYuan(detailsData.deposit));

        float rate = detailsData.discountRate;
        float price = detailsData.price;

        // discountRate is in tenths: rate 8 on price 100 gives 100 * 8 / 10 = 80; a rate of 0 or
        // below shows the full price.
        advancePriceTv.setText(PriceFormatter.formatYuanDouble(rate > 0 ? detailsData.price * rate / 10 : price));

        numberView.setNumber(1);
        // The quantity stepper runs from 1 up to the available stock.
        numberView.setMaxNumber(detailsData.quantity);
        numberView.setValueChangeListener(value -> {
            // The payable amount is deposit times quantity, e.g. deposit 500 with quantity 3
            // formats 1500.
            String realityPrice = PriceFormatter.formatYuan(detailsData.deposit * value);
            realityPaymentTv.setText(realityPrice);
        });
        // One dialog instance is shared by the open, close and buy handlers.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.bottom_dialog_soft_invisible);
        dialog.setContentView(view);
        ViewClicks.clicks(buyNowTv).subscribe(o -> {
            if (dialog != null) {
                dialog.show();
            }
        });
        // The presale buy button does not depend on the cart count.
        buyNowTv = null;
        ViewClicks.clicks(dialogCloseIv).subscribe(o -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        ViewClicks.clicks(dialogBuyNowTv).subscribe(o -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Checkout receives the product's own codes and the stepper's current value, marked as
            // a presell order.
            Bundle bundle = new Bundle();
            bundle.putString("promotionType", "presell");
            bundle.putString("productCode", detailsData.productCode);
            bundle.putString("depotCode", detailsData.depotCode);
            bundle.putInt("productQuantity", numberView.getNumber());
            CartNavigator.startCheckoutWithBundle(getActivity(), bundle);
        });
    }

    /**
     * 展示cart底部View
     */
    protected void showCartBottom() {
        bottomLayout.removeAllViews();
        getLayoutInflater().inflate(R.layout.item_product_cart_bottom_layout, bottomLayout);
        totalPriceTv = (TextView) findViewById(R.id.tv_total);
        buyNowTv = (TextView) findViewById(R.id.btn_buy);
        // These null checks allow a layout without the buy button or cart button.
        if (buyNowTv != null) {
            ViewClicks.clicks(buyNowTv).subscribe(o -> {
                CartNavigator.startCheckout(getActivity());
            });
        }

        cartFab = (ImageView) findViewById(R.id.fab_cart);
        if (cartFab != null) {
            ViewClicks.clicks(cartFab).subscribe(aVoid -> {
                // The cart screen is opened through the login dialog's callback, which first sets
                // cart selectability from depotCodeEnabled.
                UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                    CartManager.getInstance().setSelectable(depotCodeEnabled);
                    IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
                });
            });
        }
        cartCountView = (BadgeView) findViewById(R.id.tv_cart_count);
    }

    /**
     * total is formatted with formatFenPlain; e.g. a count of 0 shows "0" on the badge and
     * disables buying.
     */
    protected void updateCartSummary(long total, int count) {
        if (totalPriceTv != null) {
            totalPriceTv.setText(PriceFormatter.formatFenPlain(total));
        }
        if (cartCountView != null) {
            cartCountView.setText(count + "");
        }
        if (buyNowTv != null) {
            buyNowTv.setEnabled(count > 0);
        }
    }

}
