/*
 * Hosts a two-tab picker whose first page shows fixed text for immediate delivery and whose second
 * page holds the scheduled time picker. Arguments read in onAttach are forwarded to both child
 * pages when the view is built. A page-change listener keeps currentPage in step with the pager.
 * On confirm, a pick on the scheduled page is checked against depot business hours and a five-day
 * window from timeTag; otherwise, or once checks pass, it reloads the preview through the shared
 * view model and removes itself.
 */
package com.oblafen.ui.order.preview.deliverytime;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.preview.PreviewViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.TabLayoutUtil;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class UseDeliveryTimeFragment extends BaseLiveDataFragment implements FragmentBackHelper{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    protected List<String> tabTitles;
    private FragmentAdapter adapter;
    private DeliveryTimeFragment deliveryFragment;
    private PreviewViewModel viewModel;
    private DepotEntity depot;
    /**
     * 0 is the immediate page and 1 the scheduled page; the confirm handler reads it to decide
     * whether to validate.
     */
    private int currentPage = 0;
    /**
     * When false, the pager opens on the scheduled page; a missing argument reads as false.
     */
    private boolean nowOnly;
    private String data;
    private long timeTag = System.currentTimeMillis();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = PreviewViewModel.getViewModel(this);
        if (getArguments() != null) {
            depot = getArguments().getParcelable("KEY_INFO");
            // The default applies only when the key is absent; a stored 0 is passed on unchanged.
            timeTag = getArguments().getLong("KEY_TAG", System.currentTimeMillis());
            nowOnly = getArguments().getBoolean("KEY_BOOLEAN");
            data = getArguments().getString("KEY_DATA");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_timepicker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = findViewById(R.id.tabs);
        TabLayoutUtil.setIndicatorMargin(tabLayout,DensityUtil.dp2px(8.0F));
        viewPager = findViewById(R.id.viewpager);
        fragments = CollectionUtils.newArrayList();
        tabTitles = CollectionUtils.newArrayList();
        NowDeliveryFragment nowDeliveryFragment = new NowDeliveryFragment();
        Bundle nowBundle = new Bundle();
        nowBundle.putString("KEY_DATA",data);
        nowDeliveryFragment.setArguments(nowBundle);
        fragments.add(nowDeliveryFragment);
        deliveryFragment = new DeliveryTimeFragment();
        fragments.add(deliveryFragment);
        Bundle bundle = new Bundle();
        // The child reads these keys in its own onAttach, so they must be set before the adapter
        // adds it.
        bundle.putParcelable("KEY_INFO",depot);
        bundle.putLong("KEY_TAG",timeTag);
        deliveryFragment.setArguments(bundle);
        tabTitles.add("现在送");
        tabTitles.add("预约送");
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
        // With two pages the tabs use fixed mode.
        tabLayout.setTabMode(fragments.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);// 给ViewPager设置适配器
        // Keeps every page's view alive, so the scheduled page's wheels exist whenever confirm
        // reads getSelectedTime.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.printLog("------------onPageSelected:" + position);
                // This is the only place currentPage follows user swipes and tab taps.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(!nowOnly){
            // Set directly as well, so confirm sees the scheduled page even if no page-change
            // callback arrives for this initial selection.
            currentPage = 1;
            viewPager.setCurrentItem(1);
        }
        // Tapping the background of the root view dismisses the picker.
        getView().setOnClickListener(v -> onBackPressed());
        View cancel = findViewById(R.id.btn_cancel);
        View confirm = findViewById(R.id.btn_confirm);
        if(cancel!=null){
            ViewClicks.clicks(cancel).subscribe(v -> dismiss(v));
        }
        if(confirm!=null){
            ViewClicks.clicks(confirm).subscribe(v -> {
                // Only the scheduled page is validated; on the immediate page confirm goes
                // straight to the reload.
                if(currentPage==1&&deliveryFragment!=null){
                    long time = deliveryFragment.getSelectedTime();
                    if(depot!=null){
                        int start = TimeOfDayUtil.toHhmm(depot.getBeginBusiness());
                        int end = TimeOfDayUtil.toHhmm(depot.getEndBusiness());
                        int current = TimeOfDayUtil.toHhmm(time);
                        // HHmm comparison: with business hours 08:00 to 21:30, a pick of 21:45
                        // gives 2145, above 2130, so it is refused and the picker stays open.
                        if(start> current||current>end) {
                            DialogUtils.showMessage(getContext(),"当前时间不在营业范围内！");
                            return;
                        }
                        // selectable window: five days from the reference time
                        if(time<timeTag||time>timeTag+432000000L){
                            // The message names timeTag as the earliest allowed time; returning
                            // keeps the picker open for another choice.
                            DialogUtils.showMessage(getContext(),"您选择的时间货物无法送达，" + "请选择"
                                    + DateUtils.format(timeTag,"yyyy-MM-dd HH:mm") + "之后的时间");
                            return;
                        }
                        if(viewModel!=null){
                        }
                    }
                }
                // Reached for the immediate page, for a scheduled pick with no depot, or after
                // both checks pass.
                setProgressVisible(true);
                viewModel.loadPreview();
                dismiss(null);
            });
        }
    }

    /**
     * Removes this fragment from the activity's fragment manager with a fade-out exit;
     * commitAllowingStateLoss lets it run even after state was saved. The argument is ignored so
     * it can serve directly as a click consumer.
     */
    private void dismiss(Object v) {
        getBaseActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.alpha_out)
                .remove(this).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        if (isVisible()){
            dismiss(null);
            return true;
        }
        return false;
    }
}
