/*
 * Fills one product or cart row from a ProductEntity or CartItemEntity, with a separate binder for
 * each kind of screen: general product lists, search results, product lists with a quantity
 * stepper, and the cart. The binders write names, prices, tags and images into whichever optional
 * views the layout has. Most of them also store the entity in the row's view tag and subscribe a
 * click that opens the product detail screen with the entity read back from that tag. Stepper
 * changes go through listener factories that check the new quantity with CartViewModel, switch
 * UserModel's depot, then write the cart grouped or ungrouped according to a flag. setTextImage
 * also sets the stepper's visibility, so a binder that must hide the stepper has to do so after
 * calling it.
 */
package com.oblafen.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.PromotionTagBinder;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.HtmlImageGetter;
import com.oblafen.widget.NumberView;
import com.oblafen.widget.SpecView;

/**
 * 商品Holder
 */

public class ProductItemViewHolder extends BaseViewHolder {

    /**
     * Every view here is optional: the binder leaves a field null when the inflated layout lacks
     * that id, which is why most binders check for null first.
     */
    @Nullable
    @BindView(R.id.icon)
    public ImageView icon;

    @Nullable
    @BindView(R.id.text_name)
    public TextView textName;

    @Nullable
    @BindView(R.id.tag_view)
    TextView tagView;

    @Nullable
    @BindView(R.id.text_time)
    TextView textTime;

    @Nullable
    @BindView(R.id.text_price)
    public TextView textPrice;

    @Nullable
    @BindView(R.id.old_price_tv)
    public TextView oldPriceTv;

    @Nullable
    @BindView(R.id.text_e_wallet)
    TextView textEwallet;

    @Nullable
    @BindView(R.id.radio_button1)
    RadioButton perX;

    @Nullable
    @BindView(R.id.radio_button2)
    RadioButton perP;

    @Nullable
    @BindView(R.id.spec_group)
    public SpecView specView;

    /**
     * Quantity stepper; setTextImage, bindSearchListData, bindCartData and the two-argument
     * bindData use it without a null check, so layouts used with them must contain it.
     */
    @Nullable
    @BindView(R.id.number_view)
    public NumberView numberView;

    @Nullable
    @BindView(R.id.text_stock_exhausted)
    public TextView textStock;

    @Nullable
    @BindView(R.id.checkBox)
    public CheckBox checkBox;


    /**
     * ButterKnife.bind fills the fields above from itemView through
     * ProductItemViewHolder_ViewBinding.
     */
    public ProductItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds a product for lists that keep the group-purchase price out: the current price starts
     * from priceExcludeGroupPurchase, and hasGroupPrice is passed on to the detail screen.
     */
    public void bindData(final ProductEntity entity,boolean hasGroupPrice) {
        if (textName != null) {
            setTextImage(entity);
        }

        if (textPrice != null) {
            // A positive discountRate is read in tenths: price 20 with discountRate 8 gives 20 * 8
            // / 10 = 16, while a rate of zero or below keeps the base price.
            float price = entity.priceExcludeGroupPurchase;
            if(entity.discountRate > 0){
                price = entity.priceExcludeGroupPurchase *entity.discountRate /10;
            }
            setTextView(textPrice, PriceFormatter.formatCurrentPrice(price));
        }


        if (oldPriceTv != null) {
            // Strike-through is added to the paint flags already set, so the other flags are kept.
            oldPriceTv.setPaintFlags(oldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setTextView(oldPriceTv, PriceFormatter.formatPrice(entity.normalPrice));
        }

        // Pre-sale and loose-scale items cannot be added by quantity, so the stepper is hidden.
        // Any other item shows it.
        if (entity.isLooseScale || TextUtils.equals(entity.salesType, "PRESALE")) {
            numberView.setVisibility(View.GONE);
        } else {
            numberView.setVisibility(View.VISIBLE);
        }
        if (textEwallet != null) {
            // The wallet line shows only when ewalletPrice is strictly below price (not
            // priceExcludeGroupPurchase); an equal or higher wallet price hides it, so a reused
            // row does not keep an old wallet line.
            if (entity.ewalletPrice < entity.price) {
                textEwallet.setVisibility(View.VISIBLE);
                setTextView(textEwallet, "电子钱包 " + PriceFormatter.formatPrice(entity.ewalletPrice));
            } else {
                textEwallet.setVisibility(View.GONE);
            }
        }

        if (tagView != null) {
            PromotionTagBinder.bind(tagView, entity.productPromotionTag, entity.predictTime);
        }

        if (icon != null) {
            Glide.with(icon)
                    .load(OssImageHelper.getOssImageUri(entity.logo))
                    .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge))
                    .into(icon);
        }
        if (itemView != null) {
            // The entity is stored in the tag so the click handler below reads back whatever
            // entity this row currently holds.
            itemView.setTag(entity);
            ViewClicks.clicks(itemView).subscribe(v -> {
                if (itemView.getTag() instanceof ProductEntity) {
                    // The detail screen opens only when at least one of discountType, vendorName,
                    // couponTypeCreatePlatform or couponTypeId is null; with all four set, a click
                    // does nothing. The null checks use the captured entity, while the id and
                    // depot come from the tag.
                    if (entity.discountType == null || entity.vendorName == null || entity.couponTypeCreatePlatform == null || entity.couponTypeId == null) {
                        ProductEntity tempEntity = (ProductEntity) itemView.getTag();
                        ProductDetailActivity.launch(getActivity(), tempEntity.getProductId(), tempEntity.depotCode,hasGroupPrice);
                    }
                }
            });
        }
    }
    /**
     * Works like the binder above, except that prices start from entity.price, the stepper's
     * visibility is left to setTextImage, and the detail screen always gets true as its
     * group-price flag.
     */
    public void bindData(final ProductEntity entity) {
        if (textName != null) {
            setTextImage(entity);
        }

        if (textPrice != null) {
            float price = entity.price;
            // Same tenths rule: price 50 with discountRate 9 gives 45.
            if(entity.discountRate > 0){
                price = entity.price *entity.discountRate /10;
            }
            setTextView(textPrice, PriceFormatter.formatCurrentPrice(price));
        }


        if (oldPriceTv != null) {
            oldPriceTv.setPaintFlags(oldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setTextView(oldPriceTv, PriceFormatter.formatPrice(entity.normalPrice));
        }

        if (textEwallet != null) {
            if (entity.ewalletPrice < entity.price) {
                textEwallet.setVisibility(View.VISIBLE);
                setTextView(textEwallet, "电子钱包 " + PriceFormatter.formatPrice(entity.ewalletPrice));
            } else {
                textEwallet.setVisibility(View.GONE);
            }
        }

        if (tagView != null) {
            PromotionTagBinder.bind(tagView, entity.productPromotionTag, entity.predictTime);
        }

        if (icon != null) {
            Glide.with(icon)
                    .load(OssImageHelper.getOssImageUri(entity.logo))
                    .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge))
                    .into(icon);
        }
        if (itemView != null) {
            itemView.setTag(entity);
            ViewClicks.clicks(itemView).subscribe(v -> {
                if (itemView.getTag() instanceof ProductEntity) {
                    if (entity.discountType == null || entity.vendorName == null || entity.couponTypeCreatePlatform == null || entity.couponTypeId == null) {
                        ProductEntity tempEntity = (ProductEntity) itemView.getTag();
                        ProductDetailActivity.launch(getActivity(), tempEntity.getProductId(), tempEntity.depotCode,true);
                    }
                }
            });
        }
    }

    /**
     * Search rows reuse the same name, price, tag, image and click binding, without the wallet
     * line.
     */
    public void bindSearchListData(final ProductEntity entity) {
        if (textName != null) {
            setTextImage(entity);
        }

        if (textPrice != null) {
            float price = entity.price;
            if(entity.discountRate > 0){
                price = entity.price *entity.discountRate /10;
            }
            setTextView(textPrice, PriceFormatter.formatCurrentPrice(price));
        }

        if (oldPriceTv != null) {
            oldPriceTv.setPaintFlags(oldPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setTextView(oldPriceTv, PriceFormatter.formatPrice(entity.normalPrice));
        }

        if (tagView != null) {
            PromotionTagBinder.bind(tagView, entity.productPromotionTag, entity.predictTime);
        }

        if (icon != null) {
            Glide.with(icon)
                    .load(OssImageHelper.getOssImageUri(entity.logo))
                    .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge))
                    .into(icon);
        }
        if (itemView != null) {
            itemView.setTag(entity);
            ViewClicks.clicks(itemView).subscribe(v -> {
                if (itemView.getTag() instanceof ProductEntity) {
                    if (entity.discountType == null || entity.vendorName == null || entity.couponTypeCreatePlatform == null || entity.couponTypeId == null) {
                        ProductEntity tempEntity = (ProductEntity) itemView.getTag();
                        ProductDetailActivity.launch(getActivity(), tempEntity.getProductId(), tempEntity.depotCode,true);
                    }
                }
            });
        }
        // These hides come after setTextImage, which may have made the stepper visible, so search
        // rows show neither a stepper nor a spec selector.
        numberView.setVisibility(View.GONE);
        specView.setVisibility(View.GONE);
    }

    /**
     * Binds a compact cart row: the price comes from finalPrice, and no click handler is attached
     * here.
     */
    public void bindData(final CartItemEntity entity) {
        // With a non-empty predictTime, the name is prefixed by a rounded, bordered label holding
        // that time, with a space on each side; otherwise the plain name is shown, or an empty
        // string when the name is null.
        if (textName != null && entity != null && !TextUtils.isEmpty(entity.predictTime)) {
            SimplifySpanBuild descSb = new SimplifySpanBuild();
            descSb.append(" ");
            descSb.append(new SpecialLabelUnit(entity.predictTime, getColors(R.color.color_text_037FD3),
                    DensityUtil.toPx(12f), Color.WHITE)
                    .showBorder(getColors(R.color.color_text_037FD3), 1.0f)
                    .setLabelBgRadius(4f)
                    .setPadding(4)
                    .setGravity(2));
            descSb.append(" ");
            descSb.append(entity.getName());
            textName.setText(descSb.build());

        } else {
            setTextView(textName, entity.getName() != null ? entity.getName() : "");
        }
        setTextView(textPrice, PriceFormatter.formatPrice(entity.finalPrice));
        itemView.setTag(entity);
        Glide.with(icon)
                .load(OssImageHelper.getOssImageUri(entity.logo))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge))
                .into(icon);

    }

    /**
     * Binds only the stepper, the spec view and the click for a product row; the name, price and
     * image must come from another binder.
     */
    public void bindProductListData(final ProductEntity entity, CartViewModel cartViewModel, Context context,boolean hasGroupPrice) {
        if (numberView != null) {
            // A stockAmount of 0 falls back to quantity as the stepper's limit: stockAmount 0 with
            // quantity 5 allows up to 5, while stockAmount 12 allows 12.
            numberView.setMaxNumber(entity.stockAmount == 0 ? entity.quantity : entity.stockAmount);
            numberView.setValueChangeListener(null);
            numberView.bindListener(NumToLoseFocusListener(cartViewModel, context, hasGroupPrice,entity),false);
        }
        // The stepper shows the cart's merged quantity for this product code, or 0 when the
        // product is not in the cart.
        CartItemEntity item = cartViewModel.findItem(entity.productCode);
        if (numberView != null) {
            if (item != null) numberView.setNumber(item.getMergeQuantity());
            else numberView.setNumber(0);
        }
        if (specView != null) {
            specView.setVisibility(View.GONE);
        }

        if (itemView != null) {
            itemView.setTag(entity);
            ViewClicks.clicks(itemView).subscribe(v -> {
                if (itemView.getTag() instanceof ProductEntity) {
                    ProductEntity tempEntity = (ProductEntity) itemView.getTag();
                    ProductDetailActivity.launch(getActivity(), tempEntity.getProductId(), tempEntity.depotCode,hasGroupPrice);
                }
            });
        }
    }

    /**
     * Binds a cart row: a stepper limited to stockAmount, a check box that mirrors
     * itemEntity.selected, a stock label, and a click that opens the detail screen keyed by
     * productCode.
     */
    public void bindCartData(CartItemEntity itemEntity, CartViewModel cartViewModel, BaseFragment mFragment, boolean hasGroup) {

        numberView.setValueChangeListener(null);

        numberView.setMaxNumber(itemEntity.stockAmount);
        numberView.bindListener(NumToLoseFocusCartListener(itemEntity, cartViewModel, mFragment, hasGroup),false);

        if (itemEntity != null) numberView.setNumber(itemEntity.getQuantity());
        else numberView.setNumber(0);

        // An off-sale item gets a disabled stepper and check box and shows its message as the
        // label, or an empty label when the message is null.
        if (!itemEntity.offSale) {
            textStock.setVisibility(View.GONE);
            numberView.setEnabled(true);
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(false);
            numberView.setEnabled(false);
            textStock.setVisibility(View.VISIBLE);
            textStock.setText(itemEntity.message == null ? "" : itemEntity.message);
        }
        // This block runs after the off-sale one, so the label text and visibility set here
        // replace those set above, and every branch here enables the check box. The off-shelf text
        // takes precedence; otherwise an amount above stockAmount (for example 5 against 3) shows
        // the low-stock text; otherwise the label is hidden.
        if ("已下架".equals(itemEntity.message)) {
            textStock.setVisibility(View.VISIBLE);
            textStock.setText("已下架");
            checkBox.setEnabled(true);
        } else if (itemEntity.amount > itemEntity.stockAmount) {
            textStock.setVisibility(View.VISIBLE);
            textStock.setText("库存不足");
            checkBox.setEnabled(true);
        } else {
            checkBox.setEnabled(true);
            textStock.setVisibility(View.GONE);
        }
        if (checkBox != null) {
            checkBox.setChecked(itemEntity.selected);
        }
        // A click shows the fragment's progress indicator, then sends the box's new checked state
        // to the grouped or ungrouped cart call; an off-shelf item still gets a toast after that
        // call.
        checkBox.setOnClickListener(v -> {
            if (mFragment != null) {
                mFragment.setProgressVisible(true);
            }
            if (hasGroup) {
                cartViewModel.setItemChecked(itemEntity, checkBox.isChecked());
            } else {
                cartViewModel.setItemCheckedUngrouped(itemEntity, checkBox.isChecked());
            }
            if ("已下架".equals(itemEntity.message)) {
                ToastUtils.show(getActivity(), "该商品已下架");
            }
        });

        if (itemView != null) {
            itemView.setTag(itemEntity);
            ViewClicks.clicks(itemView).subscribe(v -> {
                if (itemView.getTag() instanceof CartItemEntity) {
                    CartItemEntity tempEntity = (CartItemEntity) itemView.getTag();
                    ProductDetailActivity.launch(getActivity(), tempEntity.productCode, tempEntity.depotCode, hasGroup);
                }
            });
        }
    }

    /**
     * Builds the cart row's stepper listener. The stepper value v is added to a quantity already
     * held elsewhere: the depot quantity for GROUP_MALL, the shop quantity for GROUP_DEPOT, both
     * looked up by product code; any other group or a missing item adds 0.
     */
    private NumberView.OnValueChangedListener NumToLoseFocusCartListener(CartItemEntity itemEntity, CartViewModel cartViewModel, BaseFragment mFragment, boolean hasGroup) {

        return (v) -> {
            int quantity = 0;
            if ("GROUP_MALL".equals(itemEntity.getGroup())) {
                CartItemEntity item = cartViewModel.findItem(itemEntity.productCode);
                if (item != null) quantity = item.getDepotQuantity();
            } else if ("GROUP_DEPOT".equals(itemEntity.getGroup())) {
                CartItemEntity item = cartViewModel.findItem(itemEntity.productCode);
                if (item != null) quantity = item.getShopQuantity();
            }
            // For example, a GROUP_MALL item whose depot quantity is 3, stepped to 2, is checked
            // and written as 5. Nothing is written when the check fails.
            if (cartViewModel.isItemChecked(itemEntity.productCode, itemEntity.depotCode, (quantity + v))) {
                if (mFragment != null) mFragment.setProgressVisible(true);
                UserModel.getInstance().setDepotCode(itemEntity.depotCode);
                // The grouped write passes an empty spec here, unlike the product-list listener,
                // which passes getSpec().
                if (hasGroup) {
                    cartViewModel.setCart(itemEntity.depotCode, itemEntity.productCode, "", (quantity + v));
                } else {
                    cartViewModel.setAllCart(itemEntity.depotCode, "", itemEntity.productCode, "", (quantity + v));
                }
            }
        };
    }

    /**
     * Builds the product-list stepper listener: every change first goes through the login dialog
     * helper, and the cart is checked and written only in its callback, with the raw stepper value
     * as the quantity.
     */
    private NumberView.OnValueChangedListener NumToLoseFocusListener(CartViewModel cartViewModel, Context context, boolean hasGroup,ProductEntity entity) {

        return (v) -> {
            UserModel.getInstance().createLoginDialog(context, () -> {
                // The check uses the product's depot. The depot is switched to the product's
                // depot only after the check passes.
                if (cartViewModel.isItemChecked(entity.productCode, entity.depotCode, v)) {
                    // Progress is shown only when the context is a BaseActivity; any other context
                    // skips it.
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).setProgressVisible(true);
                    }
                    UserModel.getInstance().setDepotCode(entity.depotCode);
                    if (hasGroup) {
                        // getSpec() supplies the spec view's type, or SINGLE when the layout has
                        // no spec view.
                        cartViewModel.setCart(entity.depotCode, entity.productCode, getSpec(), v);
                    } else {
                        cartViewModel.setAllCart(entity.depotCode, "", entity.productCode, "", v);
                    }

                }
            });
        };
    }

    /**
     * Returns SINGLE when the layout has no spec view, and otherwise the spec view's current type.
     */
    protected String getSpec() {
        String type = "SINGLE";
        if (specView != null) {
            type = specView.getType();

        }
        return type;
    }

    /**
     * Builds the name as HTML with badge images in front. A product that is both loose-scale and
     * pre-sale gets the scattered badge, then the advance badge; otherwise at most one badge is
     * added, and only in that case is the stepper's visibility set here.
     */
    private void setTextImage(ProductEntity productEntity) {
        String pmsName = productEntity.name;
        String pmsSpecName = productEntity.name;
        if (productEntity.isLooseScale && TextUtils.equals(productEntity.salesType, "PRESALE")) {
            pmsSpecName = "<img src=\"ic_scattered\"/>\t" + "<img src=\"ic_advance\"/>\t" + pmsName;
        } else {
            if (TextUtils.equals(productEntity.salesType, "PRESALE")) {
                pmsSpecName = "<img src=\"ic_advance\"/>\t" + pmsSpecName;
            }
            if (productEntity.isLooseScale) {
                pmsSpecName = "<img src=\"ic_scattered\"/>\t" + pmsSpecName;
            }
            if (productEntity.isLooseScale || TextUtils.equals(productEntity.salesType, "PRESALE")) {
                numberView.setVisibility(View.GONE);
            } else {
                numberView.setVisibility(View.VISIBLE);
            }
        }

        // An empty or null result leaves the view's previous text in place.
        if (!TextUtils.isEmpty(pmsSpecName)) {
            // the <img> tags are resolved to drawables by the image getter
            textName.setText(Html.fromHtml(pmsSpecName, new HtmlImageGetter(textName), null));
            // The name wraps onto at most two lines, with 6 pixels of extra spacing between them.
            textName.setSingleLine(false);
            textName.setLineSpacing(6f, 1.0f);
            textName.setMaxLines(2);

        }
    }
}
