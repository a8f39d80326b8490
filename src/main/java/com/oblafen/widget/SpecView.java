/*
 * Lets the user switch between a single-bottle spec and a whole-box spec with two radio buttons,
 * and writes matching price texts into TextViews the caller supplies. Callers pass parallel lists
 * of views and strings through setTextLists or bindPrices, and counts through updateCount.
 * selectType can be reached from the radio group's checked-change stream or called directly. It
 * records the type, checks the matching button and fills the texts, and it notifies the listener
 * only for user-driven changes.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class SpecView extends FrameLayout {

    /**
     * Receives "SINGLE" or "PACKAGE" only after a tap on a radio button; programmatic selections
     * are not reported.
     */
    public interface SpecViewChangeListener {
        void onTypeChanged(String type);
    }

    private RadioGroup radioGroup;
    private RadioButton packageRadioButton;
    private SpecViewChangeListener changeListener;
    private String type;
    private int cartCount = 0, boxCount;
    private List<String> singleTexts, singleCartTexts, packageTexts, sharedSingleTexts, sharedPackageTexts;
    private List<TextView> singleTextViews, packageTextViews, sharedTextViews;

    public SpecView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SpecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SpecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Any type other than "PACKAGE", null included, uses the bottle unit; buildLabel("PACKAGE", 3)
     * gives "单箱x3".
     */
    public static String buildLabel(String type, int cartCount) {
        String pkg = "PACKAGE".equals(type) ? "箱" : "瓶";
        return "单" + pkg + "x" + cartCount;
    }

    public static String format(String type, int cartCount) {
        return buildLabel(type, cartCount);
    }

    /**
     * Only stores the list references; nothing is shown until selectType runs, for example through
     * updateCount.
     */
    public void setTextLists(List<TextView> singleTextViews, List<TextView> packageTextViews, List<String> singleTexts,
                             List<String> singleCartTexts, List<String> packageTexts) {
        this.singleTexts = singleTexts;
        this.singleCartTexts = singleCartTexts;
        this.singleTextViews = singleTextViews;
        this.packageTextViews = packageTextViews;
        this.packageTexts = packageTexts;
    }

    public void bindPrices(List<TextView> singleTextViews, List<TextView> packageTextViews, List<String> singleTexts,
                           List<String> singleCartTexts, List<String> packageTexts) {
        setTextLists(singleTextViews, packageTextViews, singleTexts, singleCartTexts, packageTexts);
    }

    /**
     * Same as updateCount: packageNumber bottles make one box.
     */
    public void setPackageNumber(int packageNumber, int cartCount) {
        updateCount(packageNumber, cartCount);
    }

    /**
     * Stores both counts, relabels the box button with the bottles-per-box number and refills the
     * current type's texts without notifying the listener; while no type is chosen, getType is
     * null and nothing is filled.
     */
    public void updateCount(int boxCount, int cartCount) {
        this.boxCount = boxCount;
        this.cartCount = cartCount;

        if (packageRadioButton != null) {
            packageRadioButton.setText("箱" + boxCount + "瓶");
        }

        selectType(getType(), false);
    }

    /**
     * Unlike updateCount this does not refresh the texts; the new count takes effect at the next
     * selectType.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_spec_view_layout, this);
        radioGroup = findViewById(R.id.radio_group);
        packageRadioButton = findViewById(R.id.radio_button2);
        if (radioGroup != null) {
            ViewClicks.checkedChanges(radioGroup)
                    .subscribe(integer -> {
                        // Selections that already match the current type are skipped, so if
                        // checking a button from selectType emits here, selectType is not entered
                        // twice.
                        if (integer == R.id.radio_button1 && !"SINGLE".equals(type)) {
                            selectType("SINGLE", true);
                        } else if (integer == R.id.radio_button2 && !"PACKAGE".equals(type)) {
                            selectType("PACKAGE", true);
                        }
                    });
        }
    }

    public void selectType(String type, boolean isFromUser) {
        // Assigned before radioGroup.check so the checked-change subscriber already sees the new
        // type.
        this.type = type;
        if ("SINGLE".equals(type)) {
            radioGroup.check(R.id.radio_button1);
            // With boxCount 6, a cartCount of 2 shows singleCartTexts, while 6 or more shows
            // singleTexts.
            if (this.cartCount >= this.boxCount) {
                fillTexts(singleTextViews, singleTexts);
            } else {
                fillTexts(singleTextViews, singleCartTexts);
            }
            fillTexts(sharedTextViews, sharedSingleTexts);
        } else if ("PACKAGE".equals(type)) {
            radioGroup.check(R.id.radio_button2);
            fillTexts(packageTextViews, packageTexts);
            fillTexts(sharedTextViews, sharedPackageTexts);
        }
        if (changeListener != null && isFromUser) {
            changeListener.onTypeChanged(type);
        }
    }

    private void fillTexts(List<TextView> textViews, List<String> texts) {
        // Views and strings are paired by index, so a null list or a size mismatch leaves every
        // view unchanged rather than filling only some of them.
        if (textViews == null || texts == null || textViews.size() != texts.size()) {
            return;
        }
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            String label = texts.get(i);
            // A null entry clears its view instead of leaving the old text.
            if (label == null) {
                label = "";
            }
            textView.setText(label);
        }
    }

    public String getType() {
        return type;
    }

    public void setOnSpecViewChangeValueListener(SpecViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
