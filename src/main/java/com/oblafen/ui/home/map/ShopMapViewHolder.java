/*
 * Shows a shop-map panel: an address line, a switch-address row and a sliding panel that holds a
 * list of depots. The constructor finds all views once, attaches the depot adapter and its
 * divider, and registers the click and panel listeners. After that, the owner calls setAddress and
 * setDepots to refresh the panel. Each depot row opens the category-details screen for that depot,
 * through the callback given to UserModel's login dialog. Tapping the switch-address row does no
 * work here: it only posts an event for another component to handle.
 */
package com.oblafen.ui.home.map;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseViewModel;
import com.oblafen.event.AddressTapEvent;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.util.PromotionTagBinder;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.slidinguppanel.SlidingUpPanelLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Description:门店地址列表holder
 */
public class ShopMapViewHolder extends BaseViewModel {

    private TextView addressText;
    private LinearLayout switchAddressLayout;
    private SlidingUpPanelLayout slidingLayout;
    private RecyclerView depotRecycler;

    public ShopMapViewHolder(View view) {
        addressText = view.findViewById(R.id.tv_address);
        TextView shopTitleTv = view.findViewById(R.id.shop_title_tv);
        switchAddressLayout = view.findViewById(R.id.ll_switch_address);
        slidingLayout = view.findViewById(R.id.sliding_layout);
        //箭头
        ImageView arrowView = view.findViewById(R.id.imageView9);
        //列表
        depotRecycler = view.findViewById(R.id.list);
        // The adapter is created here and kept in the field declared at the bottom of the class,
        // so setDepots can swap its data later.
        depotAdapter = new DepotAddressAdapter();
        depotRecycler.setAdapter(depotAdapter);
        addDivider(depotRecycler);

        //切换地址
        ViewClicks.clicks(switchAddressLayout).subscribe((view1) -> {
            // A new AddressTapEvent is posted on the default EventBus each time. No state changes
            // in this class, so the address text changes only when the owner calls setAddress
            // again.
            EventBus.getDefault().post(new AddressTapEvent());
        });

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("TAG", "previousState:" + previousState + "\nnewState:" + newState);
                // Only the two resting states change the arrow and title: EXPANDED turns the arrow
                // 180 degrees and COLLAPSED turns it back to 0. Any other state keeps the last
                // arrow angle and text, so nothing flickers mid-drag.
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {//展开
                    //箭头向上
                    arrowView.setRotation(180);
                    //设置文案
                    shopTitleTv.setText("收起店铺");
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    arrowView.setRotation(0);
                    shopTitleTv.setText("更多店铺");
                }
            }
        });

    }

    /**
     * Sets the address text directly and has no other side effect.
     */
    public void setAddress(String address) {
        addressText.setText(address);
    }

    /**
     * Replaces the adapter's whole data set with the given list. The list may be null, as the
     * annotation allows.
     */
    public void setDepots(@Nullable List<DepotEntity> data) {
        depotAdapter.setNewData(data);
    }

    /**
     * Binds each DepotEntity to item_shop_address_layout. A row with no usable depot shows a
     * placeholder, and a filled row shows the depot's details and opens its category page when
     * tapped.
     */
    class DepotAddressAdapter extends BaseQuickAdapter<DepotEntity, BaseViewHolder> {
        public DepotAddressAdapter() {
            super(R.layout.item_shop_address_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, DepotEntity item) {

            bindItem((BaseViewHolder) helper, item);
        }

        /**
         * A row counts as real only when the entity is non-null and has a non-empty depotCode.
         * Otherwise the placeholder layout is shown instead of the content, and the row is made
         * unclickable.
         */
        protected void bindItem(BaseViewHolder holder, final DepotEntity entity) {

            LinearLayout noShopLayout = holder.getView(R.id.iocin_wu);
            LinearLayout llContent = holder.getView(R.id.ll_content);
            if (entity == null || TextUtils.isEmpty(entity.depotCode)) {
                holder.itemView.setClickable(false);
                noShopLayout.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            } else {
                noShopLayout.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                // A null name or address becomes an empty string, so no "null" text appears. The
                // address gets its label prefix only when the address is present.
                holder.setTextView(R.id.tv_shop_address, new CharSequence[]{entity.name == null ? "" : entity.name});
                //地址
                holder.setTextView(R.id.tv_addess, new CharSequence[]{entity.address == null ? "" : "地址：" + entity.address});
                //距离
                holder.setTextView(R.id.tv_distance, new CharSequence[]{"约" + entity.distance});

                ImageView iconAddress = holder.getView(R.id.icon_address);

                TextView tvTime = holder.getView(R.id.tv_time);

                // The image load is skipped when the layout has no icon view. Otherwise Glide fits
                // the OSS image into the view and shows the placeholder until the image loads.
                if (iconAddress != null) {
                    Glide.with(iconAddress).load(OssImageHelper.getOssImageUri(entity.logo)).apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(iconAddress);
                }
                int color;

                // The shop-type string picks the tag colour. Calling equals on the literal keeps a
                // null type from throwing. For example, a null or unlisted type falls through to
                // color_cc52cc, the same colour as the supermarket type.
                if ("水果专营店".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_00cc55;
                } else if ("生鲜综合店".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_00cc55;
                } else if ("超市/便利店".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_cc52cc;
                } else if ("餐饮商家".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_ff5858;
                } else if ("猪肉专营店".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_ff5858;
                } else if ("冻品专营店".equals(entity.vendorRegisterTypeStr)) {
                    color = R.color.color_58beff;
                } else {
                    color = R.color.color_cc52cc;
                }

                // The same resource id is passed for both colour arguments, and the type string is
                // the tag text.
                PromotionTagBinder.bindTag(tvTime, color, color, entity.vendorRegisterTypeStr);

                //跳转详情
                holder.itemView.setClickable(true);
                // The click only opens the login dialog helper. The depot code, the static showTag
                // flag and the navigation are all set inside the callback passed to
                // createLoginDialog.
                ViewClicks.clicks(holder.itemView).subscribe((v) -> {
                    if (entity != null) {
                        UserModel.getInstance().createLoginDialog(holder.itemView.getContext(), () -> {
                            //显示标签
                            CategoryDetailsChildAdapter.showTag = true;

                            //设置DepotCode
                            UserModel.getInstance().setDepotCode(entity.depotCode);
                            //跳到分类详情
                            Intent intent = new Intent(holder.getActivity(), CategoryDetailsActivity.class);
                            // The details screen gets index 0, the business begin and end strings
                            // under KEY_VALUE and KEY_VALUE_NAME, and the whole entity under
                            // KEY_ORDER_ID.
                            intent.putExtra("index", 0);
                            intent.putExtra("KEY_VALUE", entity.beginBusinessString);
                            intent.putExtra("KEY_VALUE_NAME", entity.endBusinessString);
                            intent.putExtra("KEY_ORDER_ID", entity);
                            holder.getActivity().startActivity(intent);

                        });
                    }

                });
            }

        }

    }

    /**
     * Adds a one-pixel divider in color_divider between rows and also after the last row.
     */
    protected void addDivider(RecyclerView recyclerView) {
        //分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .colorResId(R.color.color_divider)
                .size(1)
                .showLastDivider()
                .build());
    }

    /**
     * Assigned once in the constructor, and read by setDepots.
     */
    private DepotAddressAdapter depotAdapter;
}
