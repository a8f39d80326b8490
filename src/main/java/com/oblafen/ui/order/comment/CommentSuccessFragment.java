/*
 * Shows the screen that follows a submitted comment: a header banner with an optional promotion
 * button, a guess-you-like title, and a two-column grid of recommended products that can be added
 * to the cart. The promotion comes from the host activity's intent under KEY_INFO and is read in
 * onAttach, so it is known by the time onViewCreated decides whether to show the confirm button.
 * onViewCreated builds the headers first, which assigns headViewHolder before anything uses it. It
 * then registers the observers and only then starts loadRecommend. Recommended products arrive
 * through CommentSuccessViewModel, while cart updates and cart errors from CartViewModel only
 * redraw the grid and hide the progress indicator.
 */
package com.oblafen.ui.order.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.InitModel;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.GridRecommendProductAdapter;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.user.sign.SignSuccessFragment;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.refresh.RefreshHelper;
import com.oblafen.widget.decoration.GridSpacingItemDecoration;

import java.math.BigDecimal;

public class CommentSuccessFragment extends BaseLiveDataFragment<CommentSuccessViewModel>{
    private ProductAdapter productAdapter;

    private RefreshHelper recyclerHelper;
    /**
     * Assigned by createHeaderView during onViewCreated and null before that, which is why the
     * promotion check tests it.
     */
    HeadViewHolder headViewHolder;

    private CartViewModel cartViewModel;
    private LinearLayout topContainer;
    /**
     * Null when the activity was started without a KEY_INFO extra; in that case the confirm button
     * stays hidden.
     */
    private SignPromotionEntity promotionInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CommentSuccessViewModel.class);
        cartViewModel = CartViewModel.obtainForFragment(this);
        // Taken from the host activity's intent rather than from this fragment's arguments, and
        // later passed on as an argument to SignSuccessFragment.
        promotionInfo = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topContainer = view.findViewById(R.id.ll_top);
        recyclerHelper = new RefreshHelper();
        recyclerHelper.bindView(view);
        setTitle("评价成功");
        productAdapter = new GridRecommendProductAdapter(R.layout.item_comment_success_product_grid_layout, cartViewModel);
        recyclerHelper.setAdapter(productAdapter);
        // Order matters here: the banner header goes above the guess-like header, and creating it
        // assigns headViewHolder, which the promotion check and the banner image loading below
        // depend on.
        topContainer.addView(createHeaderView());
        topContainer.addView(createGuessLikeHeader());
        // The span count of 2 matches the two-column GridLayoutManager set below, and the 6dp side
        // padding on the RecyclerView pairs with this 6dp spacing.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(2, DensityUtil.dpToPx(6.0F), DensityUtil.dpToPx(6.0F));
        recyclerHelper.getRecyclerView().setPadding(DensityUtil.dpToPx(6.0F), 0, DensityUtil.dpToPx(6.0F), 0);
        recyclerHelper.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerHelper.getRecyclerView().setBackgroundResource(R.color.color_background);
        recyclerHelper.getRecyclerView().setFocusableInTouchMode(false);
        recyclerHelper.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerHelper.getRecyclerView().addItemDecoration(gridSpacingItemDecoration);

        // createHeaderView hid the confirm button, so it becomes visible only when a promotion was
        // supplied.
        if (promotionInfo != null && headViewHolder != null) {
            headViewHolder.mBtnConfirm.setVisibility(View.VISIBLE);
            headViewHolder.mBtnConfirm.setOnClickListener(view1 -> {
                SignSuccessFragment signSuccessFragment = new SignSuccessFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_INFO", promotionInfo);
                signSuccessFragment.setArguments(bundle);
                // SignSuccessFragment is added on top of the whole activity content instead of
                // replacing this fragment. commitAllowingStateLoss lets the commit go through even
                // after the activity state has been saved.
                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .add(android.R.id.content, signSuccessFragment, SignSuccessFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            });
        }

        // Each new list replaces the grid's data and jumps back to the first item; this also hides
        // the progress indicator that was shown before loadRecommend.
        mViewModel.getRecommendLiveData().observe(this, productEntities -> {
            setProgressVisible(false);
            if (productAdapter != null) {
                productAdapter.setNewData(productEntities);
                recyclerHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
            }
        });

        // Cart changes and cart errors leave the list unchanged and only rebind every product
        // cell.
        cartViewModel.getCartLiveData().observe(this, cartEntity -> {
            setProgressVisible(false);
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        });

        cartViewModel.getErrorLiveData().observe(this, restError -> {
            setProgressVisible(false);
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        });

        // The banner image and its click target both come from InitModel. With no image
        // configured, the banner gets no image and no click listener, and a click while the URL is
        // empty does nothing.
        String signSuccessImg = InitModel.getInstance().getCommentSuccessFinishImage();
        if (!TextUtils.isEmpty(signSuccessImg)) {
            Glide.with(headViewHolder.mIcon).load(OssImageHelper.getOssImageUri(signSuccessImg)).into(headViewHolder.mIcon);
            headViewHolder.mIcon.setOnClickListener(view12 -> {
                String url = InitModel.getInstance().getCommentSuccessFinishUrl();
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.open(getContext(), url);
                }
            });
        }
        // The progress indicator is hidden again by the recommend observer or by error().
        setProgressVisible(true);
        mViewModel.loadRecommend();
    }

    @Override
    public void error(String message) {
        // Hides the progress indicator when an error is reported, so it does not stay on after a
        // failed request.
        setProgressVisible(false);
    }

    /**
     * Holds the header's banner image, title and confirm button. Its fields are looked up with
     * findViewById in their initializers, which run after the super constructor has received
     * itemView.
     */
    static class HeadViewHolder extends BaseViewHolder {
        @BindView(R.id.icon)
        ImageView mIcon = (ImageView) findViewById(R.id.icon);
        @BindView(R.id.tv_title)
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        @BindView(R.id.btn_confirm)
        TextView mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);

        HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.view_top_of_comment_success_layout, topContainer, false);
        headViewHolder = new HeadViewHolder(view);
        headViewHolder.mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner keeps a 280:750 height-to-width ratio based on the screen width: width × 280
        // / 750, rounded half-up to one decimal and then truncated by intValue. A 1080-pixel-wide
        // screen gives 302400 / 750 = 403.2, so 403; a 720-pixel screen gives 268.8, so 268.
        int adHeight = new BigDecimal(headViewHolder.mIcon.getContext().getResources().getDisplayMetrics().widthPixels).multiply(new BigDecimal(280))
                .divide(new BigDecimal(750), 1, 4).intValue();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(headViewHolder.mIcon.getContext().getResources().getDisplayMetrics().widthPixels,
                adHeight);
        headViewHolder.mIcon.setLayoutParams(layoutParams);
        // Hidden by default; onViewCreated shows it only when a promotion is present.
        headViewHolder.mBtnConfirm.setVisibility(View.GONE);
        return view;
    }

    private View createGuessLikeHeader() {
        View view = getLayoutInflater().inflate(R.layout.item_guess_like_header_layout, topContainer, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
