/*
 * Renders place results as rows, highlighting the first row in blue with its own icon, and returns
 * a tapped place to the calling activity. A tap on the icon's parent view puts the PoiInfo under
 * "KEY_INFO" with RESULT_OK and then triggers Back on the activity.
 */
package com.oblafen.ui.user.address.map;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.oblafen.base.BaseRecyclerViewAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

public class SelectAddressMapChildPoiAdapter extends BaseRecyclerViewAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SelectAddressMapChildItemHolder(inflater(R.layout.item_select_address_map_layout,parent));
    }

    public void bindItem(BaseViewHolder viewHolder, int position) {
        SelectAddressMapChildItemHolder holder = (SelectAddressMapChildItemHolder) viewHolder;
        PoiInfo info = (PoiInfo) getItem(position);
        holder.title.setText(info.name);
        holder.subTitle.setText(info.address);
        // Only position 0 gets the highlighted style. Both branches set the icon and the colors,
        // so a recycled row never keeps its previous style.
        if(position == 0){
            holder.icon.setImageResource(R.drawable.vector_location_place_blue);
            holder.title.setTextColor(getColor(R.color.color_blue_light));
            holder.subTitle.setTextColor(getColor(R.color.color_blue_light));
        } else {
            holder.icon.setImageResource(R.drawable.vector_location_place);
            holder.title.setTextColor(getColor(R.color.color_333333));
            holder.subTitle.setTextColor(getColor(R.color.color_999999));
        }
        ViewClicks.clickStream((View) holder.icon.getParent()).subscribe(aVoid -> {
            // The item is looked up by getAdapterPosition at click time rather than by the bound
            // position, so it still matches the row after the list shifts.
            PoiInfo item = (PoiInfo) getItem(holder.getAdapterPosition());
            if(getFragment() != null && getFragment().getActivity() != null){
                Intent intent = new Intent();
                intent.putExtra("KEY_INFO",item);
                getFragment().getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().onBackPressed();
            }
        });
    }
}
