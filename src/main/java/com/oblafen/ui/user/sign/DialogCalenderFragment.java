/*
 * Shows a monthly sign-in calendar as an overlay fragment, marking signed days as events and
 * showing the cumulative and success day counts. When the view is created it binds the views, sets
 * the calendar's current date from TimeUtils.getNowMillis, observes two LiveData from
 * SignViewModel and requests the main sign data with the progress indicator shown. Scrolling to
 * another month requests that month's dates. The action button opens SignGiftFragment with request
 * code 1109, and a RESULT_OK result reloads the current month. The dismiss button and the back
 * press both remove the fragment with a fade-out.
 */
package com.oblafen.ui.user.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DialogCalenderFragment extends BaseLiveDataFragment<SignViewModel> implements
                                                                               FragmentBackHelper {

    ImageView prevButton;
    ImageView nextButton;

    ImageView dismissButton;

    TextView titleView;
    TextView cumulativeDaysView;
    TextView successDaysView;
    CompactCalendarView calendarView;

    Button actionButton;
    /**
     * The title is a four-digit year followed by 年, then a two-digit month followed by 月.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The key appends this instance's toString, so different instances of this dialog pass
        // different keys.
        initViewModel(SignViewModel.class, DialogCalenderFragment.class.getCanonicalName() + this.toString(), true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_calender, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // consume clicks so they do not reach the views below the dialog
        view.setOnClickListener(v -> {

        });
        titleView = (TextView) findViewById(R.id.title);
        cumulativeDaysView = (TextView) findViewById(R.id.cumulative_days);
        successDaysView = (TextView) findViewById(R.id.success_days);
        prevButton = (ImageView) findViewById(R.id.prev_button);
        nextButton = (ImageView) findViewById(R.id.next_button);
        dismissButton = (ImageView) findViewById(R.id.dismiss_button);
        actionButton = (Button) findViewById(R.id.button);
        calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        final TimeZone timeZone = TimeZone.getTimeZone("ETC/GMT-8");
        calendarView.setCurrentDate(new Date(TimeUtils.getNowMillis(getContext())));
        // today is the server's date, set above with setCurrentDate
        calendarView.setLocale(timeZone, Locale.CHINESE);
        calendarView.setUseThreeLetterAbbreviation(true);
        // The calendar starts with no marked days; marks are added only through showSignDays.
        calendarView.removeAllEvents();
        prevButton.setOnClickListener(v -> calendarView.scrollLeft());
        nextButton.setOnClickListener(v -> calendarView.scrollRight());

        // At first the title shows the month that contains the current date set above.
        titleView.setText(dateFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                titleView.setText(dateFormat.format(date));
            }

            @Override
            public void onMonthScroll(Date date) {
                titleView.setText(dateFormat.format(date));
                // The spinner is shown only when the month is not cached, but loadSignDates runs
                // either way; the getSignDates observer hides the spinner again.
                if (!mViewModel.isDateCached(date))
                    setProgressVisible(true);
                mViewModel.loadSignDates(date);
            }
        });
        dismissButton.setOnClickListener(v -> dismiss(v));

        // The code 1109 is checked in onActivityResult, which reloads the sign dates after the
        // gift screen returns.
        actionButton.setOnClickListener(v -> IntentBuilder.create()
                                                          .startFragmentFromFragment(this, SignGiftFragment.class, 1109));

        // This observer receives only the list of marked days; the getSignMain observer below also
        // receives the two counts.
        mViewModel.getSignDates().observe(this, (signModels) -> {
            setProgressVisible(false);
            showSignDays(signModels);
        });

        mViewModel.getSignMain().observe(this, signResultMainModel ->{
            setProgressVisible(false);
            showSignDays(signResultMainModel.getSignList());
            // Appending an empty string turns the counts into strings for the setters.
            setCumulativeDays(signResultMainModel.signNum + "");
            setSuccessDays(signResultMainModel.signCount + "");
        });
        setProgressVisible(true);
        mViewModel.loadSignMain();
    }

    private void dismiss(Object view) {
        // The fragment removes itself through the activity's fragment manager, with no enter
        // animation and a fade-out exit. commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state.
        getBaseActivity().getSupportFragmentManager()
                         .beginTransaction()
                         .setCustomAnimations(0, R.anim.alpha_out)
                         .remove(this)
                         .commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the gift screen reloads the marks, for the month of the current
        // date.
        if (1109 == requestCode && resultCode == Activity.RESULT_OK) {
            setProgressVisible(true);
            mViewModel.loadSignDates(new Date(TimeUtils.getNowMillis(getContext())));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to mark the back press as consumed by closing the dialog; when the dialog
        // is not visible it returns false and leaves back handling to the caller.
        if (isVisible()) {
            dismiss(null);
            return true;
        }
        return false;
    }


    public void setCumulativeDays(String cumulativeDays) {
        // Null or empty text leaves the view's previous text in place.
        if (!TextUtils.isEmpty(cumulativeDays)) {
            cumulativeDaysView.setText(getContext().getString(R.string.text_cumulative_days, cumulativeDays));
        }
    }

    public void setSuccessDays(String successDays) {
        if (!TextUtils.isEmpty(successDays)) {
            successDaysView.setText(getContext().getString(R.string.text_success_days, successDays));
        }
    }

    public void showSignDays(List<Long> signModels) {
        Event event;
        // A null list is ignored and null entries are skipped.
        if (signModels != null) {
            for (Long signModel : signModels) {
                if (signModel != null) {
                    // Removing the events at that timestamp first keeps repeated loads of the same
                    // day from stacking duplicate events.
                    calendarView.removeEvents(signModel.longValue());
                    event = new Event(getContext().getResources().getColor(R.color.color_e5e5e5), signModel);
                    // Passing false holds back the redraw for each event, and a single invalidate
                    // follows the loop.
                    calendarView.addEvent(event, false);
                }
            }
            calendarView.invalidate();
        }
    }
}
