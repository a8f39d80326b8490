/*
 * Shows a list of AdvertiseEntity items as a three-column grid of square image cells, each routing
 * its url on click. HomeGridHolder sets up the GridView once. bindData then hides the header icon,
 * wraps the list in a new GridImageAdapter and adds an item-click listener. The adapter recycles
 * cell views and keeps a GridViewHolder in each view's tag; that holder loads the logo and, for
 * "Kill" entries with an end time, runs a countdown.
 */
package com.oblafen.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseArrayListAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.AdvertiseEntity;
import com.oblafen.ui.R;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountDownView;

import java.util.List;

class HomeGridHolder extends BaseViewHolder {
    protected GridView mGridView;

    public HomeGridHolder(View itemView) {
        super(itemView);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setBackgroundResource(R.color.color_background);
        // This count must match GridImageAdapter.columns, which sizes each cell to the screen
        // width divided by it.
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(0);
        mGridView.setVerticalSpacing(0);
    }

    private ImageView icon;

    public void bindData(final List<AdvertiseEntity> list) {
        this.icon = (ImageView) getView(R.id.icon);
        icon.setImageResource(R.mipmap.ic_jrmx_adv);
        icon.setVisibility(View.GONE);
        GridImageAdapter adapter = new GridImageAdapter(getActivity());
        adapter.setList(list);
        mGridView.setAdapter(adapter);
        // Reads from the same list given to the adapter, so positions line up; items with an empty
        // url do nothing.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (!TextUtils.isEmpty(list.get(position).url))
                UrlRouter.route(view.getContext(), list.get(position).url);
        });
    }


    private class GridImageAdapter extends BaseArrayListAdapter<AdvertiseEntity> {
        /**
         * Cell width is widthPixels / columns, e.g. 1080 / 3 = 360 pixels, so each cell is 360 by
         * 360.
         */
        private int columns = 3;

        public GridImageAdapter(Context activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            GridViewHolder holder;
            // A cell view is inflated only when none is recycled; its holder is stored as the tag
            // so later calls reuse it instead of looking the views up again.
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.item_home_grid_image_layout, null);
                holder = new GridViewHolder(convertView, columns);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }


            holder.bindData((AdvertiseEntity) getItem(position));
            return convertView;
        }
    }

    private class GridViewHolder extends BaseViewHolder {
        public ImageView mIcon;
        public CountDownView mCountDownView;

        public GridViewHolder(View itemView, int columns) {
            super(itemView);
            DisplayMetrics metrics = itemView.getResources().getDisplayMetrics();
            // Integer division drops any remainder, e.g. 1000 / 3 gives 333.
            int width = metrics.widthPixels / columns;

            mIcon = (ImageView) findViewById(R.id.icon);
            // When the layout has an icon, it is sized square to the cell width.
            if (null != mIcon) {
                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                mIcon.setLayoutParams(params);
            }

            mCountDownView = (CountDownView) findViewById(R.id.count_down);
            mCountDownView.setVisibility(View.GONE);

            // The cell itself takes AbsListView params because its parent is the GridView.
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(width, width);
            itemView.setLayoutParams(params);
        }

        public void bindData(AdvertiseEntity advertiseEntity) {
            // An entry with no logo shows the placeholder image; its click handler and countdown
            // are still bound.
            if (null == advertiseEntity) return;
            if (TextUtils.isEmpty(advertiseEntity.getLogo())) {
                // Clearing any pending Glide request first keeps an earlier load into this
                // recycled view from replacing the placeholder.
                Glide.with(mIcon).clear(mIcon);
                mIcon.setImageResource(R.mipmap.product_placeholder);
            } else {
                Glide.with(mIcon).load(OssImageHelper.getOssImageUri(advertiseEntity.getLogo()))
                        .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder))
                        .into(mIcon);
            }
            // Clicks anywhere on the cell route to the entry's url when it is not empty.
            ViewClicks.clicks(itemView).subscribe(o -> {
                if (!TextUtils.isEmpty(advertiseEntity.url))
                    UrlRouter.route(itemView.getContext(), advertiseEntity.url);
            });

            // Each bind of a non-null entry stops and hides the countdown first, so a recycled
            // cell does not keep the previous entry's timer running.
            if (null != mCountDownView) {
                mCountDownView.stopCountDown();
                mCountDownView.setVisibility(View.GONE);
            }

            // Only "Kill" entries with a positive end time show a countdown, running from the
            // server time to getEndTime(); when it finishes, the countdown view is disabled.
            if ("Kill".equals(advertiseEntity.actionType)) {
                if (advertiseEntity.getEndTime() > 0 && null != mCountDownView) {
                    mCountDownView.setVisibility(View.VISIBLE);
                    mCountDownView.startCountDown(TimeUtils.getServerTime(mCountDownView.getContext()), advertiseEntity.getEndTime(), () -> mCountDownView.setEnabled(false));
                }
            }

        }
    }
}
