/*
 * Fills each bound field of a ProductDetailHolder from its item view and later clears them.
 * ButterKnife.bind finds this class by the holder's class name plus "_ViewBinding", runs the
 * constructor, and returns this object as the Unbinder the holder keeps. Required lookups throw
 * IllegalStateException when a view id is absent, and the typed ones also throw when the view has
 * another class. Optional lookups give null when the view is absent. unbind() drops the holder and
 * nulls the same fields the constructor set, so it works only once.
 */
package com.oblafen.ui.product.detail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountDownView;
import com.oblafen.widget.NumberView;
import com.oblafen.widget.SpecView;
import com.oblafen.widget.StarProgressBar;
import com.youth.banner.Banner;

public class ProductDetailHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null afterwards marks the bindings as released.
   */
  private ProductDetailHolder target;

  /**
   * Must run on the main thread. Each assignment writes straight into the holder's fields, so
   * fields declared without public only work because both classes share this package.
   */
  @UiThread
  public ProductDetailHolder_ViewBinding(ProductDetailHolder target, View source) {
    this.target = target;

    // Required: the description string names the field in the exception message when the lookup
    // fails.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mTvTitleSeckill = Utils.findRequiredViewAsType(source, R.id.tv_title_seckill, "field 'mTvTitleSeckill'", TextView.class);
    // Optional: left null when the layout has no tv_count_time, which matches the @Nullable field.
    target.mTvCountTime = Utils.findOptionalViewAsType(source, R.id.tv_count_time, "field 'mTvCountTime'", CountDownView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mLayoutPrice = Utils.findOptionalViewAsType(source, R.id.layout_price, "field 'mLayoutPrice'", LinearLayout.class);
    target.mTvPriceType = Utils.findRequiredViewAsType(source, R.id.tv_price_type, "field 'mTvPriceType'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'mTvPriceOld'", TextView.class);
    target.mTvSpec = Utils.findOptionalViewAsType(source, R.id.tv_spec, "field 'mTvSpec'", TextView.class);
    target.mTvEPrice = Utils.findOptionalViewAsType(source, R.id.tv_e_price, "field 'mTvEPrice'", TextView.class);
    target.mTvEPriceOld = Utils.findOptionalViewAsType(source, R.id.tv_e_price_old, "field 'mTvEPriceOld'", TextView.class);
    // The deposit row and its text are required, so every layout bound to this holder must contain
    // them.
    target.depositLL = Utils.findRequiredViewAsType(source, R.id.layout_e_deposit, "field 'depositLL'", LinearLayout.class);
    target.depositTv = Utils.findRequiredViewAsType(source, R.id.tv_e_deposit, "field 'depositTv'", TextView.class);
    // Keeps the ViewStub itself; once the stub is inflated it leaves the hierarchy, and this
    // reference no longer points at a displayed view.
    target.advanceProcessVs = Utils.findRequiredViewAsType(source, R.id.advance_process_vs, "field 'advanceProcessVs'", ViewStub.class);
    // An untyped lookup: the field is a plain View, so any view class with this id is accepted.
    target.advanceLine = Utils.findRequiredView(source, R.id.advance_line, "field 'advanceLine'");
    target.mLayoutSend = Utils.findOptionalViewAsType(source, R.id.layout_send, "field 'mLayoutSend'", LinearLayout.class);
    target.mTvTime = Utils.findOptionalViewAsType(source, R.id.send_goods_tv_time, "field 'mTvTime'", TextView.class);
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.number_view, "field 'mNumberView'", NumberView.class);
    target.mLayoutProductType = Utils.findOptionalViewAsType(source, R.id.layout_product_type, "field 'mLayoutProductType'", LinearLayout.class);
    target.mLayoutCoupon = Utils.findOptionalViewAsType(source, R.id.layout_coupon, "field 'mLayoutCoupon'", LinearLayout.class);
    target.mTextTitleCoupon = Utils.findOptionalViewAsType(source, R.id.text_title_coupon, "field 'mTextTitleCoupon'", TextView.class);
    // The two coupon title texts are required even though the coupon layout and its main title are
    // optional.
    target.mTextTitleCouponOne = Utils.findRequiredViewAsType(source, R.id.text_title_coupon_one, "field 'mTextTitleCouponOne'", TextView.class);
    target.mTextTitleCouponTwo = Utils.findRequiredViewAsType(source, R.id.text_title_coupon_two, "field 'mTextTitleCouponTwo'", TextView.class);
    target.mLayoutDiscount = Utils.findOptionalViewAsType(source, R.id.layout_discount, "field 'mLayoutDiscount'", LinearLayout.class);
    target.mTextTitleDiscount = Utils.findOptionalViewAsType(source, R.id.text_title_discount, "field 'mTextTitleDiscount'", TextView.class);
    target.discountLine = Utils.findRequiredView(source, R.id.discount_line, "field 'discountLine'");
    target.coupouLine = Utils.findRequiredView(source, R.id.coupou_line, "field 'coupouLine'");
    target.discountIv = Utils.findRequiredViewAsType(source, R.id.discount_iv, "field 'discountIv'", AppCompatImageView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", RecyclerView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.tagView = Utils.findOptionalViewAsType(source, R.id.tag_view, "field 'tagView'", TextView.class);
    target.mSpecView = Utils.findOptionalViewAsType(source, R.id.spec_group, "field 'mSpecView'", SpecView.class);
    target.mTextNo = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'mTextNo'", TextView.class);
    target.mTextshopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTextshopName'", TextView.class);
    target.mTextshopAddess = Utils.findRequiredViewAsType(source, R.id.tv_shop_addess, "field 'mTextshopAddess'", TextView.class);
    target.mShopClick = Utils.findRequiredViewAsType(source, R.id.rlauot_shop_click, "field 'mShopClick'", LinearLayout.class);
    // The lookups from here through CommentTypeLinear are optional, and the comment views after
    // them are required again.
    target.mCbAddCollect = Utils.findOptionalViewAsType(source, R.id.cb_add_collect, "field 'mCbAddCollect'", CheckBox.class);
    target.seeAllCommentLinear = Utils.findOptionalViewAsType(source, R.id.comment_see_all_linear, "field 'seeAllCommentLinear'", LinearLayout.class);
    target.CommentTypeLinear = Utils.findOptionalViewAsType(source, R.id.comment_type_linear, "field 'CommentTypeLinear'", LinearLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.mBizRatingBar = Utils.findRequiredViewAsType(source, R.id.star, "field 'mBizRatingBar'", StarProgressBar.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.tvPlatformReply = Utils.findRequiredViewAsType(source, R.id.tv_platform_reply, "field 'tvPlatformReply'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
    // mPhotoView has no lookup here, so it keeps whatever value it already had.
    target.commentLinear = Utils.findRequiredViewAsType(source, R.id.comment_linear, "field 'commentLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the fields can still be cleared after this.target is nulled.
    ProductDetailHolder target = this.target;
    // A second call to unbind() ends here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so from this point the binding holds no reference to the holder.
    this.target = null;

    // Nulling each field stops the holder from keeping these views, and any later use of them
    // through the holder fails with NullPointerException.
    target.mBanner = null;
    target.mTvTitleSeckill = null;
    target.mTvCountTime = null;
    target.mTvName = null;
    target.mLayoutPrice = null;
    target.mTvPriceType = null;
    target.mTvPrice = null;
    target.mTvPriceOld = null;
    target.mTvSpec = null;
    target.mTvEPrice = null;
    target.mTvEPriceOld = null;
    target.depositLL = null;
    target.depositTv = null;
    target.advanceProcessVs = null;
    target.advanceLine = null;
    target.mLayoutSend = null;
    target.mTvTime = null;
    target.mNumberView = null;
    target.mLayoutProductType = null;
    target.mLayoutCoupon = null;
    target.mTextTitleCoupon = null;
    target.mTextTitleCouponOne = null;
    target.mTextTitleCouponTwo = null;
    target.mLayoutDiscount = null;
    target.mTextTitleDiscount = null;
    target.discountLine = null;
    target.coupouLine = null;
    target.discountIv = null;
    target.mGridView = null;
    target.mListView = null;
    target.tagView = null;
    target.mSpecView = null;
    target.mTextNo = null;
    target.mTextshopName = null;
    target.mTextshopAddess = null;
    target.mShopClick = null;
    target.mCbAddCollect = null;
    target.seeAllCommentLinear = null;
    target.CommentTypeLinear = null;
    target.avatar = null;
    target.tvUsername = null;
    target.mBizRatingBar = null;
    target.tvCommentContent = null;
    target.tvTime = null;
    target.photoLayout = null;
    target.tvPlatformReply = null;
    target.mTextTime = null;
    // The same fields the constructor set are cleared here, so none stays bound after unbind.
    target.commentLinear = null;
  }
}
