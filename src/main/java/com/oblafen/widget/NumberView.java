/*
 * Holds a purchase quantity in a count field with add and subtract buttons. Add is refused with a
 * toast when saleStatus is "OFF_SALE" or the count has reached maxNumber. Otherwise each button
 * changes the count by one, writes it through setNumber (which also adjusts visibility) and passes
 * the new value to the registered listener. getNumber reads the count back from the field text, so
 * the field is the only store of the value. setShowEdit(true) hides the field and subtract button,
 * and setNumber then leaves them hidden.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.ToastUtils;

public class NumberView extends LinearLayout {

    /**
     * When true, setNumber leaves the subtract button and count field as they are, so only the add
     * button stays shown after setShowEdit(true).
     */
    private boolean showEdit;
    private int maxNumber;
    private AppCompatImageView addButton;
    private AppCompatImageView subButton;
    private CountEditText countEdit;
    private OnNumberChangeListener valueChangeListener;
    /**
     * Only the exact value "OFF_SALE" blocks the add button; null or any other value lets it count
     * up.
     */
    private String saleStatus;

    /**
     * Only true changes visibility; passing false stores the flag but leaves the buttons and field
     * as they currently are.
     */
    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
        if (this.showEdit == true) {
            addButton.setVisibility(VISIBLE);
            subButton.setVisibility(GONE);
            countEdit.setVisibility(GONE);
        }
    }

    /**
     * 是否能下单
     */
    public void setSaleStatus(String str) {
        this.saleStatus = str;
    }

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.item_number_view_layout, this);

        addButton = findViewById(R.id.btn_add);
        subButton = findViewById(R.id.btn_min);
        countEdit = findViewById(R.id.edit_count);

        // The stock check runs before incrementing: with maxNumber 3, a count of 2 becomes 3,
        // while a count of 3 shows the stock toast and stays. maxNumber starts at 0, so until
        // setMaxNumber is called every tap shows the toast.
        ViewClicks.clicks(addButton).subscribe(aVoid -> {
            if (saleStatus != null && saleStatus.equals("OFF_SALE")) {
                ToastUtils.show(context, "商品已经下架！");
            } else {
                int number = getNumber();
                if (number >= getMaxNumber()) {
                    ToastUtils.show(context, "商品库存不足！");
                } else {
                    number++;
                    countEdit.setText(String.valueOf(number));
                    setNumber(number);

                    if (valueChangeListener != null) {
                        valueChangeListener.onNumberChanged(number);
                    }
                }
            }
        });
        // Subtract floors at 0 but still writes the value and notifies the listener when the count
        // was already 0, so listeners can see repeated zeros.
        ViewClicks.clicks(subButton).subscribe(aVoid -> {
            int number = getNumber();
            if (number > 0) {
                number--;
            }
            countEdit.setText(String.valueOf(number));
            setNumber(number);

            if (valueChangeListener != null) {
                valueChangeListener.onNumberChanged(number);
            }

        });
    }

    public void setMaxNumber(int length) {
        this.maxNumber = length;
    }

    /**
     * 产品仓库的商品大于等于加号的数 否则不能点击加号
     */
    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * An empty count field counts as 0; throws NumberFormatException if the field holds text that
     * is not an integer.
     */
    public int getNumber() {
        String text = countEdit.getText().toString();
        if (text.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(text);
    }

    /**
     * Does not notify the listener; only the button handlers do. For a number of 0 or less only
     * the count field is made visible and nothing is hidden.
     */
    public void setNumber(int number) {
        countEdit.setText(String.valueOf(number));

        if (number <= 0) {
            countEdit.setVisibility(View.VISIBLE);
        } else {
            if (!showEdit) {
                subButton.setVisibility(View.VISIBLE);
                countEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The count field's enabled state is left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        addButton.setEnabled(enabled);
        subButton.setEnabled(enabled);
    }

    public void setSubEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    /**
     * Always calls the new listener at once with the current count.
     */
    public void setValueChangeListener(OnNumberChangeListener listener) {
        bindListener(listener, true);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener, boolean fireImmediately) {
        bindListener(listener, fireImmediately);
    }

    /**
     * Passing null clears the listener without any call. With fireImmediately the listener gets
     * the current count at once, read through getNumber, so non-numeric field text makes this
     * throw.
     */
    public void bindListener(OnNumberChangeListener listener, boolean fireImmediately) {
        valueChangeListener = listener;

        if (valueChangeListener != null) {
            if (fireImmediately) {
                valueChangeListener.onNumberChanged(getNumber());
            }
        }
    }

    public CountEditText getTxtNumber() {
        return countEdit;
    }

    public AppCompatImageView getImgAdd() {
        return addButton;
    }

    public AppCompatImageView getImgSub() {
        return subButton;
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(int number);
    }

    /**
     * Another name for OnNumberChangeListener, accepted wherever that one is.
     */
    public interface OnValueChangedListener extends OnNumberChangeListener {
    }
}
