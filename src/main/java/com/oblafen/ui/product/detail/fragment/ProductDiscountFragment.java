/*
 * Shows a product's promotions as a list inside the base pop-up list fragment. newInstance stores
 * the list in the arguments under KEY_INFO, onAttach reads it back, and onViewCreated wraps it in
 * PromotionAdapter. Each row's text comes from the static span helpers: a rounded label in the
 * money color, a space, then the promotion name. The helpers are static and read colors from the
 * application resources, so they need no fragment instance.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.App;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.product.ProductPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductDiscountFragment extends BasePopListFragment {
    private ArrayList<ProductPromotionEntity> promotions;

    /**
     * The bundle is attached before it is filled; this works because the fragment keeps the same
     * Bundle object passed to setArguments, so the later put is still seen in onAttach.
     */
    public static BasePopListFragment newInstance(ArrayList<ProductPromotionEntity> promotions) {
        Bundle args = new Bundle();
        BasePopListFragment fragment = new ProductDiscountFragment();
        fragment.setArguments(args);
        args.putParcelableArrayList("KEY_INFO", promotions);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            promotions = getArguments().getParcelableArrayList("KEY_INFO");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no promotions no adapter is set, but the divider line is still added to the list.
        if (promotions != null) {
            recyclerView.setAdapter(new PromotionAdapter(promotions));
        }
        addItemDecorationLine(recyclerView);
    }

    /**
     * Assembles the row text in order: the tag label from createMoneyTag, a space, then the name
     * as a separate unit in color_333333 at size 15, followed by a trailing appended string.
     */
    public static CharSequence buildPromotionText(ProductPromotionEntity entity) {
        cn.iwgang.simplifyspan.SimplifySpanBuild span = new cn.iwgang.simplifyspan.SimplifySpanBuild();
        span.append(createMoneyTag(entity.tag)).append(" ")
                .append(new cn.iwgang.simplifyspan.unit.SpecialTextUnit(entity.name, App.getInstance().getResources().getColor(R.color.color_333333), 15.0F))
                .append("1");
        return span.build();
    }

    /**
     * The label text is 11sp converted to pixels, with 5dp padding and a corner radius of 5; the
     * gravity value 2 is passed to the span library unchanged.
     */
    public static cn.iwgang.simplifyspan.unit.BaseSpecialUnit createTagSpan(String text, int textColor, int backgroundColor) {
        return new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(text, textColor, DensityUtil.sp2px(11.0F), backgroundColor)
                .setLabelBgRadius(5.0F)
                .setPadding(DensityUtil.dp2px(5.0F))
                .setGravity(2);
    }

    /**
     * White label text on the color_money background, the style used for every promotion tag in
     * this list.
     */
    public static cn.iwgang.simplifyspan.unit.BaseSpecialUnit createMoneyTag(String text) {
        return createTagSpan(text, Color.WHITE, App.getInstance().getResources().getColor(R.color.color_money));
    }

    /**
     * Non-static inner class, so each adapter is tied to the enclosing fragment instance.
     */
    public class PromotionAdapter extends BaseQuickAdapter<ProductPromotionEntity, BaseViewHolder> {
        public PromotionAdapter(@Nullable List<ProductPromotionEntity> data) {
            super(R.layout.item_text_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductPromotionEntity item) {
            bindPromotion(((BaseViewHolder) helper), (ProductPromotionEntity) item);
        }

        /**
         * Each row finds the TextView with id title in item_text_layout, sets its color and size
         * 18, and fills it with the span from buildPromotionText, whose name unit carries its own
         * size and color.
         */
        protected void bindPromotion(BaseViewHolder holder, ProductPromotionEntity entity) {
            TextView title = (TextView) holder.findViewById(R.id.title);
            title.setTextColor(0);
            title.setTextSize(18.0F);
            title.setText(ProductDiscountFragment.buildPromotionText(entity));
        }
    }
}
