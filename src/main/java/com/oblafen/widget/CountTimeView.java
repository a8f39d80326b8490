/*
 * Builds a row of day, hour, minute and second text views in code and runs up to two countdowns on
 * a Handler that posts a ticker every 1000 ms. setCountDownTime (or setTime and setup) and
 * setNextTime build CountDownTime values. startTicking then ticks both each second and shows the
 * main count, switching to the next count once the main one is finished. setText stops the ticker
 * and fires the shown count's listener when that count finishes. A detach removes the pending tick
 * and notes the time, and the next attach replays the whole seconds missed before ticking on.
 */
package com.oblafen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.LogUtils;

public class CountTimeView extends LinearLayout {


    TextView dayView;
    TextView hourView;
    TextView minuteView;
    TextView secondView;
    TextView dayTextView;

    long time;

    /**
     * Tells the ticker not to post again; set by stopTicking and by setText when the shown count
     * finishes, and cleared by startTicking.
     */
    private boolean stopped = false;
    /**
     * The one Runnable in use; startTicking removes the previous one before replacing it, so only
     * one chain of posts runs.
     */
    private Runnable ticker;
    /**
     * When a running ticker was taken off at a detach; 0 when none was.
     */
    private long pausedAt;
    /**
     * Bound to the Looper of the thread that builds the view, so ticks and view updates run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * The main count, shown while it is unfinished.
     */
    private CountDownTime countDownTime;
    /**
     * Shown after the main count finishes, or on its own; it is built with countDownMode false.
     */
    private CountDownTime nextTime;
    private boolean showDay = true;

    public CountTimeView(Context context) {
        super(context);
        initViews();
    }

    public CountTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CountTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setTime(long time ) {
        this.time = time;
    }

    /**
     * Same as setCountDownTime: counts down from serverTime to targetTime once started.
     */
    public void setTime(long serverTime, long targetTime, FinishListener finishListener) {
        setCountDownTime(serverTime, targetTime, finishListener);
    }

    /**
     * Same as setCountDownTime.
     */
    public void setup(long serverTime, long targetTime, FinishListener finishListener) {
        setCountDownTime(serverTime, targetTime, finishListener);
    }

    public void start() {
        startTicking();
    }

    public void stop() {
        stopTicking();
    }

    public void setDay(String day) {
        dayView.setText(day);
    }

    public void setHour(String hour) {
        hourView.setText(hour);
    }

    public void setMinute(String minute) {
        minuteView.setText(minute);
    }

    public void setSecond(String second) {
        secondView.setText(second);
    }

    /**
     * Styles an hour, minute or second box: a 20 dp square with centered white 14 sp text on a
     * stroked drawable in the color_fc474b resource.
     */
    void setTextStyle(TextView textView) {
        GradientDrawable backgroudDrawable = DrawableUtils.createStrokedDrawable(getResources().getColor(R.color.color_fc474b), getResources().getColor(R.color.color_fc474b), 2);
        int textColor = getResources().getColor(R.color.white);
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setBackgroundDrawable(backgroudDrawable);
    }

    void setDayStyle(TextView textView) {
        GradientDrawable backgroudDrawable = DrawableUtils.createStrokedDrawable(getResources().getColor(R.color.color_fc474b), getResources().getColor(R.color.color_fc474b), 2);
        int textColor = getResources().getColor(R.color.white);
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setBackgroundDrawable(backgroudDrawable);
    }
    /**
     * The day label box uses a transparent fill and stroke, so only its 12 sp text shows.
     */
    void setTextDayStyle(TextView textView) {
        GradientDrawable backgroudDrawable = DrawableUtils.createStrokedDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 2);
        int textColor = getResources().getColor(R.color.color_1a1a1a);
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        textView.setBackgroundDrawable(backgroudDrawable);
    }

    void setSymbolStyle(TextView textView) {
        // -2 is LayoutParams.WRAP_CONTENT for both sides, so each colon takes only its own width
        // plus 2 dp of padding on each side.
        LinearLayout.LayoutParams params = new LayoutParams(-2, -2);
        int textColor = getResources().getColor(R.color.color_fc474b);
        textView.setPadding(DensityUtil.dp2px(2),0,DensityUtil.dp2px(2),0);
        textView.setLayoutParams(params);
        textView.setTextColor(textColor);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    }




    /**
     * Every constructor calls this, so the children exist before any setter runs; the order of the
     * addView calls is the left-to-right order of the row.
     */
    void initViews() {
        this.setOrientation(HORIZONTAL);

        dayView = new TextView(getContext());
        dayTextView = new TextView(getContext());
        hourView = new TextView(getContext());
        minuteView = new TextView(getContext());
        secondView = new TextView(getContext());

        setDayStyle(dayView);
        setTextDayStyle(dayTextView);
        setTextStyle(hourView);
        setTextStyle(minuteView);
        setTextStyle(secondView);

        TextView minuteSecondColon = new TextView(getContext());
        TextView hourMinuteColon = new TextView(getContext());

        setSymbolStyle(hourMinuteColon);
        setSymbolStyle(minuteSecondColon);

        minuteSecondColon.setText(":");
        hourMinuteColon.setText(":");

        this.addView(dayView);
        this.addView(dayTextView);
        this.addView(hourView);
        this.addView(hourMinuteColon);
        this.addView(minuteView);
        this.addView(minuteSecondColon);
        this.addView(secondView);
    }

    /**
     * Renders countDownTime, not the new count, so with no main count this shows zeros.
     */
    public void setNextTime(long serverTime, long targetTime, FinishListener finishListener) {
        nextTime = CountDownTime.create(serverTime, targetTime, false, finishListener);
        setText(countDownTime);
    }

    /**
     * Only builds the count; nothing is shown or ticked until startTicking.
     */
    public void setCountDownTime(long serverTime, long targetTime, FinishListener finishListener) {
        countDownTime = CountDownTime.create(serverTime, targetTime, true, finishListener);
    }

    /**
     * Takes effect at once, but the next setText overrides it: a day count of 00 hides the day
     * views even when showDay is true.
     */
    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
        if (showDay) {
            dayTextView.setVisibility(VISIBLE);
            dayView.setVisibility(VISIBLE);
        } else {
            dayTextView.setVisibility(GONE);
            dayView.setVisibility(GONE);
        }
    }
    /**
     * Drops both counts, so a later startTicking shows only zeros until a new count is set; of the
     * two, only nextTime has its listener cleared.
     */
    public void stopTicking() {
        stopped = true;
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }
        if (nextTime != null) {
            nextTime.listener = null;
        }
        nextTime = null;
        countDownTime = null;
    }

    public interface FinishListener {
        void onFinish();
    }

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
         * days < 0 catches a count ticked past zero, for example by the catch-up loop in
         * onAttachedToWindow: from 0 days 00:00:00 a tick leaves days at -1 and 23:59:59.
         */
        public boolean isFinished() {
            return days < 0 || days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0;
        }

        //serverTime当前系统时间
        public void setRemaining(long serverTime, long targetTime) {
            // Same split as the other countdown view: a diff of 90,061,000 ms gives 1, 1, 1, 1,
            // and a target at or before serverTime leaves every field at 0.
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
            // Logs the four split fields for each new count.
            LogUtils.printLog("时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒。");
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
    /**
     * Resets the stop flag and any pause, then replaces the ticker. It either stops at once when a
     * count is already finished, or posts the first run right away. That first run ticks before
     * rendering, so a 10-second count first shows 09.
     */
    public void startTicking() {
        stopped = false;
        pausedAt = 0;
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }
        ticker = new Runnable() {
            @Override
            public void run() {
                if (countDownTime != null) {
                    countDownTime.tick();
                }
                if (nextTime != null) {
                    nextTime.tick();
                }
                // Display rule: the main count while it is unfinished, nextTime once the main
                // count is finished or absent, and zeros when neither exists.
                if (countDownTime != null && nextTime == null) {
                    setText(countDownTime);
                } else if (countDownTime != null && nextTime != null) {
                    if (countDownTime.isFinished()) {
                        setText(nextTime);
                    } else {
                        setText(countDownTime);
                    }
                } else if (nextTime != null) {
                    setText(nextTime);
                } else {
                    setText(null);
                }

                // setText may have set stopped on a finish just above, which ends the chain here.
                if (!stopped) {
                    if (ticker != null) {
                        handler.postDelayed(ticker, 1000);
                    }
                }
            }
        };

        // An already finished main count stops everything, including a pending nextTime, since
        // stopTicking drops both.
        if (countDownTime != null && countDownTime.isFinished()) {
            stopTicking();
        } else if (nextTime != null && nextTime.isFinished()) {
            stopTicking();
        } else {
            handler.post(ticker);
        }
    }
    /**
     * The ticker stops when the view leaves its window, so a closed screen keeps no timer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // pausedAt is recorded only for a running ticker, so onAttachedToWindow resumes only what
        // a detach paused.
        if (!stopped && ticker != null) {
            handler.removeCallbacks(ticker);
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A ticker stopped by a detach counts the seconds it missed and ticks on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedAt > 0 && !stopped && ticker != null) {
            // Replays the whole missed seconds and drops the rest: a 3,500 ms detach gives 3
            // ticks, and the posted ticker then ticks once more at once.
            for (long missed = (SystemClock.elapsedRealtime() - pausedAt) / 1000; missed > 0; missed--) {
                if (countDownTime != null) {
                    countDownTime.tick();
                }
                if (nextTime != null) {
                    nextTime.tick();
                }
            }
            handler.post(ticker);
        }
        // Reset even when nothing resumed, so a later attach never replays an old pause.
        pausedAt = 0;
    }

    /**
     * A null count shows zeros with the day views hidden.
     */
    public void setText(CountDownTime countDown) {
        if (countDown == null) {
            dayView.setVisibility(GONE);
            dayTextView.setVisibility(GONE);
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
        } else {
            // Stops ticking and notifies the listener on every call while finished;
            // nothing clears the listener here.
            if (countDown.isFinished()) {
                stopped = true;
                if (ticker != null) {
                    handler.removeCallbacks(ticker);
                }
                if (countDown.listener != null) {
                    countDown.listener.onFinish();
                }

            }

            // formatDays is never empty; "00" means zero days.
            if (TextUtils.isEmpty(countDown.formatDays()) || "00".equals(countDown.formatDays())) {
                dayView.setVisibility(GONE);
                dayTextView.setVisibility(GONE);
            } else {
                if (showDay) {
                    dayView.setVisibility(VISIBLE);
                    dayTextView.setVisibility(VISIBLE);
                    dayTextView.setText("天");
                    dayView.setText(countDown.formatDays());
                } else {
                    dayView.setVisibility(GONE);
                    dayTextView.setVisibility(GONE);

                }
            }
            hourView.setText(countDown.formatHours());
            minuteView.setText(countDown.formatMinutes());
            secondView.setText(countDown.formatSeconds());
        }
    }

}
