/*
 * Binds share options to square grid cells showing an icon above a label, sizing each cell from
 * the screen width divided by the column count passed in.
 */
package com.oblafen.ui.bottomsheet;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.app.App;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

public class BottomSheetShareAdapter extends BaseMultiItemQuickAdapter<Object, BaseViewHolder> implements FlexibleDividerDecoration.ColorProvider {
    /**
     * Column count used to size cells; the constructor always overwrites this default of 4.
     */
    int spanCount = 4;

    public BottomSheetShareAdapter(List<ShareOption> data, int spanCount) {
        super((List) data);
        this.spanCount = spanCount;
        for (ShareOption entity : data) {
            // Each option's type is registered against the same layout, since loadShareOptions
            // gives options their own type values.
            addItemType(entity.getItemType(), R.layout.item_share_layout);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem((com.oblafen.base.BaseViewHolder) holder, (ShareOption) item);
    }

    /**
     * bind data from here
     */
    protected void bindItem(com.oblafen.base.BaseViewHolder helper, ShareOption item) {
        TextView tv = helper.getView(R.id.item);
        helper.setText(R.id.item, item.text);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);

        // Width per cell is the available screen width over spanCount, e.g. 1080 pixels over 4
        // columns gives 270; spanCount must be positive or the integer division throws.
        int width = (App.getScreenWidth() - DensityUtil.dp2px(0f)) / spanCount;
        ViewGroup.LayoutParams params = helper.getView(R.id.item).getLayoutParams();
        // Height equals width, so each cell is square.
        params.width = width;
        params.height = width;
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return parent.getResources().getColor(R.color.color_divider);
    }


}
