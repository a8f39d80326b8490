/*
 * Draws a ring-shaped progress gauge behind two centered text lines, as a RelativeLayout that
 * paints in onDraw. The constructor sets up the paints and builds a vertical LinearLayout that
 * holds titleView and valueView, centered in the view. Each draw first paints a 300-degree
 * background arc in the color chosen by setEnabled. It then paints a second arc whose length
 * follows progress scaled by phaseX. onAnimationUpdate only requests a redraw, so phaseX must be
 * changed separately, through setPhaseX or the public field, for the arc to grow.
 */
package com.oblafen.ui.user.coupon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

public class CouponProgressView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    private TextPaint textPaint;
    private Paint arcPaint;
    /**
     * Inset of the arc rectangle from each edge. It equals the 4 dp stroke width, so the half of
     * the stroke that lies outside the rectangle still falls within the view.
     */
    private int strokePadding = 0;

    /**
     * Holds a color resource id, not a color value; onDraw resolves it with getColor on every
     * draw.
     */
    private int arcColor;
    private int enabledColor = R.color.color_fdb8b9;

    private TextView titleView;
    private TextView valueView;
    public float phaseX;
    private float progress;


    public CouponProgressView(Context context) {
        this(context, null);
    }

    public CouponProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // ViewGroups skip onDraw by default; without this call the arcs would never be painted.
        setWillNotDraw(false);

        strokePadding = DensityUtil.dpToPx(getContext(), 4.0F);
        arcColor = R.color.color_fdb8b9;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        arcPaint.setColor(getContext().getResources().getColor(R.color.color_fdb8b9));
        textPaint.setColor(getContext().getResources().getColor(R.color.color_e5e5e5));//灰色

        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12.0F));
        arcPaint.setStrokeWidth(DensityUtil.dpToPx(context, 4.0F));

        initViews();
    }

    private void initViews() {
        LinearLayout contentLayout = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        contentLayout.setLayoutParams(lp);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.addRule(CENTER_IN_PARENT);
        contentLayout.addView(titleView, tlp);

        valueView = new TextView(getContext());
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        valueView.setTextColor(getContext().getResources().getColor(R.color.color_ff4545));
        LayoutParams vlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.addRule(CENTER_IN_PARENT);
        contentLayout.addView(valueView, vlp);

        addView(contentLayout);

    }




    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Both branches store resource ids that onDraw resolves, so the new color appears on
            // the next draw.
            arcColor = enabledColor;
        }else {
            arcColor = R.color.color_e5e5e5;
        }

        super.setEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!isInEditMode()) {
            super.onDraw(canvas);

            //Drawing arc
            arcPaint.setColor(getContext().getResources().getColor(arcColor));
            int width = getWidth();

            // Uses the width for both the right and bottom edges, which relies on onMeasure making
            // the view square; at 3 px per dp the inset is 12 px, so a 200 px view gets the rect
            // (12, 12, 188, 188).
            RectF mArcRectBackground = new RectF(strokePadding, strokePadding, width - strokePadding, width - strokePadding);
            // Angles run clockwise from the positive x axis, so -240 starts at the lower left and
            // a 300-degree sweep ends at the lower right, leaving a 60-degree gap at the bottom.
            float startAngle = -240;
            canvas.drawArc(mArcRectBackground, startAngle, 300, false, arcPaint);
            arcPaint.setColor(getContext().getResources().getColor(R.color.color_ff4545));//进度条


            // progress is a float, so the division keeps fractions: progress 50 gives 150 degrees,
            // and with phaseX 0.5 the drawn arc spans 75 degrees.
            float sweepAngle = 300 * (progress / 100);
            canvas.drawArc(mArcRectBackground, startAngle, phaseX * sweepAngle, false, arcPaint);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for the height makes the view as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }



    public float getPhaseX() {
        return phaseX;
    }

    void setPhaseX(float phase) {
        this.phaseX = phase;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // postInvalidate may be called off the UI thread; the animator's value itself is not read
        // here.
        postInvalidate();
    }


}
