/*
 * Draws a diagonal ribbon with text across one corner of a square view. The constructor reads
 * styled attributes and builds a stroke paint as wide as the ribbon, plus a text paint. onMeasure
 * sizes the square from cornerDistance and tagWidth, and onDraw picks the diagonal for
 * tagPosition, strokes it and writes tagText along it. Inside a RelativeLayout, setLayoutParams
 * pins the view to the parent corner that matches tagPosition.
 */
package com.oblafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblafen.http.R;

public class StatusTextView extends View {
    private int tagWidth;//tag条的宽度
    private float cornerDistance;//文本距离视图边角的距离
    private float tagTextSize;//文本大小
    private int tagTextColor;//文本颜色
    private int tagColor;//tag背景颜色
    private String tagText;
    /**
     * 0 is top-left, 1 top-right, 2 bottom-right, 3 bottom-left; onDraw treats any other value as
     * 0.
     */
    private int tagPosition;//tag摆放位置
    private Paint strokePaint;
    private Paint textPaint;
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private Path tagPath = new Path();


    public StatusTextView(Context context) {
        this(context, null);
    }

    public StatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CouponStatusTextView, defStyleAttr, 0);
        tagText = ta.getString(R.styleable.CouponStatusTextView_tagText);
        // An absent attribute yields null, which is replaced so that measuring and drawing the
        // text in onDraw always get a string.
        if (tagText == null) tagText = "";
        // Defaults are 30, 50 and 14 dp, converted with dpToPx.
        tagWidth = ta.getDimensionPixelSize(R.styleable.CouponStatusTextView_tagWidth, dpToPx(30));
        cornerDistance = ta.getDimensionPixelSize(R.styleable.CouponStatusTextView_cornerDistance, dpToPx(50));
        tagTextSize = ta.getDimensionPixelSize(R.styleable.CouponStatusTextView_tagTextSize, dpToPx(14));
        tagTextColor = ta.getColor(R.styleable.CouponStatusTextView_tagTextColor, Color.WHITE);
        tagColor = ta.getColor(R.styleable.CouponStatusTextView_tagColor, getResources().getColor(R.color.base_color));
        tagPosition = ta.getInt(R.styleable.CouponStatusTextView_tagPosition, 0);
        ta.recycle();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);
        strokePaint.setColor(tagColor);
        // Stroking a single line with width tagWidth turns it into a band tagWidth wide; SQUARE
        // caps extend it half a width past each end.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(tagWidth);

        textPaint = new Paint();
        textPaint.setTextSize(tagTextSize);
        textPaint.setColor(tagTextColor);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints; at density 1 the defaults give 50 + 30 * 1.414, so 92
        // px square.
        int length = (int) (cornerDistance + tagWidth * Math.sqrt(2));
        setMeasuredDimension(length, length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ribbon's centre line meets both edges at this distance from the corner; with the
        // defaults at density 1 it is 50 + 15 * 1.414, about 71.2.
        float distance = (float) (cornerDistance + tagWidth / 2 * Math.sqrt(2));
        float w = getMeasuredWidth() - distance;
        float h = getMeasuredHeight() - distance;
        // In every position the line runs from smaller to larger x, so the text along it reads
        // left to right.
        switch (tagPosition) {
            case 1: //右上角
                startPoint.x = w;
                startPoint.y = 0;
                endPoint.x = getMeasuredWidth();
                endPoint.y = distance;
                break;
            case 2: //右下角
                startPoint.x = w;
                startPoint.y = getMeasuredHeight();
                endPoint.x = getMeasuredWidth();
                endPoint.y = h;
                break;
            case 3: //左下
                startPoint.x = 0;
                startPoint.y = h;
                endPoint.x = distance;
                endPoint.y = getMeasuredHeight();
                break;
            case 0:
            default:
                startPoint.x = 0;
                startPoint.y = distance;
                endPoint.x = distance;
                endPoint.y = 0;
                break;
        }
        // 沿所在边角的对角线画tag条
        tagPath.reset();
        tagPath.moveTo(startPoint.x, startPoint.y);
        tagPath.lineTo(endPoint.x, endPoint.y);
        canvas.drawPath(tagPath, strokePaint);

        Rect rect = new Rect();
        textPaint.getTextBounds(tagText, 0, tagText.length(), rect);
        // The text starts at half the path length minus √2 times half its width; a 71.2 diagonal
        // is 100.7 long, so 40 px of text starts at about 50.3 - 28.3 = 22.
        float hOffset = (float) (distance * Math.sqrt(2)) / 2 - (float) Math.sqrt(2) * rect.width() / 2;
        // A positive vOffset moves the baseline below the centre line, toward the middle of the
        // band; for text 20 px high it is about 7.1.
        float vOffset = (float) Math.sqrt((rect.height() * rect.height() / 2)) / 2;
        canvas.drawTextOnPath(tagText, tagPath, hOffset, vOffset, textPaint);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Other parent types get no alignment rules.
        if (!(params instanceof RelativeLayout.LayoutParams)) return;
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) params;
        switch (tagPosition) {
            case 0:
                // A rule given the value 0 is removed, so the opposite corner's rules are cleared
                // before the matching ones are added.
                ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                ps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 1:
                ps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                ps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ps.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ps.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                ps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            // Unknown positions leave the existing rules as they are.
            default:
                break;
        }
    }

    public void setText(int resId) {
        tagText = getContext().getString(resId);
        // The measured size does not depend on the text, so a redraw is enough and no new layout
        // is needed.
        invalidate();
    }

    public void setTagColor(int color) {
        tagColor = color;
        // onDraw paints with strokePaint, so its colour must change too for the new colour to
        // show.
        strokePaint.setColor(tagColor);
        invalidate();
    }

    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel; 30 dp at density 2.75 is 82.5, which gives 83.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
