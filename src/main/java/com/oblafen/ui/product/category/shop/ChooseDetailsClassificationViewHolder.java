/*
 * Drives a category picker that shows one list two ways: a horizontal strip while collapsed and a
 * three-column grid behind a translucent layer while expanded. The arrow image toggles between the
 * states, a tap on the translucent layer collapses, and a tap on any category reports it to the
 * listener and collapses. Callers fill both lists with setData, mark the current category with
 * checkCategory, redraw with refreshData and bring it into view in the strip with
 * scrollToCategory. isCollapsed is the shared state that toggle reads.
 */
package com.oblafen.ui.product.category.shop;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

import java.util.List;

/**
 * 分类选项部分
 */
public class ChooseDetailsClassificationViewHolder extends BaseViewModel{
    private TextView titleTv;
    private RecyclerView classifyList;
    private RecyclerView unfoldList;
    private AppCompatImageView handoverImage;
    /**
     * 展开view
     */
    private View lucencyLayout;
    /**
     * Both adapters use the same item layout; the constructor flag decides which of its two
     * sub-layouts each one shows.
     */
    private CategoryeclassifyAdapter collapsedAdapter;
    private CategoryeclassifyAdapter unfoldAdapter;
    private OnClassificationClickListener listener;
    private LinearLayoutManager layoutManager;
    /**
     * Until setListener is called, item taps do nothing, since both the report and the collapse
     * sit behind the listener check.
     */
    public ChooseDetailsClassificationViewHolder(View view) {
        initViews(view);
    }

    public void setListener(OnClassificationClickListener listener) {
        this.listener = listener;
    }

    private void initViews(View view){
        titleTv = (TextView)view.findViewById(R.id.choose_classification_tv);
        classifyList = view.findViewById(R.id.reclassify_list);
        layoutManager = new LinearLayoutManager(classifyList.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyList.setLayoutManager(layoutManager);
        collapsedAdapter = new CategoryeclassifyAdapter(true);
        classifyList.setAdapter(collapsedAdapter);
        handoverImage = view.findViewById(R.id.handover_imageView);
        lucencyLayout = view.findViewById(R.id.lucency_rl);
        // 180 of 255 leaves the layer about 70 percent opaque.
        lucencyLayout.getBackground().setAlpha(180);//0~255透明度值
        unfoldList = view.findViewById(R.id.unfold_reclassify_list);
        unfoldList.setLayoutManager(new GridLayoutManager(unfoldList.getContext(), 3));
        unfoldAdapter = new CategoryeclassifyAdapter(false);
        unfoldList.setAdapter(unfoldAdapter);
        //事件
        ViewClicks.clicks(handoverImage).subscribe(disposable -> toggle());
        ViewClicks.clicks(lucencyLayout).subscribe(disposable -> collapse());

    }

    /**
     * Starts as collapsed, so the first arrow tap expands.
     */
    private boolean isCollapsed = true;

    /**
     * 滚动到分类当前定位
     */
    public void scrollToCategory(CategoriesEntity mCategoryEntity){
        //列表列出数据
        List<CategoriesEntity> categories = collapsedAdapter.getData();
        //循环对比定位位置
        for (int i = 0; i < categories.size(); i++) {
            // Matches by name and takes the first hit; with no match the strip does not move.
            if(TextUtils.equals(mCategoryEntity.name,categories.get(i).name)){
                scrollToPosition(i);
                break;
            }
        }
    }
    private void scrollToPosition(int n) {
        // These give the adapter positions now on screen in the horizontal strip.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Log.d("first--->", String.valueOf(firstPosition));
        Log.d("last--->", String.valueOf(lastPosition));


        if (n <= firstPosition) {
            //当要置顶的项在当前显示的第一个项的前面时
            classifyList.scrollToPosition(n);
        } else if (n <= lastPosition) {
            //当要置顶的项已经在屏幕上显示时
            Log.d("pos---->", String.valueOf(n) +
                    "VS" + String.valueOf(firstPosition));
            // getChildAt counts attached children starting at the first visible one, so the target
            // is child n - firstPosition; e.g. n = 5 with positions 3 to 7 visible gives child 2,
            // whose left edge is passed as the x offset to scrollBy.
            int left = classifyList.getChildAt(n - firstPosition).getLeft();
            Log.d("left---->", String.valueOf(left));
            classifyList.scrollBy(left, 0);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            classifyList.scrollToPosition(n);
        }
    }

    public void setData(List<CategoriesEntity> list) {
        // Both adapters receive the same entity objects, so checked flags set through one list
        // show in both.
        collapsedAdapter.replaceData(list);
        unfoldAdapter.replaceData(list);
    }

    /**
     * Clears every flag and checks all entries whose name matches; nothing redraws until
     * refreshData is called.
     */
    public void checkCategory(CategoriesEntity mCategoryEntity){
        List<CategoriesEntity> categories = collapsedAdapter.getData();
        for (CategoriesEntity entity : categories) {
            entity.setChecked(false);
            if(TextUtils.equals(entity.name,mCategoryEntity.name)){
                entity.setChecked(true);
            }
        }
    }

    public void refreshData() {
        collapsedAdapter.notifyDataSetChanged();
        unfoldAdapter.notifyDataSetChanged();
    }

    /**
     * Expanded state hides the strip, shows the title and translucent layer and turns the arrow to
     * 270 degrees; collapse undoes each step with the arrow at 90.
     */
    protected void expand() {
        isCollapsed = false;
        titleTv.setVisibility(View.VISIBLE);
        lucencyLayout.setVisibility(View.VISIBLE);
        classifyList.setVisibility(View.GONE);
        handoverImage.setRotation(270);
    }

    protected void collapse() {
        isCollapsed = true;
        titleTv.setVisibility(View.GONE);
        classifyList.setVisibility(View.VISIBLE);
        lucencyLayout.setVisibility(View.GONE);
        handoverImage.setRotation(90);
    }

    public void toggle()  {
        if(isCollapsed) {
            expand();
            // The animation runs on the grid after the visibility change; collapsing through the
            // layer or an item tap skips it.
            runAnimation(R.anim.bottom_translate_in);//展开
        } else {
            collapse();
            runAnimation(R.anim.bottom_translate_out);//收回
        }
    }

    protected void runAnimation(int animResource) {
        Animation anim = AnimationUtils.loadAnimation(handoverImage.getContext(), animResource);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        unfoldList.startAnimation(anim);
    }

    public interface OnClassificationClickListener{
        void onClick(CategoriesEntity entity);
    }
    /**
     * Inner class, so item taps reach the outer listener and collapse.
     */
    public class CategoryeclassifyAdapter extends BaseQuickAdapter {
        private boolean horizontal = false;
        public CategoryeclassifyAdapter(boolean b) {
            super(R.layout.item_category_eclassify);
            horizontal = b;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new ClassificationViewHolder(getItemView(R.layout.item_category_eclassify, parent));
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindEntity((ClassificationViewHolder) baseViewHolder, (CategoriesEntity) o);
        }

        protected void bindEntity(ClassificationViewHolder holder, CategoriesEntity entity) {
            holder.setValue(entity);
            // The tap reports the bound entity, then collapses the picker.
            ViewClicks.clicks(holder.itemView).subscribe(disposable -> {
                if (listener != null) {
                    listener.onClick(entity);
                    collapse();
                }
            });
        }

        class ClassificationViewHolder extends BaseViewHolder{
            private TextView aTitleTv;
            private TextView mTvName;
            private RelativeLayout choosw_rl;
            private RelativeLayout rl_shoose;
            public ClassificationViewHolder(View view) {
                super(view);

                choosw_rl = view.findViewById(R.id.choosw_rl);
                rl_shoose = view.findViewById(R.id.rl_shoose);

                aTitleTv = (TextView) view.findViewById(R.id.tv_name_choos);
                mTvName = (TextView) view.findViewById(R.id.tv_name);

            }

            public void setValue(CategoriesEntity entity) {
                // The strip uses the choosw_rl group and tv_name_choos, the grid the rl_shoose
                // group and tv_name; in both, a checked entity is drawn in base_color and others
                // in color_333333.
                if(horizontal){
                    choosw_rl.setVisibility(View.VISIBLE);
                    rl_shoose.setVisibility(View.GONE);
                    aTitleTv.setText(entity.name);
                    if(entity.isChecked()){
                        aTitleTv.setTextColor(mContext.getResources().getColor(R.color.base_color));
                    }else{
                        aTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    }
                }else{
                    choosw_rl.setVisibility(View.GONE);
                    rl_shoose.setVisibility(View.VISIBLE);
                    mTvName.setText(entity.name);
                    if(entity.isChecked()){
                        mTvName.setTextColor(mContext.getResources().getColor(R.color.base_color));
                    }else{
                        mTvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    }
                }

            }
        }
    }
}
