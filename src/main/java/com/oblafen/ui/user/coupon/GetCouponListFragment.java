/*
 * Shows the coupon-centre list as a pull-to-refresh RecyclerView whose rows are bound from
 * CouponEntity objects, with GetCouponChildViewModel doing the loading and receiving. Coupons
 * passed in the arguments appear at once, and the view model then starts at page 2. The automatic
 * refresh at the end of onViewCreated asks the view model to load, and each list it emits replaces
 * the adapter data. A row's button either receives the coupon through the view model or opens
 * SearchActivity for a coupon already received. A successful receive posts CouponReceivedEvent,
 * marks the host result OK and refreshes, and an expiring row countdown or an OK result for
 * request 1102 reloads the list.
 */
package com.oblafen.ui.user.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.event.CouponReceivedEvent;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.LogUtils;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountTimeView;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GetCouponListFragment extends BaseLiveDataFragment<GetCouponChildViewModel> {

    private RefreshHelper refreshHelper;
    /**
     * Created in onViewCreated, so it is null before that; the list observer checks for null
     * before using it.
     */
    CouponListAdapter adapter = null;
    /**
     * Optional preloaded rows from the "KEY_LIST" argument; null when the fragment is created
     * without arguments, as GetCouponTabFragment does.
     */
    private ArrayList<CouponEntity> coupons;
    /**
     * From the "KEY_ID" argument and passed to the view model as its category id; it stays null
     * without arguments.
     */
    private String sourceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Appending toString() to the class name gives each fragment instance its own view-model
        // key, so two list fragments never share one GetCouponChildViewModel.
        initViewModel(GetCouponChildViewModel.class, getClass().getCanonicalName() + toString(), true);
        observeErrorLiveData(mViewModel);
        if (getArguments() != null) {
            coupons = getArguments().getParcelableArrayList("KEY_LIST");
            sourceId = getArguments().getString("KEY_ID");
        }

        // A non-empty preloaded list counts as page 1, so paging continues at page 2; with no list
        // the view model keeps its own starting page.
        if (coupons != null && coupons.size() > 0) {
            mViewModel.setPageIndex(2); // 已有传入的数据时从第二页开始请求
        }
        mViewModel.setCategoryId(sourceId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // RefreshHelper takes over the inflated layout's refresh and RecyclerView parts; it must
        // be bound here before onViewCreated sets the adapter on it.
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        refreshHelper = new RefreshHelper();
        refreshHelper.bindView(view);
        refreshHelper.setLoadMoreEnabled(true);
        refreshHelper.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_discount_coupon_centre);
        adapter = new CouponListAdapter();
        refreshHelper.setAdapter(adapter);

        if (coupons != null && coupons.size() > 0) {
            // Preloaded coupons are visible at once, until the first loaded list arrives and
            // replaces them.
            adapter.setNewData(coupons);
        }
        // 下拉刷新
        refreshHelper.setOnRefreshListener(refreshLayout -> {
            // The pull indicator is closed immediately instead of waiting for the load; the list
            // observer closes it again when data arrives.
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            ((GetCouponChildViewModel) mViewModel).loadCoupons();
        });

        // 获得优惠券列表
        ((GetCouponChildViewModel) mViewModel).getCouponListLiveData().observe(getViewLifecycleOwner(), list -> {
            // Each emitted list replaces all adapter data through setNewData rather than
            // appending, and it also hides the progress overlay that reloadCoupons shows.
            setProgressVisible(false);
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            if (adapter != null) adapter.setNewData(list);
        });

        // 领取优惠券 回调
        ((GetCouponChildViewModel) mViewModel).getReceiveResultLiveData().observe(getViewLifecycleOwner(), result -> {
            // Only a true result is handled; a false result takes no action in this observer.
            if (result) {
                EventBus.getDefault().post(new CouponReceivedEvent());
                getActivity().setResult(Activity.RESULT_OK);
                BizAlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
                builder.setMessage("优惠券领取成功！");
                builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> dialog.dismiss());
                builder.setOnDismissListener(dialog -> {

                });
                builder.show();
                // Rebinds the rows so the coupon whose canReceive was cleared on tap now shows the
                // "use" state.
                adapter.notifyDataSetChanged();

                refreshHelper.finishRefresh();
                refreshHelper.finishLoadMore();
                // Jumps to the top first, then refreshes 500 ms later through autoRefresh, which
                // runs the refresh listener and so calls loadCoupons.
                refreshHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
                refreshHelper.getRecyclerView().postDelayed(() -> refreshHelper.autoRefresh(), 500L);
            }
        });

        adapter.setOnItemClickListener((adapter1, view1, position) -> {
        });

        // Starts the first load through the refresh listener, so even preloaded data gets replaced
        // by what the view model emits.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1102 with RESULT_OK is handled: the OK result is passed on to the host
        // activity before the list is reloaded.
        if (1102 == requestCode && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            reloadCoupons();
        }
    }

    /**
     * Shared by onActivityResult and the row countdowns; it shows the full progress overlay rather
     * than the pull indicator, and the list observer hides it again.
     */
    private void reloadCoupons() {
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        setProgressVisible(true);
        mViewModel.loadCoupons();
    }

    /**
     * Rows use item_new_coupon_list_layout, and every bind goes through bindCoupon, which resets
     * each view it touches because holders are reused.
     */
    class CouponListAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {

        public CouponListAdapter() {
            super(R.layout.item_new_coupon_list_layout);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CouponEntity entity) {
            bindCoupon(baseViewHolder, entity);
        }

        /**
         * Sets title, vendor, validity, face value and usage rule, then picks the button state,
         * wires the receive and expand taps, and restarts the row countdown.
         */
        protected void bindCoupon(BaseViewHolder holder, CouponEntity entity) {
            ProgressBar progressBar = holder.getView(R.id.progressview);  // 进度条
            TextView problemExplain = holder.getView(R.id.text_problem_explain); // 使用规则
            TextView countView = holder.getView(R.id.textView51); // 已领的百分比
            ImageView expandView = holder.getView(R.id.image_expand); // 展开折叠查看全部规则 箭头
            ImageView goneView = holder.getView(R.id.imageView10);  // 抢光了
            AppCompatImageView faceview = holder.getView(R.id.coupon_view);  // 优惠券icon

            Glide.with(faceview).load(OssImageHelper.getOssImageUri(entity.couponIcon))
                    .apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform().placeholder(R.mipmap.imagecoupon_juan)).into(faceview);
            // Cleared on every bind so a reused holder never keeps an earlier row's tip.
            holder.setText(R.id.text_use_tip, "");
            holder.setText(R.id.text_title, entity.couponName == null ? "" : entity.couponName); // 优惠券标题
            holder.setText(R.id.text_use_condition, entity.vendorName == null ? "" : entity.vendorName); // 使用门槛
            holder.setText(R.id.text_time, "" + entity.couponLimitDesc); // 有效期

            // 优惠券面值
            if ("CASH_PAYBACK".equals(entity.discountType)) {
                // Cash coupons show formatFaceValue's value with the currency view visible;
                // discount coupons append "折" and hide it; any other discountType leaves both
                // views as they were.
                holder.setText(R.id.tv_faceValue, formatFaceValue(entity.faceValue + "", entity.discountType));
                holder.getView(R.id.tv_money).setVisibility(View.VISIBLE);
            } else if ("DISCOUNT".equals(entity.discountType)) {
                holder.setText(R.id.tv_faceValue, formatFaceValue(entity.faceValue + "", entity.discountType) + "折");
                holder.getView(R.id.tv_money).setVisibility(View.GONE);
            }

            // Receivable coupons show the grabbed percentage and progress bar, others show the
            // stamp (抢光了 or 已领取, set below); the remaining checks below can override this.
            if (entity.canReceive) {
                countView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                goneView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                goneView.setVisibility(View.VISIBLE);
            }
            countView.setText("已抢" + entity.getProgress() + "%");
            progressBar.setProgress(entity.getProgress());

            // 使用规则
            if (TextUtils.isEmpty(entity.simpleUsageRule)) {
                ((View) problemExplain.getParent()).setVisibility(View.GONE);
            } else {
                ((View) problemExplain.getParent()).setVisibility(View.VISIBLE);
                problemExplain.setText(entity.simpleUsageRule);
            }

            TextView mTvBtn = holder.getView(R.id.btn_get); // 领取优惠券
            // Starts from a disabled "立即领取" default so a reused holder carries no state from its
            // previous row.
            mTvBtn.setEnabled(false);
            progressBar.setEnabled(false);
            mTvBtn.setText("立即领取");

            // Button states, for example canReceive with remaining 5 gives an enabled white
            // button; canReceive false with remaining 0 matches the next check and shows "去使用";
            // canReceive true with remaining 0 falls to the sold-out branch.
            if (entity.canReceive && entity.remaining > 0) {
                mTvBtn.setVisibility(View.VISIBLE);
                mTvBtn.setEnabled(true);
                progressBar.setEnabled(true);
                mTvBtn.setText("立即领取");
                mTvBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvBtn.setBackgroundResource(R.drawable.bg_button_image);
            }
            // 已领取，去使用
            if (!entity.canReceive && entity.remaining >= 0) {
                progressBar.setEnabled(true);
                mTvBtn.setEnabled(true);
                mTvBtn.setText("去使用");
                mTvBtn.setVisibility(View.VISIBLE);
                goneView.setImageResource(R.mipmap.have_to_receive);
                mTvBtn.setTextColor(getActivity().getResources().getColor(R.color.green_00cc55));
                mTvBtn.setBackgroundResource(R.drawable.bg_button_image_kongxin);
            } else if (entity.remaining <= 0) { // 已领完
                progressBar.setEnabled(false);
                mTvBtn.setEnabled(false);
                mTvBtn.setText("已抢完");
                countView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                goneView.setVisibility(View.VISIBLE);
                goneView.setImageResource(R.mipmap.on_image_qiangguang);
                mTvBtn.setVisibility(View.GONE);
            }

            // 单击“领取优惠券”
            ViewClicks.clicks((View) mTvBtn).subscribe(aVoid -> {
                // The receive or use action runs only inside the callback handed to UserModel's
                // createLoginDialog, and the progress overlay is shown first.
                UserModel.getInstance().createLoginDialog(getContext(), () -> {
                    setProgressVisible(true);

                    if (entity.canReceive && entity.remaining > 0) {
                        // Cleared before the request so that the notifyDataSetChanged after a
                        // successful receive rebinds this row in the "use" state; a failed
                        // request sets it again.
                        entity.canReceive = false;
                        mViewModel.receiveCoupon(entity.couponTypeId, () -> entity.canReceive = true);
                    } else {
                        // For a coupon that can't be received, its depot code is stored on
                        // UserModel, SearchActivity opens with the coupon's type id and limit, and
                        // this screen finishes.
                        UserModel.getInstance().setDepotCode(entity.depotCode);
                        SearchActivity.startWithParams(getContext(), 30, entity.couponTypeId, "优惠券", entity.couponLimit);
                        finish();
                    }

                });
            });
            CountTimeView countTimeView = holder.getView(R.id.tv_count_time);
            countTimeView.setShowDay(false);
            // Stopped before any new setup because a reused holder may still be running the
            // previous row's countdown.
            countTimeView.stop();

            // countDown is taken as seconds from entity.ts: for example "90" gives 90000 ms and an
            // end time of ts + 90000. A zero or negative value hides the timer row, and on expiry
            // the list reloads.
            if (DensityUtil.parseLong(entity.countDown) * 1000L > 0L) {
                ((View) countTimeView.getParent()).setVisibility(View.VISIBLE);
                countTimeView.setTime(TimeUtils.getCurrentTime(countTimeView.getContext()),
                        entity.ts + DensityUtil.parseLong(entity.countDown) * 1000L,
                        () -> reloadCoupons());
                countTimeView.start();
            } else {
                ((View) countTimeView.getParent()).setVisibility(View.GONE);
            }

            // entity.isOpen picks the starting height: all lines plus 24 dp when open, one line
            // plus 24 dp when closed. For example, a 40 px line height, 3 lines and 24 dp worth 72
            // px give 192 px.
            if (entity.isOpen) {  // 展开优惠券规则
                problemExplain.setHeight(problemExplain.getLineHeight() * problemExplain.getLineCount() + DensityUtil.dpToPx(24.0F));
                expandView.setRotation(270);
            } else {
                problemExplain.setHeight(problemExplain.getLineHeight() * 1 + DensityUtil.dpToPx(24.0F));
                expandView.setRotation(90);
            }
            ViewClicks.clicks(expandView).subscribe(aVoid -> {
                LogUtils.printLog(problemExplain.getLineHeight() + "");
                LogUtils.printLog(problemExplain.getLineCount() + "");
                LogUtils.printLog(problemExplain.getLineHeight() + "");
                // The tap flips entity.isOpen, which the rebind below reads again.
                boolean isOpen = entity.isOpen;
                if (isOpen) {
                    problemExplain.setHeight(problemExplain.getLineHeight() * 1 + DensityUtil.dpToPx(24.0F));
                    entity.isOpen = false;
                    expandView.setRotation(90);
                } else {
                    problemExplain.setHeight(problemExplain.getLineHeight() * problemExplain.getLineCount() + DensityUtil.dpToPx(24.0F));
                    entity.isOpen = true;
                    expandView.setRotation(270);
                }
                // Rebinds every row, which runs bindCoupon again for this holder as well.
                notifyDataSetChanged();
            });
        }
    }


    // 格式化优惠券面值
    public String formatFaceValue(String faceValue, String discountType) {
        // Cash values are divided by 100 and discount values by 10, for example "500" becomes
        // "5.0" and "85" becomes "8.5"; a non-numeric faceValue makes Float.parseFloat throw
        // NumberFormatException.
        if ("CASH_PAYBACK".equals(discountType)) return Float.parseFloat(faceValue) / 100.0F + "";
        else return Float.parseFloat(faceValue) / 10.0F + "";
    }

    /**
     * Beyond the base handling, which hides the progress overlay, only the pull indicator is
     * closed; the load-more indicator is left unchanged.
     */
    @Override
    public void error(String info) {
        super.error(info);
        refreshHelper.finishRefresh();
    }
}
