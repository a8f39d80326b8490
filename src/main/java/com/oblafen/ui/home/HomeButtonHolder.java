/*
 * Shows a home-page row of shortcut buttons as a one-line grid. The constructor hides the row's
 * icon view and removes the grid spacing. bindData gives the grid one column per button, so all
 * the buttons sit across one row. Each cell is filled through HomeIconHolder.
 */
package com.oblafen.ui.home;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.oblafen.base.BaseArrayListAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.AdvertiseEntity;
import com.oblafen.model.entity.home.ButtonEntity;
import com.oblafen.ui.R;

import java.util.List;

class HomeButtonHolder extends BaseViewHolder {

    private class ButtonGridAdapter extends BaseArrayListAdapter<ButtonEntity> {

        private int columnCount = 5;

        private DisplayMetrics displayMetrics;

        public ButtonGridAdapter(Context con, int count) {
            super(con);
            columnCount = count;
            displayMetrics = con.getResources().getDisplayMetrics();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: every call inflates a new cell and binds it from scratch.
            convertView = inflater(R.layout.item_home_grid_item_layout, parent);
            HomeIconHolder holder = new HomeIconHolder(convertView);
            holder.bindData((AdvertiseEntity) getItem(position));
            holder.setText(R.id.title, getItem(position).label);
            return convertView;
        }
    }

    protected GridView mGridView;

    /**
     * Null items leave the previous adapter in place. Example: 4 buttons give 4 columns, replacing
     * the default of 5 set in the constructor.
     */
    public void bindData(List<ButtonEntity> items) {
        if (null != items) {
            ButtonGridAdapter adapter = new ButtonGridAdapter(getActivity(), items.size());
            adapter.setList(items);
            mGridView.setAdapter(adapter);
            mGridView.setNumColumns(items.size());
        }
    }

    public HomeButtonHolder(View itemView) {
        super(itemView);
        getView(R.id.icon).setVisibility(View.GONE);
        mGridView = findViewById(R.id.gridview);
        mGridView.setNumColumns(5);
        mGridView.setHorizontalSpacing(0);
        mGridView.setVerticalSpacing(0);
    }
}
