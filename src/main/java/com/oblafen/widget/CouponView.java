/*
 * Shows a coupon badge: the constructor inflates the coupon layout into this LinearLayout and
 * binds its child text views, then callers fill in the name, the unit label and the face value.
 * setPromotionTypeCode and setCouponValue both branch on the same two codes, CASH_PAYBACK and
 * DISCOUNT, so callers should pass the same code to both to keep the unit label and the number
 * consistent. applyGreyStyle swaps the badge background and the text colours, and the static
 * formatValue formats a face value without needing a view.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.ui.R;
import com.oblafen.util.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CouponView extends LinearLayout {

    @BindView(R.id.text_number)
    TextView textNumber;
    @BindView(R.id.text_unit)
    TextView textUnit;
    @BindView(R.id.text_unit_zhe)
    TextView textUnitZhe;
    @BindView(R.id.text_coupon_name)
    TextView textCoupon;
    @BindView(R.id.badge_background)
    LinearLayout badge_background;
    View couponLayout;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // couponLayout is this CouponView itself and backgrounds set through it land on this view.
        couponLayout = inflate(getContext(), R.layout.view_coupon_layout, this);
        // Binding must come after inflation so the ids exist; a missing id makes binding throw.
        ButterKnife.bind(this, couponLayout);
    }

    public void setCouponLimit(String couponLimit) {
        // Null or empty input keeps whatever text is already shown.
        if (TextUtils.isEmpty(couponLimit)) {
            return;
        }
        textCoupon.setText(couponLimit);
    }

    public void setTextUnit(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textUnit.setText(text);
        textUnit.setVisibility(View.VISIBLE);
    }

    public void applyGreyStyle() {
        badge_background.setBackgroundResource(R.mipmap.image_coupon_huise);
        textNumber.setTextColor(getContext().getResources().getColor(R.color.color_3a3a3a));
        textUnit.setTextColor(getContext().getResources().getColor(R.color.color_3a3a3a));
        textUnitZhe.setTextColor(getContext().getResources().getColor(R.color.color_3a3a3a));
        textCoupon.setTextColor(getContext().getResources().getColor(R.color.color_7b7b7b));
    }

    public void setPromotionTypeCode(String promotionTypeCode) {
        if ("CASH_PAYBACK".equals(promotionTypeCode)) {
            textUnitZhe.setVisibility(View.GONE);
            textUnit.setVisibility(View.VISIBLE);
            textUnit.setText("￥");
        } else if ("DISCOUNT".equals(promotionTypeCode)) {
            textUnitZhe.setVisibility(View.VISIBLE);
            textUnit.setVisibility(View.GONE);
            textUnitZhe.setText("折");
        } else {
            // Any other code, null included, clears the background and blanks both unit labels but
            // leaves their visibility as it was.
            couponLayout.setBackground(null);
            textUnit.setText("");
            textUnitZhe.setText("");
        }
    }

    /**
     * 设置优惠券面值
     *
     * @param couponValue       面值
     * @param promotionTypeCode CASH_PAYBACK 现金 DISCOUNT 折扣
     */
    public void setCouponValue(String couponValue, String promotionTypeCode) {
        String value = formatValue(couponValue, promotionTypeCode);
        // formatValue hands back null for null input, which is shown as empty text.
        textNumber.setText((null == value) ? "" : value);
    }

    public void bindValue(String couponValue, String promotionTypeCode) {
        setCouponValue(couponValue, promotionTypeCode);
    }

    public void setDisabled() {
        applyGreyStyle();
    }

    public static String formatFaceValue(String text, String promotionTypeCode) {
        return formatValue(text, promotionTypeCode);
    }

    /**
     * 按优惠类型格式化面值，其他类型原样返回
     */
    public static String formatValue(String text, String promotionTypeCode) {
        String value = text;
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return value;
        }
        if ("CASH_PAYBACK".equals(promotionTypeCode)) {
            // The fraction is cut off before formatting, so "12.9" is passed on as 12; text that
            // is not a number makes BigDecimal throw NumberFormatException.
            value = PriceFormatter.format(new BigDecimal(text).longValue());
        } else if ("DISCOUNT".equals(promotionTypeCode)) {
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            BigDecimal voucherValue = new BigDecimal(text);
            // The value is divided by ten and cut, not rounded, to two places: "85" gives 8.50,
            // shown as "8.5"; "100" gives "10"; "85.57" gives 8.557, cut to "8.55".
            value = decimalFormat.format(voucherValue
                    .divide(new BigDecimal(10), 2, BigDecimal.ROUND_DOWN));
        }
        return value;
    }

    /**
     * 设置couponLayout的背景
     *
     * @param resId drawable的id
     */
    public void setBackground(@DrawableRes int resId) {
        couponLayout.setBackground(getContext().getResources().getDrawable(resId));
    }
}
