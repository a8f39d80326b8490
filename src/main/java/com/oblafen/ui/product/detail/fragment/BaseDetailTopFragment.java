/*
 * Fills the top part of a product detail page: the banner, a name with presale and loose-scale
 * icons, prices, promotions, coupons, cart quantity controls, shop info and the first buyer
 * comment. onViewCreated builds the view holder, starts the first comment load and registers
 * observers on the product view model and the cart model. bindProduct then takes a product, starts
 * the coupon load and wires the views and their click handlers. The list-style sheets it opens are
 * added over android.R.id.content. onViewCreated must run before any bind method, because they all
 * go through the holder it creates.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.home.ProductCommentItemEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.ProductPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.order.aftersales.base.PhotoView;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.ui.product.detail.BaseProductFragment;
import com.oblafen.ui.product.detail.ProductDetailFragment;
import com.oblafen.ui.product.detail.ProductDetailViewModel;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.DecimalUtil;
import com.oblafen.util.DateUtils;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.CustomerServiceHelper;
import com.oblafen.util.DialogUtils;
import com.oblafen.widget.HtmlImageGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The generic argument makes mViewModel, used throughout without a declaration here, a
 * ProductDetailViewModel. That model serves product types, coupons, comments and favourites, while
 * mCartModel serves cart contents.
 */
public class BaseDetailTopFragment extends BaseLiveDataFragment<ProductDetailViewModel> {

    /**
     * Set only by the coupon observer, and only from a non-empty reply. It stays null until then,
     * and an empty reply does not clear it. The coupon row's click handler reads it at tap time,
     * so it always sees the latest stored list.
     */
    private ArrayList<CouponEntity> couponEntities;

    /**
     * Created in onViewCreated; every bind method and observer below dereferences it without a
     * null check.
     */
    protected ProductDetailHolder holder;
    protected CartViewModel mCartModel;
    public String text = "";
    /**
     * Read by both cart listeners in bindCart. When true, the update goes through setCart with the
     * selected spec type; otherwise it goes through setAllCart with empty strings for the type
     * fields. Nothing shown here sets it, so it starts false.
     */
    public boolean hasSpec;

    /**
     * Guards the one-time inflation of the presale rule stub in bindName. It is cleared after
     * inflating and set back to true in onDestroyView, so a rebuilt view can inflate its own stub.
     */
    public boolean advanceRuleShown = true;

    /**
     * Written in bindProduct just before loadCoupons, so the coupon observer knows whether to keep
     * the coupon row hidden.
     */
    private boolean isPresale;

    /**
     * Names and keys come from two parallel string arrays, and index i in each means the same
     * comment type.
     */
    private List<String> commentTypeNames;
    private List<String> commentTypeKeys;
    /**
     * Filled in a fixed order: total, reputable, normal, negative, image. The tab loop reads
     * counts.get(i) for each name, so the name array can have at most five entries, or get throws.
     */
    private List<Integer> commentCounts = CollectionUtils.newArrayList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCartModel = CartViewModel.obtainForFragment(this);
        // Read here because the Context is available in onAttach. onViewCreated takes keys.get(0),
        // so the key array must not be empty.
        commentTypeNames = Arrays.asList(context.getResources().getStringArray(R.array.comment_type));
        commentTypeKeys = Arrays.asList(context.getResources().getStringArray(R.array.comment_type_key));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_top_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, since every observer registered below writes into the holder's views.
        holder = new ProductDetailHolder(view);

        // Loads the comments for the first type key; the reply arrives through
        // getFirstCommentLiveData below.
        mViewModel.loadFirstComments(commentTypeKeys.get(0));

        // Progress was shown when a quantity change started the cart update. Rebinding then shows
        // the quantity and spec type the cart now holds.
        mCartModel.getCartLiveData().observe(this, v -> {
            setProgressVisible(false);
            bindCart((mViewModel.getProductId()));
        });

        // On a failed cart update the view is rebound from the cart's stored item, so the number
        // view goes back to the quantity the cart actually has.
        mCartModel.getErrorLiveData().observe(this, e -> bindCart((mViewModel.getProductId())));

        // The load is started by a tap on the product type row (bindProductType). A non-empty list
        // opens the specification sheet with the list and product id as arguments. A null or empty
        // list shows an error instead.
        mViewModel.getProductTypeLiveData().observe(this, data -> {
            setProgressVisible(false);
            if (data != null && data.size() > 0) {
                ProductSpecificationFragment productSpecificationFragment = new ProductSpecificationFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("KEY_INFO", data);
                bundle.putString("KEY_ID", (mViewModel.getProductId
                        ()));
                productSpecificationFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the sheet be added even after the activity has
                // saved its state. The cost is that the transaction may be lost if the state is
                // restored.
                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in,
                                R.anim.alpha_out)
                        .add(android.R.id.content, productSpecificationFragment, ProductSpecificationFragment
                                .class.getName()).commitAllowingStateLoss();
            } else {
                error(getString(R.string.text_error_product_type_empty));
            }
        });

        //获取优惠券liveData处理
        mViewModel.getCouponLiveData().observe(this, data -> {
            setProgressVisible(false);
            if (data != null && data.size() > 0) {
                couponEntities = data;
                // All labels are hidden first, and only those with a coupon in this reply are
                // shown again.
                if (holder.mTextTitleCoupon != null) {
                    if (data != null && data.size() > 0) {
                        holder.mTextTitleCoupon.setVisibility(View.GONE);
                        holder.mTextTitleCouponOne.setVisibility(View.GONE);
                        holder.mTextTitleCouponTwo.setVisibility(View.GONE);
                        // Counts coupons in reply order. The first three fill the three labels,
                        // and the loop breaks on the third. For example, five coupons show labels
                        // for coupons 1 to 3, and the rest appear only in the coupon sheet.
                        int index = 0;
                        for (CouponEntity couponEntity : data) {
                            if (index == 0) {
                                //第一张优惠券
                                holder.mTextTitleCoupon.setVisibility(View.VISIBLE);
                                holder.mTextTitleCoupon.setText(couponEntity.couponLimit);
                            } else if (index == 1) {
                                holder.mTextTitleCouponOne.setVisibility(View.VISIBLE);
                                holder.mTextTitleCouponOne.setText(couponEntity.couponLimit);
                            } else if (index == 2) {
                                holder.mTextTitleCouponTwo.setVisibility(View.VISIBLE);
                                holder.mTextTitleCouponTwo.setText(couponEntity.couponLimit);
                                break;
                            }
                            index++;
                        }
                    }
                }
                // A presale product keeps the coupon row hidden even when coupons exist; bindName
                // hides it for presale as well. The divider is shown in both cases.
                holder.mLayoutCoupon.setVisibility(isPresale ? View.GONE : View.VISIBLE);
                holder.coupouLine.setVisibility(View.VISIBLE);
            } else {
                holder.mLayoutCoupon.setVisibility(View.GONE);
                holder.coupouLine.setVisibility(View.GONE);
            }
        });

        mViewModel.getFirstCommentLiveData().observe(this, data -> {
            setProgressVisible(false);
            if (data != null) {
                // Cleared first, so a repeated reply replaces the counts instead of appending,
                // which would shift the indices the tabs read.
                commentCounts.clear();
                commentCounts.add(data.totalCount);
                commentCounts.add(data.reputablyCount);
                commentCounts.add(data.normalCount);
                commentCounts.add(data.negativeCount);
                commentCounts.add(data.imageCount);

                // Old tabs are removed so that each reply rebuilds exactly one tab per comment
                // type.
                holder.CommentTypeLinear.removeAllViews();
                for (int i = 0; i < commentTypeNames.size(); i++) {
                    // Each label is the type name, a space, then its count. For example, a
                    // reputablyCount of 12 gives the tab at index 1 the text "<name> 12".
                    holder.CommentTypeLinear.addView(createCommentTab(i, commentTypeNames.get(i) + " " + commentCounts.get
                            (i)));
                }

                // Only the list inside evaluations is null-checked, so evaluations itself must be
                // present in every non-null reply. Only the first comment in the list is shown.
                ArrayList<ProductCommentItemEntity> content = data.evaluations.content;
                if (content != null && content.size() > 0) {
                    ProductCommentItemEntity model = content.get(0);
                    // Created once and kept in the holder, so later replies reuse the same grid
                    // instead of adding another one to photoLayout.
                    if (holder.mPhotoView == null) {
                        holder.mPhotoView = new PhotoView(getBaseActivity(), 3, 3);
                        holder.mPhotoView.setIsShowAddImage(false);
                        holder.mPhotoView.setShowDelete(false);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.mPhotoView.setLayoutParams(layoutParams);
                        holder.mPhotoView.setMarginLeft(DensityUtil.dp2px(60f));
                        holder.photoLayout.addView(holder.mPhotoView);
                    }
                    Glide.with(holder.avatar).load(OssImageHelper.getOssImageUri(model.userLogo)).apply
                            (RequestOptions.circleCropTransform().placeholder
                                    (R.mipmap.ic_logo)).into(holder.avatar);
                    holder.mBizRatingBar.setClickable(false);
                    holder.mBizRatingBar.setScore(DecimalUtil.divideByTen(model.score));
                    // A null user name or content becomes empty text rather than the text "null".
                    holder.tvUsername.setText(model.userName == null ? "" : model.userName);
                    holder.tvTime.setText(DateUtils.format(model.evaluationTime, "yyyy-MM-dd HH:mm:ss"));
                    holder.mTextTime.setText("购买日期：" + DateUtils.format(model.purchaseTime, "yyyy-MM-dd"));
                    holder.tvCommentContent.setText(model.content == null ? "" : model.content);
                    // The reply gets a red prefix label, and both are parsed as HTML. Without a
                    // reply, the text is cleared so a previous comment's reply does not linger.
                    if (!TextUtils.isEmpty(model.platformReply)) {
                        holder.tvPlatformReply.setVisibility(View.VISIBLE);
                        holder.tvPlatformReply.setText(Html.fromHtml("<font color='#FF0000'>商家回复：</font>" +
                                model.platformReply));
                    } else {
                        holder.tvPlatformReply.setVisibility(View.GONE);
                        holder.tvPlatformReply.setText("");
                    }
                    // The raw images string decides visibility, but the parsed list from getImages
                    // is what reaches the grid. An empty list clears any photos left from an
                    // earlier comment.
                    if (!TextUtils.isEmpty(model.images)) {
                        holder.mPhotoView.setData(model.getImages());
                        holder.photoLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mPhotoView.setData(CollectionUtils.newArrayList());
                        holder.photoLayout.setVisibility(View.GONE);
                    }
                    holder.commentLinear.setVisibility(View.VISIBLE);

                    // Switches the parent to its comment tab. The parent must be a
                    // BaseProductFragment, or the cast throws.
                    ViewClicks.clicks(holder.seeAllCommentLinear).subscribe(v -> {
                        ((BaseProductFragment) getParentFragment()).selectCommentTab();
                    });
                }
            }
        });


    }


    /**
     * Entry point for showing a product. Progress is turned on here and turned off by whichever
     * load observer replies next, such as the coupon observer.
     */
    protected void bindProduct(final ProductEntity product) {
        setProgressVisible(true);
        // Must be set before loadCoupons, so the coupon observer reads this product's presale
        // state and not the previous one's.
        isPresale = TextUtils.equals(product.salesType, "PRESALE");
        mViewModel.loadCoupons();

        holder.mTextNo.setText("商品编号:" + product.productCode);
        holder.mTextshopName.setText("" + product.depotName);
        holder.mTextshopAddess.setText("地址: " + product.address);

        // The tap acts only when vendorVo is present. It sets the static showTag flag and the
        // user's depot code before starting the category screen, so that screen can read them.
        ViewClicks.clicks(holder.mShopClick).subscribe(v -> {
            if (product.vendorVo != null) {
                CategoryDetailsChildAdapter.showTag = true;
                UserModel.getInstance().setDepotCode(product.depotCode);
                Intent intent = new Intent(getActivity(), CategoryDetailsActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("KEY_VALUE", product.beginBusinessString);
                intent.putExtra("KEY_VALUE_NAME", product.endBusinessString);
                intent.putExtra("KEY_ORDER_ID", product.vendorVo);
                getActivity().startActivity(intent);
            }
        });

        // Listeners are detached before the max number and sale status change, so these
        // programmatic updates cannot send cart requests. bindCart attaches them again.
        holder.mNumberView.setValueChangeListener(null);
        holder.mNumberView.setMaxNumber(product.quantity);
        holder.mNumberView.setSaleStatus(product.saleStatus != null ? product.saleStatus : "");

        if (holder.mSpecView != null) {
            holder.mSpecView.setOnSpecViewChangeValueListener(null);
        }

        bindBanner(product.getImages());

        if (holder.mCbAddCollect != null) {
            // Detached first, so that showing the server's state does not count as a tap.
            holder.mCbAddCollect.setOnCheckedChangeListener(null);
            holder.mCbAddCollect.setChecked(product.isFavourite);
        }
        if (holder.mTvTime != null) {
            ((View)holder.mTvTime.getParent()).setVisibility(View.GONE);
        }

        bindPromotions(product.promotionBasicInfoVos, product.predictTime);

        if (holder.mSpecView != null) {
            holder.mSpecView.setPackageNumber(product.packageNumber, 0);
        }

        // The strike-through flag is added to the flags the view already has, such as
        // anti-aliasing.
        holder.mTvPriceOld.getPaint().setFlags(holder.mTvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (holder.mTvEPriceOld != null) {
            holder.mTvEPriceOld.getPaint().setFlags(holder.mTvEPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (holder.mSpecView != null) {
            // A positive discountRate is in tenths. For example, price 20 with rate 8 gives 20 * 8
            // / 10 = 16.0, and the same scaling applies to the case prices. A rate of zero or
            // below leaves all three prices unchanged.
            float singlePrice = product.price;
            float scalePrice = product.fclSinglePrice;
            float fclPrice = product.fclPrice;

            if (product.discountRate > 0) {
                singlePrice = product.price * product.discountRate / 10;
                scalePrice = product.fclSinglePrice * product.discountRate / 10;
                fclPrice = product.fclPrice * product.discountRate / 10;
            }

            // The same four price views are passed twice, followed by three text lists:
            // scale-unit, single and full-case prices, each in the order price, old price,
            // e-wallet price, old e-wallet price. When the view model has a product name, it
            // replaces the formatted price as the first text of the first two lists.
            holder.mSpecView.bindPrices(CollectionUtils.newArrayListOf(holder.mTvPrice, holder.mTvPriceOld,
                    holder.mTvEPrice, holder.mTvEPriceOld),
                    CollectionUtils.newArrayListOf(holder.mTvPrice, holder.mTvPriceOld,
                            holder.mTvEPrice, holder.mTvEPriceOld),
                    CollectionUtils.newArrayListOf(TextUtils.isEmpty(mViewModel.getProductName()) ?
                                    PriceFormatter.format(scalePrice) : mViewModel.getProductName(),
                            PriceFormatter.formatWithSymbol(product.marketPrice),
                            PriceFormatter.formatWithSymbol(product.ewalletPrice),
                            PriceFormatter.formatWithSymbol(product.marketPrice)),
                    CollectionUtils.newArrayListOf(TextUtils.isEmpty(mViewModel.getProductName()) ?
                                    PriceFormatter.format(singlePrice) : mViewModel.getProductName(),
                            PriceFormatter.formatWithSymbol(product.marketPrice),
                            PriceFormatter.formatWithSymbol(product.ewalletPrice),
                            PriceFormatter.formatWithSymbol(product.marketPrice)),
                    CollectionUtils.newArrayListOf(PriceFormatter.format(fclPrice),
                            PriceFormatter.formatWithSymbol(product.fclMarketPrice),
                            PriceFormatter.formatWithSymbol(product.ewalletFclPrice),
                            PriceFormatter.formatWithSymbol(product.ewalletFclMarketPrice))

            );
        }

        // Runs after the price binding, so for a presale product the presale price written in
        // bindName is the one left on mTvPrice.
        bindName(product);
        bindCart(mViewModel.getProductId());
        bindProductType();
        // A missing couponNames holder becomes an empty list.
        bindCoupons(product.couponNames == null ? CollectionUtils.newArrayList() : product
                .couponNames.couponNames);

        ViewClicks.clicks(findViewById(R.id.layout_contact)).subscribe(v -> {
            CustomerServiceHelper.open(getActivity());
        });

        // Attached only after setChecked has applied the server's state above. The favourite
        // request is passed as the callback of createLoginDialog.
        if(holder.mCbAddCollect != null) {
            holder.mCbAddCollect.setOnCheckedChangeListener((buttonView, isChecked) -> UserModel.getInstance()
                    .createLoginDialog(getActivity(), () -> {
                        if (isChecked) {
                            mViewModel.addFavourite(() -> {
                                ToastUtils.show(getActivity(), "添加收藏成功！");
                            });
                        } else {
                            mViewModel.addFavourite(() -> {
                                ToastUtils.show(getActivity(), "取消收藏成功！");
                            });
                        }
                    }));
        }
    }

    /**
     * Builds the name as HTML, with icon tags that HtmlImageGetter turns into drawables, and
     * applies the presale layout. A product that is both loose-scale and presale gets the
     * scattered icon, then the advance icon, then the name, and the number view is hidden.
     */
    private void bindName(ProductEntity product) {
        String tempName = product.name;
        String name;
        if (product.isLooseScale && TextUtils.equals(product.salesType, "PRESALE")) {
            name = "<img src=\"ic_scattered\"/>" + "\t" + "<img src=\"ic_advance\"/>" + "\t" + tempName;
            holder.mNumberView.setVisibility(View.GONE);
            holder.discountIv.setVisibility(View.INVISIBLE);
        } else {
            name = product.name;
            holder.mNumberView.setVisibility(View.VISIBLE);
            // In this branch at most one of the two flags is set, so at most one icon is
            // prepended.
            if(TextUtils.equals(product.salesType, "PRESALE")) {
                name = "<img src=\"ic_advance\"/>" + "\t" + name;
                holder.discountIv.setVisibility(View.INVISIBLE);
            }
            if (product.isLooseScale) {      //是零拆商品
                name = "<img src=\"ic_scattered\"/>" + "\t" + name;
            }
        }
        // Presale products show the advance price label, a price with the same tenths discount as
        // bindProduct, and the deposit. The coupon row and quantity picker are hidden.
        if(TextUtils.equals(product.salesType, "PRESALE")) {
            holder.mTvPriceType.setText(getResources().getString(R.string.text_advance_price));
            float singlePrice = product.price;
            if (product.discountRate > 0) {
                singlePrice = product.price * product.discountRate / 10;
            }
            holder.mTvPrice.setText(PriceFormatter.format(singlePrice));
            holder.mLayoutCoupon.setVisibility(View.GONE);
            holder.mNumberView.setVisibility(View.GONE);
            holder.depositTv.setText(PriceFormatter.formatWithSymbol(product.deposit));
            holder.depositLL.setVisibility(View.VISIBLE);

            // A ViewStub can only be inflated once, and a second inflate() throws. The flag makes
            // sure this block runs only on the first bind of each view.
            if(advanceRuleShown) {
                holder.advanceLine.setVisibility(View.VISIBLE);
                View advanceRuleLL = holder.advanceProcessVs.inflate();
                TextView advanceFinalPaymentTV = (TextView) advanceRuleLL.findViewById(R.id.advance_final_payment_tv);
                LinearLayout advanceRuleLayout = (LinearLayout) advanceRuleLL.findViewById(R.id.presell_rule_ll);

                // Final payment wording by offsets: 0 and 0 give a same-day text; equal values
                // such as 3 and 3 give day 3; different values such as 3 and 7 give days 3 to 7.
                if(product.balancePaymentStart == product.balancePaymentEnd) {
                    if(product.balancePaymentStart == 0 && product.balancePaymentEnd == 0) {
                        advanceFinalPaymentTV.setText("尾款支付时间：下单当天");
                    } else {
                        advanceFinalPaymentTV.setText("尾款支付时间：下单日期后第"+ product.balancePaymentStart+"天");
                    }
                } else {
                    advanceFinalPaymentTV.setText("尾款支付时间：下单日期后第"+ product.balancePaymentStart+"天至"+product.balancePaymentEnd + "天");
                }
                ViewClicks.clicks(advanceRuleLayout).subscribe(v -> {
                    IntentBuilder.create().startFragment(getActivity(), PresellRulesFragment.class);
                });
                advanceRuleShown = false;
            }
            // bindName runs after bindPromotions, so this text replaces the promotion label for
            // presale products.
            holder.mTextTitleDiscount.setText("预售商品不能参与首单立减外的其他促销活动");
            holder.mLayoutDiscount.setOnClickListener(null);
        } else {
            // Non-presale products hide the advance divider; the stub is left uninflated.
            holder.advanceLine.setVisibility(View.GONE);
        }

        holder.mTvName.setGravity(Gravity.CENTER_VERTICAL);
        holder.mTvName.setText(Html.fromHtml(name, new HtmlImageGetter(holder.mTvName), null));
    }

    /**
     * The coupon strings passed in are not read. The tap reads couponEntities as it stands then:
     * it opens the coupon sheet when coupons exist and shows a toast otherwise.
     */
    private void bindCoupons(final ArrayList<String> couponStrings) {
        if (holder.mLayoutCoupon != null) {
            ViewClicks.clicks(holder.mLayoutCoupon).subscribe(v -> {
                if (couponEntities != null && couponEntities.size() > 0) {
                    getBaseActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in,
                                    R.anim.alpha_out)
                            .add(android.R.id.content, ProductCouponFragment.newInstance(couponEntities),
                                    ProductCouponFragment.class.getName())
                            .commitAllowingStateLoss();
                } else {
                    ToastUtils.show(getContext(), "没有优惠券可领取");
                }

            });
        }
    }

    /**
     * Listeners are detached before the spec type and number are set, so showing the cart's state
     * does not send another cart update. A product missing from the cart shows the "SINGLE" type
     * with quantity 0.
     */
    protected void bindCart(String productId) {
        holder.mNumberView.setValueChangeListener(null);

        holder.mSpecView.setOnSpecViewChangeValueListener(null);
        CartItemEntity item = mCartModel.findItem(productId);
        if (item != null) {
            holder.mSpecView.setCartCount(item.getMergeQuantity());
        }

        if (item != null) {
            holder.mSpecView.selectType(item.scale, false);
            holder.mNumberView.setNumber(item.getMergeQuantity());
        } else {
            holder.mSpecView.selectType("SINGLE", false);
            holder.mNumberView.setNumber(0);
        }

        // Each quantity change runs behind the login dialog callback and shows progress. The cart
        // observer then hides progress and rebinds.
        holder.mNumberView.setOnNumberChangeListener(value -> {
            UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                setProgressVisible(true);
                if (hasSpec) {
                    mCartModel.setCart(mViewModel.getSource(), mViewModel.getProductId(), holder
                            .mSpecView.getType(), value);
                } else {
                    mCartModel.setAllCart(mViewModel.getSource(), "", mViewModel
                            .getProductId(), "", value);
                }
            });
        }, false);

        // A spec type change updates the cart only when the quantity is above zero. With nothing
        // in the cart, it just changes the selection.
        holder.mSpecView.setOnSpecViewChangeValueListener(type -> {
            if (holder.mNumberView.getNumber() > 0) {
                UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                    setProgressVisible(true);
                    if (hasSpec) {
                        mCartModel.setCart(mViewModel.getSource(), mViewModel.getProductId(), type,
                                holder.mNumberView.getNumber());
                    } else {
                        mCartModel.setAllCart(mViewModel.getSource(), "", mViewModel
                                .getProductId(), "", holder.mNumberView.getNumber());
                    }
                });
            }
        });
    }

    /**
     * The banner is optional in the layout. When present, it gets the new image list and is
     * started again.
     */
    protected void bindBanner(List<String> imageUrls) {
        if (holder.mBanner != null) {
            holder.mBanner.setImages(imageUrls);
            holder.mBanner.start();
        }
    }

    /**
     * Only the first promotion is shown in the title row; the click opens a sheet with the full
     * list. The time argument is not read here.
     */
    protected void bindPromotions(final ArrayList<ProductPromotionEntity> productPromotions, String
            prdictime) {
        if (holder.mTextTitleDiscount != null) {
            // Text, size and gravity are reset on each bind, so nothing from a previous product
            // remains.
            holder.mTextTitleDiscount.setText("");
            holder.mTextTitleDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.mTextTitleDiscount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if (productPromotions != null && productPromotions.size() > 0) {
                SimplifySpanBuild serviceSimplifyBuilder = new SimplifySpanBuild();
                ProductPromotionEntity entity = productPromotions.get(0);
                // This changes the shared promotion entity in place, and the same list is later
                // passed to the discount sheet. A null tag is left as it is.
                if (entity.tag != null) {
                    entity.tag = entity.tag.replace("拼团", "");
                }
                holder.mLayoutDiscount.setVisibility(View.VISIBLE);
                holder.discountLine.setVisibility(View.VISIBLE);

                // With an empty tag the row is hidden, even though a promotion exists.
                if (!TextUtils.isEmpty(entity.tag)) {
                    // The tag is drawn as a red bordered label with white text, followed by the
                    // promotion name in gray.
                    serviceSimplifyBuilder.append(new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(entity.tag, Color.WHITE, DensityUtil.dp2px
                            (10f), Color.RED).showBorder(Color.RED, 1f).setLabelBgRadius(4f).setPadding(6).setGravity(2));
                    serviceSimplifyBuilder.append(new SpecialTextUnit("   " + entity.name, getColor(R.color
                            .color_4d4d4d), 12f));
                    holder.mTextTitleDiscount.setText(serviceSimplifyBuilder.build());
                } else {
                    holder.mLayoutDiscount.setVisibility(View.GONE);
                }

            } else {
                holder.mLayoutDiscount.setVisibility(View.GONE);
                holder.discountLine.setVisibility(View.GONE);
            }
        }

        // Registered whenever the layout exists. With promotions, a tap opens the discount sheet
        // with the whole list; without them, it shows a message dialog.
        if (holder.mLayoutDiscount != null) {
            ViewClicks.clicks(holder.mLayoutDiscount).subscribe(v -> {
                if (productPromotions != null && productPromotions.size() != 0) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in,
                                    R.anim.alpha_out)
                            .add(android.R.id.content, ProductDiscountFragment.newInstance(productPromotions),
                                    ProductDiscountFragment.class.getName())
                            .commitAllowingStateLoss();
                } else {

                    DialogUtils.showMessage(getContext(), "商品没有促销活动");
                }
            });
        }
    }

    /**
     * A tap only shows progress and starts the load. The product type observer in onViewCreated
     * opens the sheet when the data arrives.
     */
    protected void bindProductType() {
        if (holder.mLayoutProductType != null) {
            ViewClicks.clicks(holder.mLayoutProductType).subscribe(v -> {
                setProgressVisible(true);
                mViewModel.loadProductTypes();
            });
        }
    }


    /**
     * Each tab takes an equal share of the row because of weight 1. The view id is the tab index,
     * which selectTab uses. The parent must be a ProductDetailFragment, or the cast throws.
     */
    private TextView createCommentTab(int position, String text) {
        // A RadioButton is used so the color state list can switch the text color by checked
        // state; its button drawable is removed, so only the text shows.
        RadioButton tv = new RadioButton(getBaseActivity());
        tv.setTextColor(DrawableUtils.createColorStateList(R.color.color_1a1a1a, R.color.color_007dd2));
        tv.setButtonDrawable(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        // A dp value converted to pixels is passed with the pixel unit, which gives a 14dp text
        // size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(14f));
        tv.setId(position);
        tv.setText(text);
        tv.setOnClickListener(v -> {
            // A click on a RadioButton checks it, so it is unchecked again here. The comment
            // fragment's tabs then show the selection.
            tv.setChecked(false);
            ProductDetailFragment fragment = ((ProductDetailFragment) getParentFragment());
            fragment.getCommentFragment().selectTab(position);
            ((BaseProductFragment) getParentFragment()).selectCommentTab();
        });
        return tv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        holder.unbinder();
        // Reset so the next view created for this fragment can inflate its own presale rule stub.
        advanceRuleShown = true;
    }

}
