/*
 * Bottom panel for choosing a product variant and setting its cart quantity. onAttach fetches the
 * cart and detail view models, onCreateView finds the views, and onActivityCreated slides the
 * panel in, wires dismissal, builds one radio button per variant from the arguments and starts
 * observing product data and cart load errors. Each product emission refreshes image, stock, price
 * and the quantity stepper, then re-checks the matching button. Picking a variant records its code
 * and sends it to the cart model; any error resets the choice. selectedProductCode is the state
 * these paths share.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.product.ProductTypeEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.product.detail.ProductDetailViewModel;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.NumberView;

import java.util.ArrayList;

public class ProductSpecificationFragment extends BaseLiveDataFragment implements FragmentBackHelper {
    protected ImageView iconView;
    protected TextView priceView;
    protected TextView stockView;
    protected NumberView numberView;
    protected ImageView closeIcon;
    protected View contentView;
    protected RadioGroup container;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * 商品编码
     */
    private String selectedProductCode;
    /**
     * Starts empty, but whenever arguments exist it is replaced from KEY_DEPOT_CODE_ID, which
     * leaves it null if that key is absent.
     */
    private String depotCode = "";
    private ProductDetailViewModel productDetailViewModel;
    private CartViewModel cartViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both models are obtained in onAttach so they exist before onActivityCreated registers
        // observers and calls updateQuantity; the detail model's errors are handed to the base
        // fragment's error observation.
        cartViewModel = CartViewModel.obtainForFragment(this);
        productDetailViewModel = ProductDetailViewModel.getViewModel(this);
        observeErrorLiveData(productDetailViewModel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_specification_layout, container, false);
        this.container = view.findViewById(R.id.container);

        contentView = view.findViewById(R.id.content);
        iconView = view.findViewById(R.id.icon);
        priceView = view.findViewById(R.id.tv_price);
        stockView = view.findViewById(R.id.tv_stock);
        numberView = view.findViewById(R.id.numberView);
        closeIcon = view.findViewById(R.id.icon_close);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaded here because the activity is needed as context; hideAnimation is used only by
        // onBackPressed.
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_out_from_top);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The panel is made visible and slid up from the bottom every time the fragment's activity
        // is created.
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(showAnimation);
        // A tap on the root view outside the panel, or on the close icon, dismisses through
        // onBackPressed.
        getView().setOnClickListener(v -> onBackPressed());
        ViewClicks.clicks(closeIcon).subscribe((o) -> onBackPressed());

        if (getArguments() != null) {
            ArrayList<ProductTypeEntity> types = getArguments().getParcelableArrayList("KEY_INFO");
            this.selectedProductCode = getArguments().getString("KEY_ID");
            this.depotCode = getArguments().getString("KEY_DEPOT_CODE_ID");
            // The check listener is removed while buttons are rebuilt, because adding an already
            // checked button makes the RadioGroup fire its listener; it is bound again after the
            // loop.
            container.setOnCheckedChangeListener(null);
            container.removeAllViews();
            for (ProductTypeEntity productTypeEntity : types) {
                addTypeButton(productTypeEntity);
            }
            bindCheckListener();
            // A cart load error goes to error() with an empty message when none is given; error()
            // ignores the text and only restores the selection.
            cartViewModel.getLoadErrorLiveData().observe(this, restErrorInfo -> error(restErrorInfo == null ? "" : restErrorInfo.message));

            // Every emission, including one for a newly picked variant, refreshes the header views
            // for that product.
            productDetailViewModel.getProductLiveData().observe(this, productEntity -> {
                if (productEntity != null) {
                    Glide.with(this).load(OssImageHelper.getOssImageUri(productEntity.logo))
                            .apply(RequestOptions
                                    .fitCenterTransform()
                                    .placeholder(R.mipmap.product_placeholder)
                                    .override(DensityUtil.dp2px(80.0F), DensityUtil.dp2px(80.0F)))
                            .into(iconView);
                    if (stockView != null) {
                        stockView.setText("库存" + productEntity.getQuantity() + "件");
                        // The stock line shows the product's quantity and is visible only when
                        // showStock is set.
                        stockView.setVisibility(productEntity.showStock ? View.VISIBLE : View.GONE);
                    }
                    if (priceView != null) {
                        priceView.setText(PriceFormatter.formatPrice(productEntity.price));
                    }
                    if (numberView != null) {
                        // Caps the stepper at the available stock.
                        numberView.setMaxNumber(productEntity.getQuantity());
                    }
                    // Rebinds the stepper to the emitted product's depot and code, then re-checks
                    // buttons from selectedProductCode, not from the emitted code.
                    updateQuantity(productEntity.depotCode, productEntity.productCode);
                    refreshSelection();
                }
            });
            // Binds the stepper at once from the arguments so it shows the cart quantity before
            // the first product emission.
            updateQuantity(depotCode, selectedProductCode);
        }
    }

    /**
     * Sets the stepper to the cart's merged quantity for productCode, or 0 when the item is not in
     * the cart; the change listener is cleared first so the value is set with no listener
     * attached. Each new value then runs inside the callback given to createLoginDialog, where the
     * item is looked up again, its scale is used (SINGLE when absent), and setCart is sent with
     * progress shown only if isItemChecked accepts the change.
     */
    private void updateQuantity(String depotCode, final String productCode) {
        CartItemEntity item = cartViewModel.findItem(productCode);
        if (numberView != null) {
            numberView.setValueChangeListener(null);
            numberView.setNumber(item == null ? 0 : item.getMergeQuantity());
            numberView.bindListener((quantity) -> UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                CartItemEntity itemEntity = cartViewModel.findItem(productCode);
                if (cartViewModel.isItemChecked(productCode, itemEntity != null ? itemEntity.scale : "SINGLE", quantity)) {
                    setProgressVisible(true);
                    cartViewModel.setCart(depotCode, productCode, itemEntity != null ? itemEntity.scale : "SINGLE", quantity);
                }
            }), false);
        }
    }

    @Override
    public void error(String error) {
        // Resets the choice to the detail model's product id and re-checks buttons, so a variant
        // picked before the error is deselected.
        selectedProductCode = productDetailViewModel.getProductId();
        refreshSelection();
    }

    private void bindCheckListener() {
        // Records the checked button's code from its tag, ignoring untagged buttons, then shows
        // progress and passes the current code to cartViewModel.showToast, even when the tag was
        // missing.
        container.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = group.findViewById(checkedId);
            if (button != null && button.getTag() instanceof ProductTypeEntity) {
                selectedProductCode = ((ProductTypeEntity) button.getTag()).productCode;
            }
            setProgressVisible(true);
            cartViewModel.showToast(this.selectedProductCode);
        });
    }

    /**
     * Detaches the listener while changing checked states so they do not count as user choices,
     * then rebinds it. A button is checked only when its tagged code equals selectedProductCode;
     * with a null code every button ends unchecked.
     */
    private void refreshSelection() {
        if (container != null) {
            container.setOnCheckedChangeListener(null);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof RadioButton) {
                    RadioButton button = (RadioButton) child;
                    if (button.getTag() == null || !(button.getTag() instanceof ProductTypeEntity)) {
                        continue;
                    }

                    ProductTypeEntity entity = (ProductTypeEntity) button.getTag();
                    if (selectedProductCode != null && selectedProductCode.equals(entity.productCode)) {
                        button.setChecked(true);
                    } else {
                        button.setChecked(false);
                    }
                }
            }
            bindCheckListener();
        }
    }

    /**
     * Builds one variant button: 30dp high, 16dp bottom margin, 8dp side padding, no radio circle,
     * single-line name at 15dp, and text and stroke styled from color_4d4d4d and color_007dd2
     * through the DrawableUtils selectors.
     */
    private void addTypeButton(ProductTypeEntity productTypeEntity) {
        final RadioButton button = new RadioButton(getBaseActivity());
        final RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(30.0F));
        button.setLayoutParams(lp);
        // Set after setLayoutParams but still applied, since the button holds this same params
        // object.
        lp.bottomMargin = DensityUtil.dp2px(16.0F);
        // The entity's hash code becomes the view id so bindCheckListener can resolve the group's
        // checkedId back to this button and read its tagged entity.
        button.setId(productTypeEntity.hashCode());
        button.setTag(productTypeEntity);
        button.setSingleLine(true);
        button.setPadding(DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(8.0F), 0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setText(productTypeEntity.name == null ? "" : productTypeEntity.name);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        button.setButtonDrawable(null);
        button.setTextColor(DrawableUtils.createColorStateList(R.color.color_4d4d4d, R.color.color_007dd2));
        button.setBackground(DrawableUtils.createSelectorDrawable(
                getBaseActivity(),
                DrawableUtils.createStrokedDrawableFromRes(R.color.color_transparent, R.color.color_4d4d4d, 4),
                DrawableUtils.createStrokedDrawableFromRes(R.color.color_transparent, R.color.color_007dd2, 4)));
        if (selectedProductCode != null && selectedProductCode.equals(productTypeEntity.productCode)) {
            button.setChecked(true);
            if (priceView != null) {
                priceView.setText(productTypeEntity.name == null ? "" : productTypeEntity.name);
            }
        } else {
            button.setChecked(false);
        }
        // Added after setChecked, so a preselected button becomes the group's checked child as it
        // is added.
        container.addView(button);
    }

    /**
     * Hides the panel and plays the slide-out, then removes this fragment with a fade-out exit;
     * commitAllowingStateLoss lets removal go ahead even after the activity has saved its state.
     * Returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        contentView.setVisibility(View.GONE);
        contentView.startAnimation(hideAnimation);
        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.alpha_out)
                .remove(this)
                .commitAllowingStateLoss();
        return true;
    }
}
