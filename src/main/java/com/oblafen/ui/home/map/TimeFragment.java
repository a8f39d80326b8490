/*
 * Shows a day, hour and minute picker over a shop-map screen. onAttach builds the wheel item lists
 * before onViewCreated hands them to the wheels. Confirm posts the address argument to
 * HomeViewModel's message data, then removes both this fragment and the fragment tagged
 * ShopMapFragment. Cancel removes only this fragment. The map fragment is looked up in
 * onViewCreated, so it must already be added under its simple class name at that point.
 */
package com.oblafen.ui.home.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.home.HomeViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.picker.WheelView;

import java.util.List;

public class TimeFragment extends BaseLiveDataFragment {

    private WheelView dayPicker;
    private WheelView hourPicker;
    private WheelView minutePicker;
    //地址
    private String address;
    /**
     * These lists are filled in onAttach and rebuilt on every attach: five day labels, 24 hours
     * and 60 minutes, each followed by one blank entry.
     */
    List<String> dayItems;
    List<String> hourItems;
    List<String> minuteItems;
    /**
     * Looked up by tag in onViewCreated and removed with this fragment on confirm.
     */
    private Fragment shopMapFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dayItems = CollectionUtils.newArrayList();
        hourItems = CollectionUtils.newArrayList();
        minuteItems = CollectionUtils.newArrayList();
        // Index 0 is today and index 1 is tomorrow, each with a fixed suffix. Indexes 2 to 4 use
        // the weekday name instead.
        for (int i = 0; i < 5; i++) {
            String day;
            if (i == 0) {
                day = DateUtils.format(System.currentTimeMillis(), "MM-dd") + " (今天)";
            } else if (i == 1) {
                // The l suffix makes the day length a long of 86,400,000 ms, so the multiplication
                // cannot overflow int.
                day = DateUtils.format(System.currentTimeMillis() + (1000 * 60 * 60 * 24l), "MM-dd") + " (明天)";
            } else {
                // Day i is i times 24 hours ahead, so i=4 gives four days from now. The replace
                // shortens the weekday prefix in the formatted name.
                day = DateUtils.format(System.currentTimeMillis() + (1000 * 60 * 60 * 24l) * i, "MM-dd (EEEE)").replace("星期", "周");
            }
            dayItems.add(day);
        }

        // One blank entry is added after the real days, and the same is done for hours and minutes
        // below.
        dayItems.add("");

        // Hours run from 0 to 23 and minutes from 0 to 59, and the first item
        // is the default selection.
        for (int i = 0; i <= 23; i++) {
            hourItems.add(i + "时");
        }
        hourItems.add("");

        for (int i = 0; i <= 59; i++) {
            minuteItems.add(i + "分");
        }
        minuteItems.add("");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timepicker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty listener makes the root clickable, so taps on the picker are consumed and
        // don't reach views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A missing or empty KEY_ADDRESS argument leaves address as the empty string, so confirm
        // never posts null.
        if (getArguments() != null) {
            address = getArguments().getString("KEY_ADDRESS");
        }

        if (TextUtils.isEmpty(address)){
            address = "";
        }


        dayPicker = (WheelView) findViewById(R.id.tv_day);
        hourPicker = (WheelView) findViewById(R.id.tv_hour);
        minutePicker = (WheelView) findViewById(R.id.tv_minute);
        View btnCancel = findViewById(R.id.btn_cancel);
        View btnConfirm = findViewById(R.id.btn_confirm);
        ViewClicks.clicks(btnCancel).subscribe(this::onCancel);
        // Confirm posts only the stored address string to HomeViewModel's message data, then
        // closes this picker together with the map fragment.
        ViewClicks.clicks(btnConfirm).subscribe(o -> {
            HomeViewModel homeViewModel = (HomeViewModel)registerViewModel(HomeViewModel.class,false);
            homeViewModel.getMessageData().postValue(address);
            //关闭页面
            closePicker(o,false);
        });

        dayPicker.setItems(dayItems, 0);
        hourPicker.setItems(hourItems, 0);
        minutePicker.setItems(minuteItems, 0);

        // The wheels split the screen width minus 20dp: the day wheel gets a third plus 40dp, and
        // each other wheel gets a third minus 20dp. For example, at 1080px wide and 3px per dp:
        // (1080-60)/3 = 340, so the widths are 460, 280 and 280 px.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(20f)) / 3;
        styleWheel(dayPicker, width + DensityUtil.dp2px(40f));
        styleWheel(hourPicker, width - DensityUtil.dp2px(20f));
        styleWheel(minutePicker, width - DensityUtil.dp2px(20f));
        shopMapFragment = getBaseActivity().getSupportFragmentManager().findFragmentByTag(ShopMapFragment.class.getSimpleName());

    }

    /**
     * Applies the shared width, text size, colours and divider line to each wheel.
     */
    private void styleWheel(WheelView wheel, int width) {
        wheel.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setTextSize(12);
        wheel.setTextColor(getColors(R.color.color_1a1a1a));
        wheel.setTextColor(getColors(R.color.color_cccccc), getColors(R.color.color_1a1a1a));
        wheel.setLineVisible(true);
        wheel.setLineColor(getColors(R.color.color_cccccc));
        wheel.setOffset(1);

    }

    private void onCancel(Object view) {
        closePicker(view,true);
    }

    /**
     * Both branches use a fade-out exit animation. onlyPicker=true removes only this fragment, and
     * false also removes shopMapFragment in the same transaction.
     */
    private void closePicker(Object view,boolean onlyPicker) {

        if (onlyPicker) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state. In that case the removal can be lost if the state is later restored.
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.alpha_out)
                    .remove(this)
                    .commitAllowingStateLoss();
        }else {
          getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.alpha_out)
                    .remove(this)
                    .remove(shopMapFragment)
                    .commitAllowingStateLoss();
        }
    }

}
