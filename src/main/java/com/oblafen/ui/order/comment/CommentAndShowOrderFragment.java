/*
 * Shows one order's review screen: a delivery card for rating the courier, plus a list of the
 * order's products, each with a button that opens CommentShowOrderFragment for that product. The
 * order id comes from the activity intent and is kept in CommentViewModel. The result of
 * loadOrderComment flows through the comment LiveData into bindDelivery and bindProducts. Both
 * holders are created in onViewCreated before loading starts, because the bind methods do nothing
 * while a holder is null. A saved delivery rating, or RESULT_OK returned with request code 1109,
 * triggers another load.
 */
package com.oblafen.ui.order.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.order.OrderCommentDeliveryEntity;
import com.oblafen.model.entity.order.OrderCommentProductEntity;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.DecimalUtil;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述: 订单评价页面
 **/
@SuppressLint("RestrictedApi")
public class CommentAndShowOrderFragment extends BaseLiveDataFragment<CommentViewModel> {
    protected LinearLayout containerLayout;
    protected View rootView;
    private CommentViewHolder commentHolder;
    private CommentGoodsViewHolder goodsHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ViewModel is set up before mViewModel receives the order id, which later feeds
        // loadOrderComment and getOrderId.
        initViewModel(CommentViewModel.class, false, true);
        String intentId = getActivity().getIntent().getStringExtra("KEY_ID");
        mViewModel.setOrderId(intentId);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.activity_order_detail, viewGroup, false);

        return rootView;
    }

    /**
     * Appends a grey strip 8 dp tall across the full width, since -1 is LayoutParams.MATCH_PARENT;
     * the dp value is converted to pixels so the gap scales with screen density.
     */
    protected void addDivider(ViewGroup parent) {
        View v = new View(parent.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(8.0F));
        v.setBackgroundColor(parent.getResources().getColor(R.color.color_f5f5f5));
        v.setLayoutParams(lp);
        parent.addView(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = (Toolbar) getView(getActivity(), R.id.toolbar);
        mToolbar.setTitle(R.string.text_comment_and_show_order);

        containerLayout =  rootView.findViewById(R.id.scollview_container);

        // Creation order fixes the vertical layout: delivery card first, then the divider, then
        // the product list.
        commentHolder = createCommentHolder();

        addDivider(containerLayout);

        goodsHolder = createGoodsHolder();

        //返回数据
        ((CommentViewModel) mViewModel).getCommentLiveData().observe(this, entity -> {
            // Loading has finished, so the spinner goes away; a null entity hides both sections,
            // because each bind method then receives null.
            setProgressVisible(false);
            bindDelivery(entity == null ? null : entity.deliveryEvaluation, entity != null ? entity.isDeliveryEvaluation : false);
            bindProducts(entity == null ? null : entity.productEvaluations);
        });
        //发表评论
        ((CommentViewModel) mViewModel).getSubmitSuccess().observe(this, event -> {
            // After a delivery rating is saved the whole order is reloaded, and the spinner stays
            // until the comment LiveData delivers again.
            setProgressVisible(true);
            ((CommentViewModel) mViewModel).loadOrderComment();
        });

        setProgressVisible(true);
        mViewModel.loadOrderComment();
    }

    /**
     * Hides the card when there is no delivery data. When isDeliveryEvaluation is true, the rating
     * bar, like button and confirm button are disabled and the stored score is shown; when it is
     * false they stay editable.
     */
    private void bindDelivery(OrderCommentDeliveryEntity deliveryEntity, boolean isDeliveryEvaluation) {
        if (commentHolder != null) {
            if (deliveryEntity == null) {
                commentHolder.itemView.setVisibility(View.GONE);
            } else {
                commentHolder.itemView.setVisibility(View.VISIBLE);
                //配送员头像
                Glide.with(commentHolder.icon)
                                .load(OssImageHelper.getOssImageUri(deliveryEntity.shipIcon))
                                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_logo))
                                .into(commentHolder.icon);

                commentHolder.textName.setText(deliveryEntity.shipMan != null ? deliveryEntity.shipMan : "");
                commentHolder.textPraise.setText("" + deliveryEntity.likeNums);
                // The stored score is passed through DecimalUtil.divideByTen, while submission
                // multiplies the bar value by 10.
                commentHolder.ratingBar.setScore(DecimalUtil.divideByTen(deliveryEntity.score));

                commentHolder.ratingBar.setEnabled(!isDeliveryEvaluation);
                if (!isDeliveryEvaluation) {
                    // Not yet rated, so the score just set is overwritten with a starting value of
                    // 5.
                    commentHolder.ratingBar.setScore(5f);
                }

                commentHolder.textPraise.setEnabled(!isDeliveryEvaluation);
                commentHolder.textPraise.setSelected(deliveryEntity.like);
                // The ViewModel's anonymous flag starts equal to the entity's like flag and then
                // follows each tap on the like button.
                mViewModel.setAnonymous(deliveryEntity.like);

                commentHolder.textPraise.setOnClickListener(view1-> {
                    commentHolder.textPraise.setSelected(!commentHolder.textPraise.isSelected());
                    ((CommentViewModel) mViewModel).setAnonymous(commentHolder.textPraise.isSelected());

                    // The count is recomputed from the server values each time, so repeated taps
                    // never drift: with likeNums 10 and like true, deselecting shows 9 and
                    // reselecting shows 10; with like false, selecting shows 11.
                    int praiseCount = deliveryEntity.likeNums;
                    if (deliveryEntity.like) {
                        if (!commentHolder.textPraise.isSelected()) {
                            praiseCount--;
                        }
                    } else {
                        if (commentHolder.textPraise.isSelected()) {
                            praiseCount++;
                        }
                    }

                    commentHolder.textPraise.setText("" + praiseCount);
                });

                commentHolder.btnConfirm.setEnabled(!isDeliveryEvaluation);
                // The bar value is scaled by 10 and truncated by intValue, so 4.5 stars is sent as
                // 45.
                ViewClicks.clicks(commentHolder.btnConfirm).subscribe(view12-> {
                    setProgressVisible(true);
                    ((CommentViewModel) mViewModel).setAnonymous(commentHolder.textPraise.isSelected());
                    //乘10
                    ((CommentViewModel) mViewModel).setScore(new BigDecimal(commentHolder.ratingBar.getScore()).
                            multiply(new BigDecimal(10)).intValue());
                    ((CommentViewModel) mViewModel).submitDelivery();
                });
            }
        }
    }

    /**
     * A null or empty list hides the product section; otherwise the click handler is installed and
     * the rows are rebuilt.
     */
    private void bindProducts(List<OrderCommentProductEntity> productEntities) {
        if (goodsHolder != null) {
            if (productEntities == null || productEntities.size() == 0) {
                goodsHolder.itemView.setVisibility(View.GONE);
            } else {
                goodsHolder.itemView.setVisibility(View.VISIBLE);
                goodsHolder.setOnCommentClickListener(view-> {
                    // Each show button carries its product as its tag. The three extras match what
                    // CommentShowOrderFragment reads in onAttach, and 1109 is the code checked in
                    // onActivityResult.
                    if (view.getTag() != null && view.getTag() instanceof OrderCommentProductEntity) {
                        OrderCommentProductEntity productEntity = (OrderCommentProductEntity) view.getTag();
                        IntentBuilder.create()
                                .putStringExtra("KEY_ID", ((CommentViewModel) mViewModel).getOrderId())
                                .putStringExtra("KEY_CODE", productEntity.productCode)
                                .putStringExtra("KEY_DATA", productEntity.proLogo)
                                .startFragmentFromFragment(this, CommentShowOrderFragment.class, 1109);

                    }
                });

                goodsHolder.createProduct(productEntities);
            }
        }
    }

    /**
     * Inflated against containerLayout so its layout params apply, but not attached by inflate,
     * which would then return the container instead of the card.
     */
    public CommentViewHolder createCommentHolder() {
        View v = getLayoutInflater(null).inflate(R.layout.view_order_comment_layout, containerLayout, false);
        containerLayout.addView(v);
        return new CommentViewHolder(v);
    }

    public CommentGoodsViewHolder createGoodsHolder() {
        View v = getLayoutInflater(null).inflate(R.layout.item_goods_list_layout, containerLayout, false);
        containerLayout.addView(v);
        return new CommentGoodsViewHolder(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CommentShowOrderFragment sets RESULT_OK on its activity after a successful submission;
        // any other code or result leaves the screen as it is.
        if (requestCode == 1109 && resultCode == Activity.RESULT_OK) {
            setProgressVisible(true);
            mViewModel.loadOrderComment();
        }
    }
}
