/*
 * Shows a product's reviews with one tab per review type, a pull-to-refresh list and paging.
 * Requests go to ProductDetailViewModel with the type key of the current tab, and three LiveData
 * streams drive the screen. A new product clears the list, a first page rebuilds the tabs with
 * their counts and replaces the list, and further pages are appended. currentTypeIndex picks the
 * key from typeKeys for every request, whether it comes from a tab click, selectTab, refresh or
 * load-more.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.ProductCommentItemEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;
import com.oblafen.ui.product.detail.ProductDetailViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.DecimalUtil;
import com.oblafen.widget.StarProgressBar;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 商品评论详情页
 */
public class CommentListFragment extends BaseLazyFragment<ProductDetailViewModel> {

    private RadioGroup tabRadioGroup;
    private LinearLayout tabLayout;

    private RefreshHelper commentHelper;
    /**
     * selectedIndex decides which tab button is marked selected when the tabs are rebuilt, while
     * currentTypeIndex picks the type key sent with each request; both start at the first tab.
     */
    private int selectedIndex = 0; //当前选中的Tab
    private int currentTypeIndex = 0; //当前请求的评论类型

    /**
     * typeNames and typeKeys come from two parallel string arrays, so the label at index i and the
     * key at index i must describe the same review type.
     */
    private List<String> typeNames;
    private List<String> typeKeys;

    private CommentAdapter commentAdapter;
    /**
     * Refilled with five counts in a fixed order each time a first page arrives; the tab at index
     * i shows counts.get(i).
     */
    private List<Integer> counts = CollectionUtils.newArrayList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained here, before any view exists, because onViewCreated subscribes to its LiveData
        // streams.
        mViewModel = ProductDetailViewModel.getViewModel(this);
        typeNames = Arrays.asList(context.getResources().getStringArray(R.array.comment_type));
        typeKeys = Arrays.asList(context.getResources().getStringArray(R.array.comment_type_key));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_comment_layout, container, false);
        // RefreshHelper is bound to the inflated root here and later supplies the RecyclerView and
        // content view used by onViewCreated and lazyLoad.
        commentHelper = new RefreshHelper();
        commentHelper.bindView(rootView);
        commentHelper.setRefreshEnabled(true);
        commentHelper.setLoadMoreEnabled(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        tabRadioGroup = (RadioGroup) findViewById(R.id.radio_tab);
        commentAdapter = new CommentAdapter(R.layout.item_product_top_comment_layout);
        // A plain 5 dp view in color_f5f5f5 is added as the list header, giving a gap above the
        // first review.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(5)));
        headerView.setBackgroundColor(getColor(R.color.color_f5f5f5));
        commentAdapter.addHeaderView(headerView);
        commentHelper.setAdapter(commentAdapter);
        commentHelper.setEmptyEnabled(false);

        commentHelper.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list hides the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dismissKeyboard();
                }
            }
        });

        // The observers are tied to the fragment, not to its view, so old ones are removed first.
        // Without this, a recreated view would add a second observer and each update would be
        // handled twice.
        mViewModel.getProductLiveData().removeObservers(this);
        mViewModel.getProductLiveData().observe(this, productEntity -> {
            // A new product makes the shown reviews stale, so the loaded flag is reset to false
            // and the list is emptied; reviews of the previous product then don't stay visible.
            setHasLoaded(false );
            if(commentAdapter!=null) commentAdapter.setNewData(CollectionUtils.newArrayList());
        });

        mViewModel.getCommentLiveData().removeObservers(this);
        mViewModel.getCommentLiveData().observe(this, productCommentEntity -> {
            setProgressVisible(false);
            setHasLoaded(true);
            // A null result hides the progress and empties the list but leaves the tabs as they
            // were.
            if(productCommentEntity==null){
                if(commentAdapter!=null) commentAdapter.setNewData(CollectionUtils.newArrayList());
            }else{
                // The add order (total, reputably, normal, negative, image) has to follow the
                // order of the comment_type labels, because the loop below pairs them by index;
                // for example, the tab at index 3 shows typeNames.get(3) followed by
                // negativeCount.
                counts.clear();
                counts.add(productCommentEntity.totalCount);
                counts.add(productCommentEntity.reputablyCount);
                counts.add(productCommentEntity.normalCount);
                counts.add(productCommentEntity.negativeCount);
                counts.add(productCommentEntity.imageCount);
                // The tabs are rebuilt from scratch on each first page so their counts stay
                // current, and createTabButton marks the one at selectedIndex.
                tabLayout.removeAllViews();
                //填充页签
                for (int i = 0; i < typeNames.size(); i++) {
                    tabLayout.addView(createTabButton(i, typeNames.get(i)+" "+counts.get(i)));
                }
                // A missing evaluations object or content list becomes an empty list, so the
                // adapter never receives null here.
                if(commentAdapter!=null) commentAdapter.setNewData(productCommentEntity.evaluations!=null&&productCommentEntity.evaluations.content!=null?productCommentEntity.evaluations.content:CollectionUtils.newArrayList());
            }

        });

        mViewModel.getPagedCommentLiveData().removeObservers(this);
        mViewModel.getPagedCommentLiveData().observe(this,productCommentEntity -> {
            // Later pages are appended with addData instead of replacing the list, with the same
            // empty-list fallback.
            if(commentAdapter!=null) commentAdapter.addData(productCommentEntity.evaluations!=null&&productCommentEntity.evaluations.content!=null?productCommentEntity.evaluations.content:CollectionUtils.newArrayList());
        });

        commentHelper.setOnLoadMoreListener(refreshLayout -> {
            // Both indicators are stopped at once. New rows arrive later through the paged comment
            // LiveData.
            commentHelper.finishRefresh();
            commentHelper.finishLoadMore();
            mViewModel.loadPagedComments(typeKeys.get(currentTypeIndex));
        });

       commentHelper.setOnRefreshListener(refreshLayout -> {
           commentHelper.finishRefresh();
           commentHelper.finishLoadMore();
           // A refresh asks again for the first page of the current type, which replaces the list
           // and rebuilds the tabs.
           mViewModel.loadComments(typeKeys.get(currentTypeIndex));
       });

        tabRadioGroup.check(currentTypeIndex);
    }


    /**
     * Shows the progress indicator, which the comment observer hides again, then requests the
     * first page for the type at currentTypeIndex.
     */
    private void loadComments(){
        setProgressVisible(true);
        mViewModel.loadComments(typeKeys.get(currentTypeIndex));
    }

    /**
     * Always records the index, but only marks the button and reloads when a tab exists at that
     * position. Before the tabs are built, selectTab(2) just sets both indexes to 2, and the next
     * request uses typeKeys.get(2).
     */
    public void selectTab(int index){
        selectedIndex = index;
        RadioButton radioButton = (RadioButton)tabLayout.getChildAt(index);
        if (currentTypeIndex != index) {
            currentTypeIndex = index;
        }
        if (radioButton != null) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                tabLayout.getChildAt(i).setSelected(false);
            }
            radioButton.setSelected(true);
            loadComments();
        }
    }

    @Override
    public void lazyLoad() {
        commentHelper.finishLoadMore();
        commentHelper.finishRefresh();
        commentHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
        commentHelper.getContentView().postDelayed(() -> {
            setProgressVisible(true);
            commentHelper.autoRefresh();
        }, 400);
    }

    /**
     * Builds one tab as a RadioButton with its indicator drawable removed, weight 1 so all tabs
     * share the row width, and an id equal to its index.
     */
    private TextView createTabButton(final int index, String text) {
        RadioButton textView = new RadioButton(getBaseActivity());
        ColorStateList colorStateList = DrawableUtils.createColorStateList(R.color.color_1a1a1a, R.color.color_007dd2);
        textView.setTextColor(colorStateList);
        textView.setButtonDrawable(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // The size is given in raw pixel units from dpToPx(14), so the system font scale is not
        // applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(14));
        textView.setId(index);
        textView.setText(text);
        if (index == selectedIndex) {
            textView.setSelected(true);
        }

        // A click always moves the selected mark to this tab but only reloads when the type
        // changes, so tapping the tab already shown sends no new request.
        textView.setOnClickListener(view -> {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                tabLayout.getChildAt(i).setSelected(false);
            }
            selectedIndex = index;
            textView.setSelected(true);
            if (currentTypeIndex != index) {
                currentTypeIndex = index;
                loadComments();
            }
        });
        return textView;
    }

    class CommentAdapter extends BaseQuickAdapter<ProductCommentItemEntity, ProductCommentViewHolder> {

        public CommentAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(ProductCommentViewHolder helper, ProductCommentItemEntity item) {
            bindItem(helper, item);
        }

        /**
         * Holders are recycled, so each branch below sets both the shown and the hidden state
         * rather than only the one this item needs.
         */
        protected void bindItem(ProductCommentViewHolder holder, ProductCommentItemEntity item) {
            // The PhotoView is created once per holder and added to photoLayout; later binds of
            // the same holder reuse it and only swap its data.
            if (holder.mPhotoView == null) {
                holder.mPhotoView = new PhotoView(getBaseActivity(), 3, 3);
                holder.mPhotoView.setIsShowAddImage(false);
                holder.mPhotoView.setShowDelete(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.mPhotoView.setLayoutParams(layoutParams);
                holder.mPhotoView.setMarginLeft(DensityUtil.dpToPx(60));
                holder.photoLayout.addView(holder.mPhotoView);
            }
            Glide.with(holder.avatar).load(OssImageHelper.getOssImageUri(item.userLogo)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_logo)).into(holder.avatar);
            holder.mBizRatingBar.setClickable(false);
            holder.mBizRatingBar.setScore(DecimalUtil.divideByTen(item.score));
            holder.tvUsername.setText(item.userName == null ? "" : item.userName);
            holder.tvTime.setText(DateUtils.format(item.evaluationTime, "yyyy-MM-dd HH:mm:ss"));
            holder.mTextTime.setText("购买日期：" + DateUtils.format(item.purchaseTime, "yyyy-MM-dd"));
            holder.tvCommentContent.setText(item.content == null ? "" : item.content);

            // The reply is shown after a red prefix label built as HTML. When there is no reply,
            // the view is hidden and its text cleared so a recycled row doesn't keep an old reply.
            if(!TextUtils.isEmpty(item.platformReply)){
                holder.tvPlatformReply.setVisibility(View.VISIBLE);
                holder.tvPlatformReply.setText(Html.fromHtml("<font color='#FF0000'>商家回复：</font>"+item.platformReply));
            }else{
                holder.tvPlatformReply.setVisibility(View.GONE);
                holder.tvPlatformReply.setText("");
            }

            // The check is made on the raw images string, while the data shown comes from
            // item.getImages().
            if (!TextUtils.isEmpty(item.images)) {
                holder.mPhotoView.setData(item.getImages());
                holder.photoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mPhotoView.setData(CollectionUtils.newArrayList());
                holder.photoLayout.setVisibility(View.GONE);
            }
        }
    }

    public static class ProductCommentViewHolder extends BaseViewHolder {

        public PhotoView mPhotoView;


        public ImageView avatar;
        public TextView tvUsername;

        public StarProgressBar mBizRatingBar;
        public TextView tvCommentContent;
        /**
         * 评价时间
         */
        public TextView tvTime;

        public TextView tvPlatformReply;

        /**
         * 购买时间
         */
        public TextView mTextTime;
        public LinearLayout photoLayout;

        public ProductCommentViewHolder(View view) {
            super(view);
            avatar = (ImageView) findViewById(R.id.avatar);
            tvUsername = (TextView) findViewById(R.id.tv_username);
            mBizRatingBar = (StarProgressBar) findViewById(R.id.star);
            if (mBizRatingBar != null) {
                mBizRatingBar.setClickable(false);
            }
            tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvPlatformReply = (TextView) findViewById(R.id.tv_platform_reply);
            photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
            mTextTime = (TextView) findViewById(R.id.text_time);
        }
    }

}
