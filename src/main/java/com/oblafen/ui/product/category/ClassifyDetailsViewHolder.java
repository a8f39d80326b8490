/*
 * Drives a category picker made of three lists: a vertical brand list on the left, a horizontal
 * strip of subcategories at the bottom, and a three-column grid that slides in over a translucent
 * overlay to show the same subcategories unfolded. Selection lives in the checked flag of each
 * CategoriesEntity. The setters clear and set those flags by name match, then notify the adapters
 * so the rows redraw. Brand taps go out through CheckListener. Subcategory taps go out through
 * ItemClickListener, but only after the holder has updated the checks, scrolled the strip and
 * collapsed the grid. The isGone field records whether the grid is collapsed, and the owning
 * fragment reads and flips it.
 */
package com.oblafen.ui.product.category;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseRecyclerViewAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class ClassifyDetailsViewHolder extends BaseViewHolder {

    @BindView(R.id.list_brand)
    public RecyclerView vRecyclerViewList;

    @BindView(R.id.reclassify_list)
    public RecyclerView vRecyclerViewReclassify;

    @BindView(R.id.lucency_rl)
    public RelativeLayout vRelativeLayoutLucency;

    @BindView(R.id.unfold_reclassify_list)
    public RecyclerView vRecyclerViewUnfoldReclassifyLis;

    @BindView(R.id.handover_imageView)
    public AppCompatImageView vImageViewHandover;

    @BindView(R.id.choose_classification_tv)
    public TextView vTextViewClassification;

    /**
     * True while the unfolded grid is collapsed. The overlay tap and the item tap set it back to
     * true after sliding the grid out, and the arrow toggle passes it to setVisibilityGone before
     * flipping it.
     */
    protected boolean isGone = true;

    protected LinearLayoutManager vRecyclerViewListManager; //左边品牌列表的Manager
    public CategoryShopBrandAdapter vRecyclerViewListAdpater; //左边品牌列表
    LinearLayoutManager vRecyclerViewReclassifyManager; //底部重新划分的Manager
    /**
     * Both subcategory adapters are given the same list by setClassifyValue, so a checked flag set
     * through one shows in the other once both are notified.
     */
    CategoryeclassifyAdapter mReclassifyAdapter; //底部重新划分的adapter
    CategoryeclassifyAdapter mUnfoldReclassifyAdapter; //展开的list adapter

    private ItemClickListener listener;
    private CheckListener mCheckListener;

    public ClassifyDetailsViewHolder(View view) {
        super(view);
        // Binding must run first, since every field used below stays null until it is filled, and
        // the lookup throws if the layout lacks any of the six ids.
        ButterKnife.bind(this, view);

        vRecyclerViewListManager = new LinearLayoutManager(getActivity());
        vRecyclerViewList.setLayoutManager(vRecyclerViewListManager);
        vRecyclerViewListAdpater = new CategoryShopBrandAdapter();
        vRecyclerViewList.setAdapter(vRecyclerViewListAdpater);

        vRecyclerViewReclassifyManager = new LinearLayoutManager(getActivity());
        // The strip scrolls horizontally, and moveToCenter uses this manager to position it.
        vRecyclerViewReclassifyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // true marks the bottom strip adapter and the grid adapter below gets false; the flag
        // decides whether a tap also scrolls the strip.
        mReclassifyAdapter = new CategoryeclassifyAdapter(true);
        vRecyclerViewReclassify.setLayoutManager(vRecyclerViewReclassifyManager);
        vRecyclerViewReclassify.setAdapter(mReclassifyAdapter);

        // The unfolded grid lays out the same subcategories three per row.
        vRecyclerViewUnfoldReclassifyLis.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mUnfoldReclassifyAdapter = new CategoryeclassifyAdapter(false);
        vRecyclerViewUnfoldReclassifyLis.setAdapter(mUnfoldReclassifyAdapter);

        // Alpha runs from 0 to 255, so 180 keeps the overlay background about 70 percent opaque.
        vRelativeLayoutLucency.getBackground().setAlpha(180);
        // Tapping the overlay collapses the grid the same way setVisibilityGone(false) does: the
        // arrow goes back to 90 degrees, the grid slides out, the overlay and label fade away and
        // the strip fades back in.
        vRelativeLayoutLucency.setOnClickListener((view1) -> {
            vImageViewHandover.setRotation(90);
            setAnimation(R.anim.bottom_translate_out, vRecyclerViewUnfoldReclassifyLis, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The fades start with the slide rather than after it, so all of them run
                    // together.
                    setAlphaAnimationGone(vRelativeLayoutLucency);
                    setAlphaAnimationGone(vTextViewClassification);
                    setAlphaAnimationVisible(vRecyclerViewReclassify);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isGone = true;
        });
    }

    //点击左边品牌列表，右边二级分类，调用setClassifyValue更新底部列表，调用moveToCenter滑到指定位置
    private void setClassifyValue(List<CategoriesEntity> list, int positionBind) {
        // The lists are loaded first so the scroll targets an index in the new contents.
        setClassifyValue(list);
        moveToCenter(positionBind);
    }

    //点击左边品牌列表，更新底部列表
    public void setClassifyValue(List<CategoriesEntity> list) {
        // A null list is ignored, and both subcategory lists keep their previous contents.
        if (list != null) {
            mReclassifyAdapter.setList(list);
            mUnfoldReclassifyAdapter.setList(list);
        }
    }

    //点击底部选项，更新adapter
    public void setDataSetChanged(CategoriesEntity categoriesEntity) {
        // Every item is cleared, then each item whose name equals the given one is checked.
        // Duplicate names are all checked, a name with no match leaves nothing checked, and two
        // null names count as equal under TextUtils.equals.
        List<CategoriesEntity> list = mReclassifyAdapter.getList();
        for (CategoriesEntity categoriesEntity1 : list) {
            categoriesEntity1.setChecked(false);
            if (TextUtils.equals(categoriesEntity1.name, categoriesEntity.name)) {
                categoriesEntity1.setChecked(true);
            }
        }
        // Both adapters are notified because they show the same items.
        mReclassifyAdapter.notifyDataSetChanged();
        mUnfoldReclassifyAdapter.notifyDataSetChanged();
    }
    /**
     * Works like the entity overload, but also scrolls the strip to each match's positionBind.
     * That value is the index recorded the last time the item was bound, and with several matches
     * the last one wins.
     */
    public void setDataSetChanged(String categoryName) {
        List<CategoriesEntity> list = mReclassifyAdapter.getList();
        for (CategoriesEntity categoriesEntity1 : list) {
            categoriesEntity1.setChecked(false);
            if (TextUtils.equals(categoriesEntity1.name, categoryName)) {
                categoriesEntity1.setChecked(true);
                moveToCenter(categoriesEntity1.positionBind);
            }
        }
        mReclassifyAdapter.notifyDataSetChanged();
        mUnfoldReclassifyAdapter.notifyDataSetChanged();
    }
    /**
     * Fills the left brand list; a null list leaves the current brands in place.
     */
    public void setClassifyListValue(List<CategoriesEntity> list) {
        if (list != null) {
            vRecyclerViewListAdpater.setList(list);
        }
    }

    public void setClassifyListClick(CategoriesEntity categoriesEntity) {
        // With a null entity no flag changes, but the list is still redrawn.
        if (categoriesEntity != null) {
            List<CategoriesEntity> list = vRecyclerViewListAdpater.getList();
            for (CategoriesEntity categoriesEntity1 : list) {
                categoriesEntity1.setChecked(false);
                if (TextUtils.equals(categoriesEntity1.name, categoriesEntity.name)) {
                    categoriesEntity1.setChecked(true);
                }
            }
        }
        vRecyclerViewListAdpater.notifyDataSetChanged();
    }

    /**
     * Selects a subcategory by name across all brands. For each match, the child and its brand are
     * checked, the brand name is shown in categoryNameView, and the brand's children are loaded
     * into the strip and grid with a scroll to the child's index. Example: brands A [x, y] and B
     * [z, w] with name w leave A unchecked, check B and w, show B, load [z, w] and scroll to 1.
     */
    public void setClassifyDataSetChanged(String categoryName, TextView categoryNameView) {
        int position = 0;
        List<CategoriesEntity> list = vRecyclerViewListAdpater.getList();
        //循环遍历列表
        for (CategoriesEntity categoriesEntity : list) {//遍历品牌列表
            // A brand is cleared just before its own children are scanned, so a match in a later
            // brand never unchecks an earlier matched brand. If names repeat across brands, the
            // last match decides what the strip shows.
            categoriesEntity.setChecked(false);
            // The index restarts for each brand, so it is the child's position within that brand's
            // own children.
            position = 0;
            for (CategoriesEntity categoriesEntity1 : categoriesEntity.children) {//遍历分类列表
                categoriesEntity1.setChecked(false);
                if (TextUtils.equals(categoriesEntity1.name, categoryName)) {
                    categoriesEntity1.setChecked(true);
                    categoriesEntity.setChecked(true);
                    categoryNameView.setText(categoriesEntity.name);
                    setClassifyValue(categoriesEntity.children, position);
                }
                position++;
            }
        }
        // If nothing matches, every flag is cleared but the strip and grid keep the list they had.
        mReclassifyAdapter.notifyDataSetChanged();
        mUnfoldReclassifyAdapter.notifyDataSetChanged();
        vRecyclerViewListAdpater.notifyDataSetChanged();
    }

    /**
     * gone is the current collapsed state. true expands the grid (arrow to 270, overlay shown,
     * grid slides in, strip fades out, label fades in), and false collapses it the way the overlay
     * tap does.
     */
    public void setVisibilityGone(boolean gone) {
        vImageViewHandover.setRotation(gone ? 270 : 90);//判断箭头方向
        if (gone) {
            // The overlay is only hidden by a fade that ends in GONE, so it is made visible here
            // before the grid slides in.
            vRelativeLayoutLucency.setVisibility(View.VISIBLE);
        }
        setAnimation(gone ? R.anim.bottom_translate_in : R.anim.bottom_translate_out, vRecyclerViewUnfoldReclassifyLis, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (gone) {
                    setAlphaAnimationGone(vRecyclerViewReclassify);
                    setAlphaAnimationVisible(vTextViewClassification);
                } else {
                    setAlphaAnimationGone(vRelativeLayoutLucency);
                    setAlphaAnimationGone(vTextViewClassification);
                    setAlphaAnimationVisible(vRecyclerViewReclassify);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //选择左侧品牌
    public interface CheckListener {
        /**
         * Receives the adapter position captured when the brand row was bound, plus that row's
         * entity.
         */
        void onCheck(int position, CategoriesEntity categoriesEntity);
    }

    public void setCheckListener(CheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    public class CategoryShopBrandAdapter extends BaseRecyclerViewAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindBrandViewHolder((BaseViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createBrandViewHolder(parent, viewType);
        }

        @NonNull
        public BaseViewHolder createBrandViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryShopViewHolder(inflater(R.layout.item_details_brand_layout, parent));
        }

        public void bindBrandViewHolder(@NonNull BaseViewHolder baseHolder, final int position) {
            CategoryShopViewHolder holder = (CategoryShopViewHolder) baseHolder;
            if (holder != null) {
                final CategoriesEntity data = (CategoriesEntity) getItem(position);
                holder.text.setText(data.name);
                // A checked brand shows base_color text on white; the others show grey text on a
                // light grey background.
                if (data.isChecked()) {
                    holder.text.setTextColor(getContext().getResources().getColor(R.color.base_color));
                    holder.itemView.setBackgroundResource(R.color.white);
                } else {
                    holder.text.setTextColor(getContext().getResources().getColor(R.color.color_5a5a5a));
                    holder.itemView.setBackgroundResource(R.color.color_f5f5f5);
                }
                // Taps go to mCheckListener with the position and entity from this bind. No
                // checked flag is changed here.
                ViewClicks.clicks(holder.itemView).subscribe((unit -> {
                    if (mCheckListener != null) {
                        mCheckListener.onCheck(position, data);
                    }
                }));
            }
        }
    }

    public class CategoryShopViewHolder extends BaseViewHolder {

        RelativeLayout view;
        public TextView text;

        public CategoryShopViewHolder(View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.item_ba);
            this.text = itemView.findViewById(R.id.title);
        }


        public void setText(CategoriesEntity item) {
            text.setText(item.name);
        }
    }

    public class CategoryeclassifyAdapter extends BaseRecyclerViewAdapter {
        /**
         * true for the bottom strip and false for the grid. It is passed to the row's setValue and
         * decides whether a tap scrolls the strip.
         */
        private boolean isReclassify = false;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindClassifyViewHolder((BaseViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createClassifyViewHolder(parent, viewType);
        }

        public CategoryeclassifyAdapter(boolean reclassify) {
            this.isReclassify = reclassify;
        }

        @NonNull
        public BaseViewHolder createClassifyViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ClassificationViewHolder(inflater(R.layout.item_category_eclassify, parent));
        }

        public void bindClassifyViewHolder(@NonNull BaseViewHolder holder, final int position) {
            ClassificationViewHolder viewHolder = (ClassificationViewHolder) holder;
            if (viewHolder != null) {
                CategoriesEntity categoriesEntity = (CategoriesEntity) getItem(position);
                // Stores the bound index on the entity so later scrolls can target it. Both
                // adapters share the items, so the most recent bind from either one writes it.
                categoriesEntity.positionBind = position;
                viewHolder.setValue(categoriesEntity, isReclassify);
                ViewClicks.clicks(viewHolder.itemView).subscribe((unit -> {
                    // Without a listener a tap does nothing at all, not even the local selection
                    // update.
                    if (listener != null) {
                        vImageViewHandover.setRotation(90);
                        // The checks are updated before the listener is told of the tap.
                        setDataSetChanged(categoriesEntity);
                        listener.onClick(categoriesEntity);

                        // Only a tap in the grid scrolls the strip to the chosen item.
                        if (!isReclassify) {
                            moveToCenter(categoriesEntity.positionBind);
                        }
                        // The collapse runs on every tap, including a tap in the strip while the
                        // grid is already collapsed.
                        setAnimation(R.anim.bottom_translate_out, vRecyclerViewUnfoldReclassifyLis, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                setAlphaAnimationGone(vRelativeLayoutLucency);
                                setAlphaAnimationGone(vTextViewClassification);
                                setAlphaAnimationVisible(vRecyclerViewReclassify);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        isGone = true;
                    }
                }));
            }
        }
    }

    //点击底部展开或底部加载的列表时
    public interface ItemClickListener {
        void onClick(CategoriesEntity categoriesEntity);
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the animation resource on each call, so the listener belongs to this run only.
     */
    private void setAnimation(int translate, View v, Animation.AnimationListener listener) {
        Animation bottomAnim = AnimationUtils.loadAnimation(getActivity(), translate);
        bottomAnim.setAnimationListener(listener);
        v.startAnimation(bottomAnim);
    }

    /**
     * Fades in over 500 ms. The view becomes VISIBLE only when the fade ends.
     */
    private void setAlphaAnimationVisible(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });

        v.startAnimation(alphaAnimation);
    }

    /**
     * Fades out over 500 ms and sets GONE only when the fade ends, so the view keeps its space
     * until then.
     */
    private void setAlphaAnimationGone(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(alphaAnimation);
    }

    /**
     * Only the strip's manager is used, so the grid and brand list never move here.
     */
    private void moveToCenter(int position) {
        //position为需要滑动置顶的position项
        vRecyclerViewReclassifyManager.scrollToPositionWithOffset(position, 0);
    }
}
