/*
 * Binds photo options to single-line text rows for a bottom sheet and supplies the divider color;
 * item types 11, 12 and 13 all map to the same layout, so every row looks alike whatever its type.
 */
package com.oblafen.ui.bottomsheet;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

/**
 * 图片类型
 */
public class BottomSheetAdapter extends BaseMultiItemQuickAdapter<Object, BaseViewHolder> implements FlexibleDividerDecoration.ColorProvider {

    public BottomSheetAdapter(List data) {
        super(data);
        // These are the types PhotoOption.loadPhotoOptions gives its first three entries (11 plus
        // index), so each option needs a matching type registered here.
        addItemType(11, R.layout.item_single_text_layout);
        addItemType(12, R.layout.item_single_text_layout);
        addItemType(13, R.layout.item_single_text_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTitle((com.oblafen.base.BaseViewHolder) helper, (PhotoOption) item);
    }

    protected void bindTitle(com.oblafen.base.BaseViewHolder helper, PhotoOption item) {
        helper.setText(R.id.title, item.title);
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return parent.getResources().getColor(R.color.color_divider);
    }

}
