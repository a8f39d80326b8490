/*
 * Coupon-centre container: a toolbar with back navigation and title, plus a ViewPager holding a
 * single GetCouponListFragment, with the tab strip hidden. GetCouponViewModel supplies two
 * streams: errors raise a dialog that closes the screen unless retry was chosen, and each
 * coupon-centre list rebuilds the pager through showCoupons.
 */
package com.oblafen.ui.user.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.entity.CouponCenterEntity;
import com.oblafen.ui.R;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.TabLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class GetCouponTabFragment extends BaseLiveDataFragment<GetCouponViewModel> {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Set by the retry button and read by the dismiss listener; every new error clears it first,
     * so a dialog always starts out ready to finish the screen.
     */
    private boolean retryPending;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(GetCouponViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // 返回按钮
        mToolbar.setNavigationOnClickListener(v -> finish());
        TabLayoutUtil.setTabSpacing(tabLayout, DensityUtil.dpToPx(16.0F));

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // 优惠券标题
        mToolbar.setTitle(R.string.text_discount_coupon_centre);
        mViewModel.getErrorLiveData().observe(this, info -> {
            retryPending = false;
            BizAlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage(info != null && !TextUtils.isEmpty(info.message) ? info.message : "未知错误！");
            builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                dialog.dismiss();
                retryPending = false;
            });
            builder.setNegativeButton(R.string.btn_re, (dialog, which) -> {
                dialog.dismiss();
                retryPending = true;
            });
            builder.setOnDismissListener(dialog -> {
                // Both buttons dismiss the dialog; only a dismiss after the retry button keeps the
                // screen open, and the confirm button, a back press or any other dismiss finishes
                // it.
                if (!retryPending) {
                    finish();
                }
            });
            builder.show();
        });
        mViewModel.getCouponsLiveData().observe(this, couponCenterEntities -> {
            setProgressVisible(false);
            showCoupons(couponCenterEntities);
        });

        // Builds the pager once at once without waiting for the view model; each later emission
        // builds it again with a new adapter and a new list fragment.
        showCoupons(CollectionUtils.newArrayList());
        tabLayout.setVisibility(View.GONE);  // 隐藏掉顶部分类Tab
    }

    /**
     * The coupons argument does not affect the pages built: there is always one page with an empty
     * title holding a new GetCouponListFragment without arguments.
     */
    protected void showCoupons(ArrayList<CouponCenterEntity> coupons) {
        List<String> titleList = CollectionUtils.newArrayList();
        List<Fragment> fragments = CollectionUtils.newArrayList();

        titleList.add("");
        fragments.add(new GetCouponListFragment());

        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titleList));
        // The limit equals the page count, so every page stays alive while off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAnimationCacheEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // Three or fewer tabs are laid out fixed and more scroll; with one page the mode is always
        // fixed.
        tabLayout.setTabMode(tabLayout.getTabCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

        try {
            // The "KEY_TYPE" intent extra selects the starting page, 0 when absent; any exception,
            // such as a missing host activity, is ignored and the pager stays on its current page.
            int type = getBaseActivity().getIntent().getIntExtra("KEY_TYPE", 0);
            viewPager.setCurrentItem(type, false);
        } catch (Exception e) {
            // do nothing
        }
    }
}
