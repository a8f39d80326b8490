/*
 * Shows one coupon's detail and lets the user claim it. The coupon arrives as a Parcelable under
 * "KEY_INFO" in the host activity's intent and is read in onAttach. onViewCreated closes the
 * screen when the coupon is missing; otherwise showCouponDetail fills the price, name, validity
 * dates, limit type, claim progress, countdown and claim button. Claiming goes through a login
 * dialog to GetCouponChildViewModel.receiveCoupon, and the LiveData observer handles what follows
 * a successful claim.
 */
package com.oblafen.ui.user.coupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.event.CouponReceivedEvent;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountTimeView;
import com.oblafen.widget.CouponView;

import de.greenrobot.event.EventBus;

/**
 * 我的-领取优惠券详细
 */
public class GetCouponDetailFragment extends BaseLiveDataFragment<GetCouponChildViewModel> {


    @BindView(R.id.text_price)
    TextView mTextPrice;
    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.textView35)
    TextView mTextView35;
    @BindView(R.id.text_time)
    TextView mTextTime;
    @BindView(R.id.text_type)
    TextView mTextType;
    @BindView(R.id.dashview)
    DashView mDashview;
    @BindView(R.id.guideline9)
    Guideline mGuideline9;
    @BindView(R.id.textView38)
    TextView mClaimedLabel;
    @BindView(R.id.textView39)
    TextView mTextView39;
    @BindView(R.id.text_percent)
    TextView mTextPercent;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.text_get)
    TextView mTextGet;
    @BindView(R.id.textView42)
    TextView mCountdownLabel;
    @BindView(R.id.tv_count_time)
    CountTimeView mTvCountTime;
    @BindView(R.id.text_desc)
    TextView mTextDesc;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private CouponEntity coupon;
    private boolean mReceiving;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(GetCouponChildViewModel.class);
        // Read before any view exists; a missing extra leaves coupon null, which onViewCreated
        // handles.
        coupon = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_coupon_detail_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.text_discount_coupon_detail);
        if (coupon == null) {
            // Without a coupon there is nothing to show, and showCouponDetail would dereference
            // null.
            finish();
            return;
        }

        showCouponDetail();
        // The reload at the countdown's end hides the progress and shows this coupon as the
        // loaded list now holds it.
        mViewModel.getCouponListLiveData().observe(getViewLifecycleOwner(), list -> {
            setProgressVisible(false);
            for (CouponEntity item : list) {
                if (TextUtils.equals(item.couponTypeId, coupon.couponTypeId)) {
                    coupon = item;
                    showCouponDetail();
                }
            }
        });
    }

    private void showCouponDetail() {
        // Discount coupons show the formatted value followed by "折"; all others show it after a
        // "￥" sign.
        if ("DISCOUNT".equals(coupon.discountType)) {
            mTextPrice.setText(CouponView.formatFaceValue(coupon.faceValue + "", coupon.discountType) + "折");
        } else {
            mTextPrice.setText("￥" + CouponView.formatFaceValue(coupon.faceValue + "", coupon.discountType));
        }

        mTextName.setText(coupon.couponName == null ? "" : coupon.couponName);
        // Start and end dates are parsed to longs, each printed as yyyy.MM.dd, and joined as
        // start-end.
        long startLong = DensityUtil.parseLong(coupon.validitySdate);
        long endLong = DensityUtil.parseLong(coupon.validityEdate);
        mTextTime.setText(DateUtils.formatDate(startLong, "yyyy.MM.dd") + "-" + DateUtils.formatDate(endLong, "yyyy.MM.dd"));

        mTextType.setText(coupon.couponLimitTypeDesc == null ? "" : coupon.couponLimitTypeDesc);

        // Stops any running countdown before it is set up again or hidden.
        mTvCountTime.stop();
        long countDown = DensityUtil.parseLong(coupon.countDown);
        if (countDown > 0) {
            mTvCountTime.setVisibility(View.VISIBLE);
            mCountdownLabel.setVisibility(View.VISIBLE);
            // countDown is taken as seconds and coupon.ts as milliseconds: ts 1,000,000 with
            // countDown "60" gives an end time of 1,060,000.
            countDown = coupon.ts + countDown * 1000;
            // When the countdown ends, the progress indicator is shown and the coupon list is
            // reloaded through the view model; the list observer in onViewCreated shows the
            // result.
            mTvCountTime.setup(TimeUtils.getCountDownStyle(mTvCountTime.getContext()), countDown, () -> {
                setProgressVisible(true);
                mViewModel.loadCoupons();
            });
            mTvCountTime.start();
        } else {
            mTvCountTime.setVisibility(View.GONE);
            mCountdownLabel.setVisibility(View.GONE);
        }

        mTextPercent.setText(coupon.getProgress() + "%");
        mProgressBar.setProgress(coupon.getProgress());

        mTextGet.setEnabled(false);
        mTextPercent.setEnabled(false);
        // The three checks leave one outcome. With stock left, a claimable coupon enables the
        // button, and an already claimed one shows "已领取" disabled. With no stock the button shows
        // "已抢完" disabled, whatever canReceive is. mTextPercent is enabled in step with mTextGet.
        if (coupon.canReceive && coupon.remaining > 0) {
            mTextGet.setEnabled(true);
            mTextPercent.setEnabled(true);
            mTextGet.setText("立即领取");
        }
        if (!coupon.canReceive && coupon.remaining > 0) {
            mTextPercent.setEnabled(false);
            mTextGet.setEnabled(false);
            mTextGet.setText("已领取");
        }
        if (coupon.remaining <= 0) {
            mTextPercent.setEnabled(false);
            mTextGet.setEnabled(false);
            mTextGet.setText("已抢完");
        }

        // The lambda given to createLoginDialog shows the progress indicator and sends the claim
        // request for this coupon's couponTypeId.
        ViewClicks.clicks((View) mTextGet).subscribe(click -> UserModel.getInstance().createLoginDialog(getContext(), () -> {
            setProgressVisible(true);
            mReceiving = true;
            mViewModel.receiveCoupon(coupon.couponTypeId, () -> mReceiving = false);
        }));

        // Observed with the fragment as lifecycle owner. On success it hides the progress, sets
        // RESULT_OK on the activity, broadcasts a CouponReceivedEvent and opens SearchActivity
        // with this coupon's couponTypeId and couponLimit.
        mViewModel.getReceiveResultLiveData().removeObservers(this);
        mViewModel.getReceiveResultLiveData().observe(this, result -> {
            if (!mReceiving) {
                return;
            }
            mReceiving = false;
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            EventBus.getDefault().post(new CouponReceivedEvent());
            SearchActivity.startWithParams(getContext(), 30, coupon.couponTypeId,
                    "优惠券", coupon.couponLimit);
        });

        mTextDesc.setText(coupon.description == null ? "" : coupon.description);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view hierarchy is gone.
        unbinder.unbind();
    }
}
