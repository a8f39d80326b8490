/*
 * Shows a scrolling text ticker built from the home page's letter entries and routes an entry's
 * url when it is clicked. The constructor binds the views and styles the ticker once; bindData
 * replaces its items and its click listener.
 */
package com.oblafen.ui.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.HomeIndexEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.LoopTextView;

import java.util.List;

public class LoopViewHolder extends BaseViewHolder {
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.loop_view)
    LoopTextView mLoopView;

    LoopViewHolder(View itemView) {
        super(itemView);

        // Must run before the styling below, since mIcon and mLoopView stay null until they are
        // bound.
        ButterKnife.bind(this, itemView);
        mLoopView.setFrontColor(Color.WHITE);
        mLoopView.setFrontBgColor(getColors(R.color.color_ff4545));
        mLoopView.setBackColor(getColors(R.color.color_666666));
        // Sizes are given in dp and converted to pixels: 10 for the loop text, 12 for the back
        // text and 14 for spacing.
        mLoopView.setLoopTextSize(DensityUtil.dpToPx(10));
        mLoopView.setLoopBackTextSize(DensityUtil.dpToPx(12));
        mLoopView.setTextSpacing(DensityUtil.dpToPx(14));
    }

    public void bindData(List<HomeIndexEntity.LetterEntity> letterItems) {
        List<LoopTextView.LoopTextItem> textItems = CollectionUtils.newArrayList();
        // Each letter entry becomes one LoopTextItem, in the same order; letterItems must not be
        // null.
        for (int i = 0; i < letterItems.size(); i++) {
            textItems.add(new LoopTextView.LoopTextItem(letterItems.get(i).scrollTextType, letterItems.get(i).text, letterItems.get(i).url));
        }
        mLoopView.setTexts(textItems);
        mLoopView.setViewOnClickListener(item -> {
            // Null items and empty urls are ignored.
            if (null != item && !TextUtils.isEmpty(item.getUrl())) {
                UrlRouter.route(mLoopView.getContext(), item.getUrl());
            }
        });
    }
}
