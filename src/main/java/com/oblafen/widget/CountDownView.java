/*
 * Shows a days, hours, minutes and seconds countdown in an inflated layout, ticking once a second
 * on an RxJava interval that updates the text on the main thread. startCountDown turns a server
 * time and an end time into a CountDownTime, which tick decrements and setText renders. Once the
 * count is finished, setText calls the FinishListener and stops everything. A detach clears the
 * subscription but keeps the CountDownTime, and the next attach restarts it from the end time
 * saved on the elapsed-realtime clock. Styled attributes pick the colors and text size, with a
 * second color set applied while the view is disabled.
 */
package com.oblafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.http.R;

import java.util.concurrent.TimeUnit;

public class CountDownView extends LinearLayout {

    /**
     * Holds the interval subscription; clear() unsubscribes it but leaves the container usable, so
     * startCountDown can add a new one after stopCountDown or a detach.
     */
    private final rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

    private ViewHolder views;
    /**
     * The running count, or null when none runs; onAttachedToWindow reads it to decide whether to
     * restart.
     */
    private CountDownTime countDown;
    /**
     * The running countdown's end on the elapsed-realtime clock, for a restart after a detach.
     */
    private long endElapsed;
    /**
     * Whether a nonzero day count is shown; setText still hides the day views whenever days
     * formats as 00.
     */
    private boolean showDay;
    /**
     * Colors used while enabled; initAttrs overwrites them from attributes, and setEnabled
     * switches between these and the textEnabled* set.
     */
    private int textColor = Color.WHITE;
    private int textBgColor = Color.RED;
    private int textEnabledBgColor = Color.RED;
    private int textEnabledColor = Color.WHITE;
    private int textUnitColor = Color.BLACK;
    private int textEnabledUnitColor = Color.BLACK;

    public CountDownView(Context context) {
        super(context);
        initAttrs(null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
    }

    /**
     * With views still null only the flag is stored; setText reads it again on every render.
     */
    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
        if (views != null) {
            views.day.setVisibility(showDay ? VISIBLE : GONE);
            views.dayText.setVisibility(showDay ? VISIBLE : GONE);
        }
    }

    /**
     * Inflates the layout into this view and builds the holder, then applies attributes only when
     * some are given. A missing background color reads as 0, which setBackground skips, leaving
     * the layout's own backgrounds. The text size is read in pixels with a default of 12 px.
     */
    public void initAttrs(@Nullable AttributeSet attrs) {
        View v = View.inflate(getContext(), R.layout.item_count_down_layout, this);
        views = new ViewHolder(v);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownStyle);
            setShowDay(a.getBoolean(R.styleable.CountDownStyle_isShowDay, false));
            textBgColor = a.getColor(R.styleable.CountDownStyle_textBgColor,0);
            textColor = a.getColor(R.styleable.CountDownStyle_textColor,0);
            textEnabledBgColor = a.getColor(R.styleable.CountDownStyle_textEnabledBgColor,0);
            textEnabledColor = a.getColor(R.styleable.CountDownStyle_textEnabledColor,0);
            textEnabledUnitColor = a.getColor(R.styleable.CountDownStyle_textEnabledUnitColor,Color.BLACK);
            textUnitColor = a.getColor(R.styleable.CountDownStyle_textUnitColor,Color.BLACK);
            views.setBackground(textBgColor);
            views.setTextColor(textColor);
            views.setUnitColor(textUnitColor);
            views.setTextSize(a.getDimensionPixelSize(R.styleable.CountDownStyle_textSize, 12));
            // The TypedArray goes back to its pool here, so it must not be read afterwards.
            a.recycle();
        }
    }

    /**
     * Only the difference endTime − serverTime matters: it sets the shown fields and endElapsed.
     * Example: serverTime 1,000,000, endTime 1,060,000 and an elapsed clock at 5,000 give a
     * one-minute count and endElapsed 65,000.
     */
    public void startCountDown(long serverTime, long endTime, FinishListener finishListener) {
        // Drops any earlier count, its listener and its subscription first, so one interval at
        // most drives the view.
        stopCountDown();
        countDown = CountDownTime.create(serverTime, endTime, true, finishListener);
        endElapsed = SystemClock.elapsedRealtime() + endTime - serverTime;
        // ticks once per second and updates the text on the main thread
        disposables.add(rx.Observable.interval(1L, 1L, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    // The lambda reads the field each second, so the null check covers the case
                    // where stopCountDown has already set it to null; setText then shows zeros.
                    if (countDown != null) {
                        countDown.tick();
                    }
                    setText(countDown);
                }, throwable -> {

                }));
        // The interval first emits after one second, so this call shows the starting value at
        // once.
        setText(countDown);
    }

    /**
     * A countdown kept over a detach ticks again from the time that is really left.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A live count with an empty container means a detach stopped it. Passing the current
        // elapsed time and endElapsed as the new times makes the remaining span what is really
        // left, and endElapsed recomputes to the same value. Example: endElapsed 65,000 and a
        // reattach at 30,000 restart a 35-second count.
        if (countDown != null && !disposables.hasSubscriptions()) {
            // countDown.listener is evaluated before startCountDown runs stopCountDown, which
            // nulls the old object's listener, so the listener carries over to the new count.
            startCountDown(SystemClock.elapsedRealtime(), endElapsed, countDown.listener);
        }
    }

    /**
     * The ticking ends when the view leaves its window, so a closed screen holds no timer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // countDown is kept here so onAttachedToWindow can resume it.
        disposables.clear();
    }

    /**
     * Nulling the listener on the object keeps it from firing even where a caller still holds that
     * object, as setText does.
     */
    public void stopCountDown() {
        if (countDown != null) {
            countDown.listener = null;
            countDown = null;
        }
        disposables.clear();
    }

    public void setText(CountDownTime countDown) {

        if (countDown == null) {
            views.day.setVisibility(GONE);
            views.dayText.setVisibility(GONE);
            views.hour.setText("00");
            views.minute.setText("00");
            views.second.setText("00");
        } else {
            // On finish the listener fires and stopCountDown nulls the field. The parameter still
            // points at the object, so its final values are drawn below, and the listener, now
            // null, does not fire again.
            if (countDown.isFinished()) {
                if (countDown.listener != null) {
                    countDown.listener.onFinish();
                }
                stopCountDown();
            }

            // formatDays is never empty; "00" means zero days, so the day views hide then
            // regardless of showDay.
            if (TextUtils.isEmpty(countDown.formatDays()) || "00".equals(countDown.formatDays())) {
                views.day.setVisibility(GONE);
                views.dayText.setVisibility(GONE);
            } else {
                if (showDay) {
                    views.day.setVisibility(VISIBLE);
                    views.dayText.setVisibility(VISIBLE);
                    views.day.setText(countDown.formatDays());
                } else {
                    views.day.setVisibility(GONE);
                    views.dayText.setVisibility(GONE);

                }
            }

            views.hour.setText(countDown.formatHours());
            views.minute.setText(countDown.formatMinutes());
            views.second.setText(countDown.formatSeconds());
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(views != null){
            views.setTextColor(enabled ? textColor : textEnabledColor);
            views.setBackground(enabled ? textBgColor : textEnabledBgColor);
            views.setUnitColor(enabled ? textUnitColor : textEnabledUnitColor);
        }

    }
    /**
     * Looks up the seven text views once; the unit labels only take the unit color, and of them
     * only the day label follows the text size.
     */
    private static class ViewHolder {
        public TextView day;
        public TextView hour;
        public TextView minute;
        public TextView second;
        public TextView dayText;
        public TextView unit1;
        public TextView unit2;

        public ViewHolder(View v) {
            day = v.findViewById(R.id.tv_day);
            hour = v.findViewById(R.id.tv_hour);
            minute = v.findViewById(R.id.tv_minute);
            second = v.findViewById(R.id.tv_second);
            dayText = v.findViewById(R.id.tv_day_text);
            unit1 = v.findViewById(R.id.tv_unit1);
            unit2 = v.findViewById(R.id.tv_unit2);
        }

        /**
         * A color of 0 leaves the backgrounds untouched; otherwise each number view gets its own
         * rounded drawable, with fill and stroke in the same color.
         */
        public void setBackground(@ColorInt Integer bgColor) {
            if(bgColor != 0){
                day.setBackgroundDrawable(createBackground(day.getContext(), bgColor, bgColor, 2));
                hour.setBackgroundDrawable(createBackground(day.getContext(), bgColor, bgColor, 2));
                minute.setBackgroundDrawable(createBackground(day.getContext(), bgColor, bgColor, 2));
                second.setBackgroundDrawable(createBackground(day.getContext(), bgColor, bgColor, 2));
            }
        }

        public void setUnitColor(@ColorInt Integer unitColor) {
            dayText.setTextColor(unitColor);
            unit1.setTextColor(unitColor);
            unit2.setTextColor(unitColor);
        }

        /**
         * The stroke is 2 raw pixels wide, while corners is in dp and converted.
         */
        public static GradientDrawable createBackground(Context context, int solidColor, int strokeColor, int corners) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(solidColor);
            drawable.setStroke(2, strokeColor);
            drawable.setCornerRadius(dpToPx(context, corners));
            return drawable;
        }

        /**
         * Adding 0.5 before truncating rounds positive values to the nearest pixel: 2 dp at
         * density 2.75 gives 5.5 + 0.5 = 6.
         */
        public static int dpToPx(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public void setTextColor(@ColorInt Integer textColor) {
            day.setTextColor(textColor);
            hour.setTextColor(textColor);
            minute.setTextColor(textColor);
            second.setTextColor(textColor);
        }

        public void setTextSize(int textSize) {
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            hour.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            minute.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            second.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }

    /**
     * Called by setText once per finish, since stopCountDown clears it straight afterwards.
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * The remaining time split into fields that tick borrows across and the format methods pad;
     * listener is what setText fires once isFinished holds.
     */
    public static class CountDownTime {
        public long days;
        public long hours;
        public long minutes;
        public long seconds;
        public boolean countDownMode;
        public FinishListener listener;

        public static CountDownTime create(long serverTime, long targetTime, boolean isDirect, FinishListener listener) {
            CountDownTime self = new CountDownTime();
            self.setRemaining(serverTime, targetTime);
            self.countDownMode = isDirect;
            self.listener = listener;
            return self;
        }

        /**
         * Pads values below 10 to two digits, so 7 gives "07"; values of 100 or more print in
         * full.
         */
        public String formatDays() {
            return days < 10 ? "0" + days : "" + days;
        }

        public String formatHours() {
            return hours < 10 ? "0" + hours : "" + hours;
        }

        public String formatMinutes() {
            return minutes < 10 ? "0" + minutes : "" + minutes;
        }

        public String formatSeconds() {
            return seconds < 10 ? "0" + seconds : "" + seconds;
        }

        /**
         * days < 0 catches a count that tick ran past zero: from 0 days 00:00:00 a tick borrows
         * all the way, leaving days at -1 and 23:59:59.
         */
        public boolean isFinished() {
            return days < 0 || days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0;
        }

        //serverTime当前系统时间
        public void setRemaining(long serverTime, long targetTime) {
            // Splits the millisecond difference into whole days, hours, minutes and seconds,
            // dropping leftover milliseconds; a diff of 90,061,000 gives 1, 1, 1, 1. Java
            // remainders of a negative diff are never positive and each negative part is set to 0,
            // so a target at or before serverTime leaves every field at 0.
            long diff = targetTime - serverTime;
            long oneDay = 24 * 60 * 60 * 1000;
            long oneHour = 60 * 60 * 1000;
            long oneMinute = 60 * 1000;
            long oneSecond = 1 * 1000;
            days = diff / oneDay;
            if(days < 0){
                days = 0;
                diff += oneDay;
            }
            hours = diff % oneDay / oneHour;
            if(hours < 0){
                hours = 0;
                diff += oneHour;
            }
            minutes = diff % oneDay % oneHour / oneMinute;
            if(minutes < 0){
                minutes = 0;
                diff += oneMinute;
            }
            seconds = diff % oneDay % oneHour % oneMinute / oneSecond;
            if(seconds < 0){
                seconds = 0;
            }
        }

        /**
         * Takes off one second, borrowing upward: 1 day 00:00:00 becomes 0 days 23:59:59.
         */
        private void tick() {
            seconds--;
            if (seconds < 0) {
                minutes -= 1L;
                seconds = 59;
                if (minutes < 0) {
                    minutes = 59;
                    hours--;
                    if (hours < 0) {
                        hours = 23;
                        days--;
                    }
                }
            }
        }
    }
}
