/*
 * Draws a coupon shape behind its children: a white left part and a colored right part, split at a
 * fixed x. Background-colored circles sit at the top and bottom of the split, and at mid-height on
 * both edges and on the split, so they read as cut-out notches. The split is measured from the
 * screen width, not the view's own width. The paints are made once in the constructor and reused
 * on each draw.
 */
package com.oblafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

public class CouponDisplayView extends FrameLayout {

    private DisplayMetrics metrics;//屏幕参数
    private Paint fillPaint;//优惠券背景画笔

    /**
     * stubWidth and notchRadius are in raw pixels; onSizeChanged uses both for dashPhase, and
     * onDraw uses notchRadius.
     */
    private float stubWidth = 16;//券根宽度
    private float notchRadius = 20;//边缺口半径
    private float dashPhase;//虚线起点相位

    private Paint notchPaint;//缺口画笔
    private Paint sidePaint;//侧面半圆画笔
    private Paint dividerPaint;//虚线画笔


    public CouponDisplayView(Context context) {
        this(context, null);
    }

    /**
     * The other constructors lead to the three-argument one, which makes the paints and metrics.
     */
    public CouponDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All paints and the metrics are set here, so every constructor must reach this one, as the
     * other two do.
     */
    public CouponDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        notchPaint.setDither(true);//设置防抖动
        notchPaint.setColor(getResources().getColor(R.color.color_background));//设置颜色
        notchPaint.setStyle(Paint.Style.FILL);//设置填充

        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        sidePaint.setDither(true);//设置防抖动
        sidePaint.setColor(getResources().getColor(R.color.color_background));//设置颜色
        sidePaint.setStyle(Paint.Style.FILL);//设置填充

        metrics = getResources().getDisplayMetrics(); //获取屏幕尺寸
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        fillPaint.setDither(true);//设置防抖动
        fillPaint.setColor(getResources().getColor(R.color.color_fcc800));//设置颜色
        fillPaint.setStyle(Paint.Style.FILL);//设置填充

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        dividerPaint.setColor(getResources().getColor(R.color.color_divider));//设置颜色
        dividerPaint.setStrokeWidth(1);//设置画笔粗细
        dividerPaint.setStyle(Paint.Style.STROKE);//设置绘制
        int dashGap = DensityUtil.dp2px(5);//定义虚线间隙
        int dashLength = DensityUtil.dp2px(5);//定义虚线长度
        // The intervals alternate a 5 dp gap and a 5 dp dash, starting at phase 1.
        dividerPaint.setPathEffect(new DashPathEffect(new float[]{dashGap, dashLength, dashGap, dashLength}, 1));//虚线样式
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Computed only while still 0: the width minus stubWidth, modulo one notch-plus-stub step.
        // Example: w 1000 gives 984 % 56 = 32. A remainder of 0 leaves it to be computed again on
        // the next size change.
        if(dashPhase == 0){
            dashPhase = (int)(w-stubWidth) % (2 * notchRadius + stubWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Based on metrics.widthPixels, so the split sits at widthPixels − dp2px(126) − dp2px(26)
        // whatever this view's width is; with 1080 px, dp2px(126) of 378 and dp2px(26) of 78,
        // space is 624.
        float curWidth = metrics.widthPixels - DensityUtil.dp2px(126);//预设分割左间距
        float space = curWidth - DensityUtil.dp2px(26);//整体左边距
        // The side circles are 10 px wider than the top and bottom notches; centered on the edges,
        // about half of each falls outside the view.
        float sideCircleRadius = notchRadius + 10;//侧面半圆半径
        int halfHeight = getHeight() / 2;//半线高度

        // fillPaint is shared, so its color is set before each rectangle and is left at the right
        // part's color.
        fillPaint.setColor(Color.WHITE);//左半部分优惠券背景填充颜色
        canvas.drawRect(0,0,(int)space,getHeight(),fillPaint); //绘制优惠券左半部分背景
        fillPaint.setColor(getResources().getColor(R.color.color_fcc800));//右半部分优惠券背景填充颜色
        canvas.drawRect((int)space,0,getWidth(),getHeight(),fillPaint);//绘制优惠券右半部分背景

        canvas.drawCircle(space, 0, notchRadius, notchPaint);//绘制上半部分优惠券凹角圆圈
        canvas.drawCircle(space, getHeight(), notchRadius, notchPaint);//绘制下半部分优惠券凹角圆圈

        canvas.drawCircle(0, halfHeight, sideCircleRadius, sidePaint);//绘制左侧面半圆形缺口
        canvas.drawCircle(space, halfHeight, sideCircleRadius, sidePaint);//绘制中间半圆形缺口
        canvas.drawCircle(getWidth(), halfHeight, sideCircleRadius, sidePaint);//绘制右侧面半圆形缺口
    }
}
