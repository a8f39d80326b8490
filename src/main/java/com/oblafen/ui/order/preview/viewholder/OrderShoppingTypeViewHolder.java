/*
 * Drives the delivery-choice views. Two radio buttons take labels that depend on an amount flag,
 * an address row shows or hides with the checked button, and the time and address rows get click
 * hooks. setIsAchieveAmount sets the flag and relabels the buttons, and the group listener reads
 * that flag on every later check change.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

/**
 * Description :订单配送方式
 */
public class OrderShoppingTypeViewHolder extends BaseViewHolder {


    @BindView(R.id.text_type)
    public TextView textType;

    //配送时间

    @BindView(R.id.text_time)
    public TextView textTime;
    @BindView(R.id.layout_time)
    public RelativeLayout layoutTime;

    //选择配送地址

    @BindView(R.id.text_address_title)
    public TextView textAddressTitle;
    @BindView(R.id.text_address)
    public TextView textAddress;
    @BindView(R.id.layout_address)
    public RelativeLayout layoutAddress;

    @BindView(R.id.radio_button1)
    public RadioButton mRadioButton1;
    @BindView(R.id.radio_button2)
    public RadioButton mRadioButton2;
    @BindView(R.id.imageView7)
    public ImageView imgAddressRight;

    @BindView(R.id.radio_group)
    public RadioGroup mRadioGroup;

    /**
     * The checked-change listener reads this flag at each change, so a new value affects only
     * later checks; setting it does not re-run the visibility logic.
     */
    private boolean isAchieveAmount = false;

    public OrderShoppingTypeViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // When isAchieveAmount is false, picking any button except radio_button1 hides the address
        // row. Picking radio_button1 again shows it.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // When the flag is true the listener does nothing, so layoutAddress keeps whatever
            // visibility it already had.
            if (!isAchieveAmount) {
                switch (checkedId) {
                    case R.id.radio_button1:
                        layoutAddress.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Example: the flag is false and radio_button2 is checked, so checkedId
                        // falls to default and the address row is gone.
                        layoutAddress.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public void onTimeClick(Action1<Object> observer) {
        // Each click sends one new Object to observer synchronously through Observable.just.
        ViewClicks.clicks(layoutTime).subscribe(event -> {
            rx.Observable.just(new Object()).subscribe(observer);
        });
    }

    public void onAddressClick(Action1<Object> observer) {
        ViewClicks.clicks(layoutAddress).subscribe(event -> {
            rx.Observable.just(new Object()).subscribe(observer);
        });
    }

    public void onLogisticsClick(Action1<Object> observer) {
        ViewClicks.clicks(layoutTime).subscribe(event -> {
            rx.Observable.just(new Object()).subscribe(observer);
        });
    }

    public void setIsAchieveAmount(boolean isAchieveAmount) {
        this.isAchieveAmount = isAchieveAmount;
        // Only the labels change here; the checked button and the address visibility stay as they
        // are.
        if (isAchieveAmount) {
            mRadioButton1.setText("同城配送");
            mRadioButton2.setText("到店自提");
        } else {
            mRadioButton1.setText("到店自提");  //1 到店自提
            mRadioButton2.setText("物流配送");  //2 物流配送
        }
    }
}
