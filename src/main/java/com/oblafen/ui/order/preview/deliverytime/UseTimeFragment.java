/*
 * Presents a three-wheel picker for day, hour and quarter-hour, with labels and their parse values
 * built in onAttach from the reference time timeTag and the depot's business hours. onViewCreated
 * fills the wheels, preselecting the slot nearest the device clock, and wires cancel, confirm and
 * background taps. getSelectedTime turns the selected indices back into epoch milliseconds.
 * Confirm checks that time against business hours and a five-day window, measured from now for the
 * "USER_TRANSPORT" type and from timeTag otherwise, then reloads the preview through the shared
 * view model and removes the fragment.
 */
package com.oblafen.ui.order.preview.deliverytime;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.preview.PreviewViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.picker.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UseTimeFragment extends BaseLiveDataFragment implements FragmentBackHelper {
    private WheelView dayWheel, hourWheel, minuteWheel;
    /**
     * Labels are what the wheels display and values are what getSelectedTime parses; index i in
     * one list always matches index i in the other.
     */
    List<String> dayLabels, hourLabels, minuteLabels;
    List<String> dayValues, hourValues, minuteValues;
    private DepotEntity depot;
    /**
     * Both stay 0 without a depot, so hour indexes then equal the hour itself.
     */
    int startHour, endHour;
    private long timeTag = System.currentTimeMillis();
    private PreviewViewModel viewModel;
    private String type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = PreviewViewModel.getViewModel(this);
        if (getArguments() != null) {
            depot = getArguments().getParcelable("KEY_INFO");
            timeTag = getArguments().getLong("KEY_TAG", System.currentTimeMillis());
            // A stored non-positive tag is replaced by the current time, so the windows below
            // always start at a positive instant.
            if(timeTag<=0){
                timeTag = System.currentTimeMillis();
            }
            type = getArguments().getString("KEY_TYPE");
        }
        dayLabels = CollectionUtils.newArrayList();
        dayValues = CollectionUtils.newArrayList();
        hourLabels = CollectionUtils.newArrayList();
        hourValues = CollectionUtils.newArrayList();
        // The minute entries sit at indexes 0 to 3, which the preselection below relies on; each
        // list ends with one empty entry kept in step across labels and values.
        minuteLabels = CollectionUtils.newArrayListOf(new String[]{"00分", "15分", "30分", "45分", ""});
        minuteValues = CollectionUtils.newArrayListOf(new String[]{"00", "15", "30", "45", ""});
        // Builds five days starting at timeTag: today, tomorrow, then three days labelled by
        // weekday.
        for (int i = 0; i < 5; i++) {
            long currentTime;
            String currentLabel;
            if (i == 0) {
                currentTime = timeTag;
                currentLabel = DateUtils.format(currentTime, "MM-dd") + " (今天)";
            } else if (i == 1) {
                currentTime = timeTag + 86400000L;
                currentLabel = DateUtils.format(currentTime, "MM-dd") + " (明天)";
            } else {
                // The int product peaks at 345600000 for i = 4, below Integer.MAX_VALUE, before
                // widening to long.
                currentTime = timeTag + 86400000 * i;
                // Shortens the weekday prefix in the formatted label.
                currentLabel = DateUtils.format(currentTime, "MM-dd (EEEE)").replace("星期", "周");
            }
            dayValues.add(DateUtils.format(currentTime, "yyyy-MM-dd"));
            dayLabels.add(currentLabel);
        }
        dayValues.add("");
        dayLabels.add("");
        for (int i = 0; i < 24; i++) {
            hourLabels.add(i + "时");
            hourValues.add(i + "");
        }
        // With a depot the hours are replaced by the business range, e.g. 8 to 21 gives 14
        // entries; without one they run 0 to 23.
        if(depot!=null){
            // getHour keeps only whole hours, so a 21:30 close still adds 21 as the last hour. If
            // the closing hour is below the opening hour, the loop adds nothing and only the blank
            // entry remains.
            startHour = TimeOfDayUtil.getHour(depot.getBeginBusiness());
            endHour = TimeOfDayUtil.getHour(depot.getEndBusiness());
            hourLabels.clear();
            hourValues.clear();
            for (int i = startHour; i <= endHour; i++) {
                hourLabels.add(i + "时");
                hourValues.add(i + "");
            }
        }
        // The blank entry is added after either hour list, so the last real hour sits at size
        // minus 2.
        hourLabels.add("");
        hourValues.add("");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timepicker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(v -> {});
        dayWheel = findViewById(R.id.tv_day);
        hourWheel = findViewById(R.id.tv_hour);
        minuteWheel = findViewById(R.id.tv_minute);
        TextView tv_title = findViewById(R.id.dialog_title);
        if (tv_title != null) {
            tv_title.setText("");
        }
        // Tapping the background dismisses the picker through the back handler.
        getView().setOnClickListener(v -> onBackPressed());
        View cancel = findViewById(R.id.btn_cancel);
        View confirm = findViewById(R.id.btn_confirm);
        if (cancel != null) {
            ViewClicks.clicks(cancel).subscribe(v -> dismiss(v));
        }
        if (confirm != null) {
            ViewClicks.clicks(confirm).subscribe(v -> {
                long time = getSelectedTime();
                if(depot!=null){
                    int start = TimeOfDayUtil.toHhmm(depot.getBeginBusiness());
                    int end = TimeOfDayUtil.toHhmm(depot.getEndBusiness());
                    int current = TimeOfDayUtil.toHhmm(time);
                    // Same HHmm comparison as the hour limits, so a pick outside business hours
                    // keeps the picker open.
                    if(start> current||current>end) {
                        DialogUtils.showMessage(getContext(),"当前时间不在营业范围内！");
                        return;
                    }
                    // selectable window: five days from the reference time
                    if ("USER_TRANSPORT".equalsIgnoreCase(type)) {
                        // For this type the window starts at the moment of confirming; 432000000
                        // ms is 5 × 86400000, so a pick at 10:00 is accepted up to 10:00 five days
                        // later.
                        long currentTime = System.currentTimeMillis();
                        if(time<currentTime||time>currentTime+432000000L){
                            DialogUtils.showMessage(getContext(),"您选择的时间货物无法送达，" + "请选择"
                                    + DateUtils.format(currentTime,"yyyy-MM-dd HH:mm") + "之后的时间");
                            return;
                        }
                    }else{
                        if(time<timeTag||time>timeTag+432000000L){
                            DialogUtils.showMessage(getContext(),"您选择的时间货物无法送达，" + "请选择"
                                    + DateUtils.format(timeTag,"yyyy-MM-dd HH:mm") + "之后的时间");
                            return;
                        }
                    }
                    // The preview reload happens only when a depot is present; without one confirm
                    // simply dismisses.
                    if(viewModel!=null){
                        setProgressVisible(true);
                        viewModel.loadPreview();
                    }
                }
                dismiss(null);
            });
        }
        // Preselection uses the device clock, not timeTag.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        dayWheel.setItems(dayLabels, 0);
        // past the last quarter: preselect the next hour
        boolean overFlag = false;
        // Rounds up to the next quarter: minute 10 selects index 1 ("15分"), while minute 50
        // selects index 0 and sets overFlag so the hour moves on by one.
        if (minutes < 15) {
            minuteWheel.setItems(minuteLabels, 1);
        } else if (minutes >= 15 && minutes < 30) {
            minuteWheel.setItems(minuteLabels, 2);
        } else if (minutes >= 30 && minutes < 45) {
            minuteWheel.setItems(minuteLabels, 3);
        } else if (minutes >= 45 && minutes < 60) {
            minuteWheel.setItems(minuteLabels, 0);
            overFlag = true;
        }
        // The hour index is hour minus startHour, plus one on overflow. With startHour 8, 14:50
        // gives index 7 ("15时"). Before opening, or at or past the blank last entry, it falls back
        // to the first hour and 00 minutes.
        if ((hour - startHour) < 0 || (hour - startHour + (overFlag ? 1 : 0)) >= hourLabels.size() - 1) {
            hourWheel.setItems(hourLabels, 0);
            minuteWheel.setItems(minuteLabels, 0);
        } else {
            hourWheel.setItems(hourLabels, hour - startHour + (overFlag ? 1 : 0));
        }
        // A third of the screen width minus 20 dp; the day wheel gets 40 dp more and the hour and
        // minute wheels 20 dp less each.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(20.0F)) / 3;
        styleWheel(dayWheel, DensityUtil.dp2px(40.0F)+width);
        styleWheel(hourWheel, width-DensityUtil.dp2px(20.0F));
        styleWheel(minuteWheel, width-DensityUtil.dp2px(20.0F));
    }

    /**
     * Parses the selected day value, then sets the hour and minute from the other two wheels on a
     * default Calendar. Any exception returns 0, which lies below every positive reference time,
     * so the window checks in the confirm handlers reject it.
     */
    public long getSelectedTime() {
        try {
            String day = dayValues.get(dayWheel.getSelectedIndex());
            String hour = hourValues.get(hourWheel.getSelectedIndex());
            String minute = minuteValues.get(minuteWheel.getSelectedIndex());
            long dayV = DateUtils.parse(day, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(dayV));
            calendar.set(Calendar.HOUR_OF_DAY, DensityUtil.toInteger(hour));
            calendar.set(Calendar.MINUTE, DensityUtil.toInteger(minute));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gives the wheel the computed width with wrap-content height, plus the shared text size,
     * colours and divider styling.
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

    /**
     * Same removal as in the delivery host: fade-out exit and commitAllowingStateLoss, with the
     * argument ignored so it can be used as a click consumer.
     */
    private void dismiss(Object v) {
        getBaseActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.alpha_out)
                .remove(this).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        if (isVisible()) {
            dismiss(null);
            return true;
        }
        return false;
    }


}
