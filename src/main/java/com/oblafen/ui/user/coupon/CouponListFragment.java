/*
 * Shows one tab of the user's coupons, chosen by the KEY_TYPE argument: UNUSED, which is also used
 * when the argument is missing or empty, USED or EXPIRED. Each type gets its own CouponViewModel,
 * keyed by class name plus type, and its own adapter subclass; any other type finishes the
 * fragment. Loading is lazy: lazyLoad scrolls to the top and, after a short delay, shows progress
 * and starts an automatic refresh whose listener asks the view model for coupons. First-page
 * results replace the list and later pages are appended. A CouponReceivedEvent from EventBus
 * clears the loaded flag and runs lazyLoad again, so the tab reloads.
 */
package com.oblafen.ui.user.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.event.CouponReceivedEvent;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.DateUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CouponView;
import com.oblafen.widget.refresh.RefreshHelper;

import de.greenrobot.event.EventBus;

public class CouponListFragment extends BaseLazyFragment<CouponViewModel> {

    /**
     * Null until onViewCreated picks an adapter for couponType.
     */
    CouponAdapter adapter;
    private RefreshHelper refreshLayout;
    /**
     * Set in onAttach from the arguments; after that it always holds a non-empty value.
     */
    private String couponType = null;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            couponType = getArguments().getString("KEY_TYPE");
        }
        if (TextUtils.isEmpty(couponType)) {
            couponType = "UNUSED";
        }
        // The key joins the canonical class name with the type, for example the class name
        // followed by USED, so each tab keeps its own view model and paging state.
        initViewModel(CouponViewModel.class, getClass().getCanonicalName() + couponType, true);
        // Passed before any load so every request the view model makes is filtered by this tab's
        // type.
        mViewModel.setStatus(couponType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_coupon_list_layout,
                container, false);
        // Built in onCreateView, so it already exists when onViewCreated attaches the adapter and
        // listeners.
        refreshLayout = new RefreshHelper();
        refreshLayout.bindView(view);
        refreshLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(true);
        // Bound after inflation so the @OnClick handler for the redemption-centre view is wired;
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment while
        // it has a view.
        EventBus.getDefault().register(this);
        // USED and EXPIRED rows share one layout with a greyed coupon view; UNUSED rows use the
        // full layout with a use button.
        if ("UNUSED".equals(couponType)) {
            adapter = new CouponAdapter();
        } else if ("USED".equals(couponType)) {
            adapter = new UsedCouponAdapter();
        } else if ("EXPIRED".equals(couponType)) {
            adapter = new ExpiredCouponAdapter();
        }
        // Only a non-empty KEY_TYPE other than the three known types reaches this branch.
        if (adapter == null) {
            finish();
        } else {
            refreshLayout.setAdapter(adapter);
            // Both indicators are stopped as soon as the request starts; the LiveData observers
            // stop them again when data arrives.
            refreshLayout.setOnRefreshListener(refreshlayout -> {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mViewModel.loadCoupons();
            });
            refreshLayout.setOnLoadMoreListener(refreshlayout -> {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mViewModel.loadMoreCoupons();
            });
            // The owner is the fragment, which outlives its view, so existing observers are
            // removed first. Otherwise each recreated view would add another observer and handle
            // every delivery more than once.
            mViewModel.getCouponListLiveData().removeObservers(this);
            mViewModel.getCouponListLiveData().observe(this, coupons -> {
                setProgressVisible(false);
                // Marks the lazy load as done, so the base fragment does not load again on its own
                // until the flag is cleared.
                setHasLoaded(true);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (adapter != null) {
                    adapter.setNewData(coupons);
                }
            });

            mViewModel.getMoreCouponListLiveData().removeObservers(this);
            mViewModel.getMoreCouponListLiveData().observe(this, coupons -> {
                setProgressVisible(false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (adapter != null) {
                    adapter.addData(coupons);
                }
            });

            adapter.setOnItemClickListener((adapter, cView, i) -> {
                CouponEntity coupon;
                coupon = (CouponEntity) adapter.getItem(i);
                if (coupon == null) {
                    return;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus here to match the registration in onViewCreated; the unbind
        // also clears the redemption-centre click listener.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void error(String errorMessage) {
        // Stops both indicators so a failed request does not leave a spinner running.
        super.error(errorMessage);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    @OnClick(R.id.coupon_redemption_centre)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coupon_redemption_centre:
                IntentBuilder.create().startFragment(getActivity(), GetCouponListFragment.class);
                break;
        }
    }

    /**
     * Binds a CouponEntity into a coupon card. The no-argument constructor uses the layout for
     * unused coupons, and the layout constructor lets subclasses reuse the same binding with
     * another row layout.
     */
    public class CouponAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {
        public CouponAdapter() {
            super(R.layout.item_discount_coupon_unused);
        }

        public CouponAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponEntity item) {
            bindCoupon(helper, item);

        }

        protected void bindCoupon(BaseViewHolder helper, CouponEntity item) {
            CouponView couponView = helper.getView(R.id.coupon_view);
            couponView.bindValue(item.faceValue + "", item.discountType);
            couponView.setPromotionTypeCode(item.discountType);
            couponView.setCouponLimit(item.couponLimitDesc + "");
            TextView useTipView = helper.getView(R.id.text_use_tip);
            // getView returns null when the row layout has no view with that id, so these optional
            // views are checked before use.
            if (useTipView != null) {
                useTipView.setText("");
            }
            helper.setText(R.id.text_title, item.couponName == null ? "" : item.couponName);
            helper.setText(R.id.text_use_condition, item.simpleUsageDesc == null ? "" : item.simpleUsageDesc);
            TextView tvTime = helper.getView(R.id.text_time);
            if (tvTime != null) {
                // Start and end of validity are printed as yyyy-MM-dd joined by a tilde.
                tvTime.setText(DateUtils.format(item.validitySdate.longValue(), "yyyy-MM-dd") + "~" + DateUtils.format(item.validityEdate.longValue(), "yyyy-MM-dd"));
            }
            helper.setText(R.id.text_use_limit, item.vendorName == null ? "" : item.vendorName);
            helper.setText(R.id.text_use_content, item.couponLimitTypeName == null ? "" : item.couponLimitTypeName);
            TextView tvUse = helper.getView(R.id.btn_use);
            TextView tvProblem = helper.getView(R.id.text_problem_explain);
            // tvContent, tvProblem and imageExpand are used without a null check, so every row
            // layout given to this adapter must contain them.
            TextView tvContent = helper.getView(R.id.text_content);
            tvContent.setText(item.couponLimitTypeNameA==null?"":item.couponLimitTypeNameA+"");
            tvProblem.setText(item.couponLimitTypeNameDesc == null ? "" : item.couponLimitTypeNameDesc);
            ImageView imageExpand = helper.getView(R.id.image_expand);
            // The expand arrow is shown only when there is explanatory text to reveal.
            imageExpand.setVisibility(TextUtils.isEmpty(item.couponLimitTypeNameDesc) ? View.GONE : View.VISIBLE);
            ViewClicks.clicks(imageExpand).subscribe(aVoid -> {
                // Toggles the detail texts. Collapsed, they are shown and the arrow is turned to
                // 270 degrees; expanded, they are hidden and it returns to 90.
                // notifyDataSetChanged then rebinds the rows.
                if(tvProblem.getVisibility()==View.GONE){
                    tvProblem.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    imageExpand.setRotation(270);
                }else{
                    tvProblem.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    imageExpand.setRotation(90);
                }
                notifyDataSetChanged();
            });
            if(tvUse!=null) {
                // Before opening the search screen, the coupon's depot code is set on the shared
                // UserModel instance, and the coupon's type id and limit are passed as search
                // parameters.
                ViewClicks.clicks(tvUse).subscribe(aVoid -> {
                    UserModel.getInstance().setDepotCode(item.depotCode);
                    SearchActivity.startWithParams(helper.itemView.getContext(), 30, item.couponTypeId, "优惠券", item.couponLimit);
                });
            }
        }

    }

    /**
     * Used coupons share the greyed layout with expired ones: the coupon view is disabled and the
     * expand arrow is hidden.
     */
    public class UsedCouponAdapter extends CouponAdapter {

        public UsedCouponAdapter() {
            super(R.layout.item_discount_coupon_used_or_expired);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponEntity item) {
            bindCoupon(helper, item);
        }

        @Override
        protected void bindCoupon(BaseViewHolder helper, CouponEntity coupon) {
            // The base binding runs first, so the hidden arrow and disabled state override what it
            // set.
            super.bindCoupon(helper, coupon);
            ((CouponView) helper.getView(R.id.coupon_view)).setDisabled();
            ImageView imageExpand = helper.getView(R.id.image_expand);
            imageExpand.setVisibility(View.GONE);
        }

    }

    /**
     * Same display as UsedCouponAdapter: the coupon view is disabled and the expand arrow is
     * hidden.
     */
    public class ExpiredCouponAdapter extends CouponAdapter {
        public ExpiredCouponAdapter() {
            super(R.layout.item_discount_coupon_used_or_expired);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponEntity item) {
            bindCoupon(helper, item);
        }

        @Override
        protected void bindCoupon(BaseViewHolder helper, CouponEntity coupon) {
            // Called first for the same reason as in UsedCouponAdapter, so the overrides below
            // win.
            super.bindCoupon(helper, coupon);
            ((CouponView) helper.getView(R.id.coupon_view)).setDisabled();
            ImageView imageExpand = helper.getView(R.id.image_expand);
            imageExpand.setVisibility(View.GONE);
        }
    }

    @Override
    public void lazyLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.getRecyclerView().getLayoutManager().scrollToPosition(0);
        refreshLayout.getContentView().postDelayed(() -> {
            setProgressVisible(true);
            refreshLayout.autoRefresh();
        }, 400);
    }
    /**
     * EventBus calls methods with this name on the main thread while the fragment is registered,
     * that is, between onViewCreated and onDestroyView.
     */
    public void onEventMainThread(CouponReceivedEvent couponReceivedEvent) {
        // Clears the loaded flag before reloading so the tab is treated as not yet loaded and
        // fetches coupons again.
        setHasLoaded(false);
        lazyLoad();
    }

}
