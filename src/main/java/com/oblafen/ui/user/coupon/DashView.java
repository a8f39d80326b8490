/*
 * Draws a dashed line, horizontal or vertical, from custom XML attributes. The constructor reads
 * gap, thickness, length, color and orientation. onMeasure sizes the view to the content length
 * along the line and to the stroke thickness across it. onDraw repeats a single segment,
 * translating the canvas one dash-plus-gap step at a time.
 */
package com.oblafen.ui.user.coupon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblafen.ui.R;

public class DashView extends View {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //虚线间隔线
    private float dashGap;
    //虚线线宽
    private float dashThickness;
    //虚线线长
    private float dashLength;
    //虚线颜色
    private int lineColor;
    //虚线方向 1竖直  0水平
    private int orientation;

    //content 的宽
    private int contentWidth;
    //content 的高
    private int contentHeight;


    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the DashView styleable, so this order must match its
        // declaration: 0 orientation, 1 gap, 2 color, 3 thickness, 4 length. The defaults are in
        // pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashView);
        dashGap = typedArray.getDimension(1, 100);
        dashThickness = typedArray.getDimension(3, 10);
        dashLength = typedArray.getDimension(4, 100);
        lineColor = typedArray.getColor(2, 0xFF9E9E9E);
        orientation = typedArray.getInteger(0, 0);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(dashThickness);
        // Returns the TypedArray to its shared pool; it must not be read after this call.
        typedArray.recycle();
    }

    public DashView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (orientation == 0) {
            // The cross-axis size is the stroke thickness truncated to an int, so 10.5 px becomes
            // 10.
            setMeasuredDimension(contentWidth, ((int) dashThickness));
        } else {
            setMeasuredDimension(((int) dashThickness), contentHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (orientation) {
            case 1:
                drawVerticalDash(canvas);
                break;
            case 0:
            default:
                drawHorizontalDash(canvas);
                break;
        }
    }


    /**
     * 水平虚线
     *
     * @param canvas
     */
    public void drawHorizontalDash(Canvas canvas) {
        canvas.save();
        float[] pointF = {0, 0, dashLength, 0};
        // Shifts the line by half its thickness so the centered stroke lies fully inside the view.
        canvas.translate(0, dashThickness / 2);

        // The step is dashLength + dashGap and must be positive, or the loop never ends. With
        // width 300, length 100 and gap 100, dashes start at 0 and 200, and the last dash may run
        // past the content width.
        for (float i = 0; i <= contentWidth; i += dashLength + dashGap) {
            canvas.drawLines(pointF, linePaint);
            canvas.translate(dashLength + dashGap, 0);
        }
        // Undoes the accumulated translations so later drawing starts from the original origin.
        canvas.restore();
    }

    /**
     * 竖直虚线
     *
     * @param canvas
     */
    public void drawVerticalDash(Canvas canvas) {
        canvas.save();
        float[] pointF = {0, 0, 0, dashLength};
        canvas.translate(dashThickness / 2, 0);

        for (float i = 0; i <= contentHeight; i += dashLength + dashGap) {
            canvas.drawLines(pointF, linePaint);
            canvas.translate(0, dashLength + dashGap);
        }
        canvas.restore();
    }


    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(lineColor);
        // Requests a redraw so the new color shows without waiting for another layout or draw.
        invalidate();
    }
}
