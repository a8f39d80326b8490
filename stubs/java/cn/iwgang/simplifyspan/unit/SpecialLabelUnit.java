// Stand-in for SimplifySpan 2.x's SpecialLabelUnit; a replacement written for this project.
package cn.iwgang.simplifyspan.unit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Text drawn as a label: a (rounded) box filled with the label background colour, optionally
 * outlined, with the text inside in the label's own colour and size, placed at the top, centre or
 * bottom of the line.
 */
public class SpecialLabelUnit extends BaseSpecialUnit {

    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_BOTTOM = 3;

    private final int labelTextColor;
    private final float labelTextSize;
    private final int labelBgColor;
    private float labelBgRadius;
    private int padding;
    private boolean showBorder;
    private int borderColor;
    private float borderSize;

    /**
     * @param labelTextSize text size in px
     */
    public SpecialLabelUnit(String labelText, int labelTextColor, float labelTextSize, int labelBgColor) {
        super(labelText);
        this.labelTextColor = labelTextColor;
        this.labelTextSize = labelTextSize;
        this.labelBgColor = labelBgColor;
    }

    /**
     * Corner radius of the box, px.
     */
    public SpecialLabelUnit setLabelBgRadius(float labelBgRadius) {
        this.labelBgRadius = labelBgRadius;
        return this;
    }

    /**
     * Space between the text and the box on every side, px.
     */
    public SpecialLabelUnit setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Outlines the box with this colour and line width (px).
     */
    public SpecialLabelUnit showBorder(int borderColor, float borderSize) {
        this.showBorder = true;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
        return this;
    }

    /**
     * @param gravity 1 top, 2 centre, 3 bottom of the line
     */
    public SpecialLabelUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * The span that draws this label in place of its text.
     */
    public ReplacementSpan createSpan() {
        return new LabelSpan();
    }

    private class LabelSpan extends ReplacementSpan {

        private final RectF box = new RectF();

        private void applyTextSize(Paint paint) {
            if (labelTextSize > 0) {
                paint.setTextSize(labelTextSize);
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float oldSize = paint.getTextSize();
            applyTextSize(paint);
            float width = paint.measureText(getSpecialText()) + 2 * padding;
            paint.setTextSize(oldSize);
            return Math.round(width);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            int oldColor = paint.getColor();
            float oldSize = paint.getTextSize();
            Paint.Style oldStyle = paint.getStyle();
            float oldStroke = paint.getStrokeWidth();

            applyTextSize(paint);
            Paint.FontMetrics labelMetrics = paint.getFontMetrics();
            float textHeight = labelMetrics.descent - labelMetrics.ascent;
            float boxHeight = Math.min(textHeight + 2 * padding, bottom - top);
            float boxWidth = paint.measureText(getSpecialText()) + 2 * padding;

            float boxTop;
            if (gravity == GRAVITY_TOP) {
                boxTop = top;
            } else if (gravity == GRAVITY_BOTTOM) {
                boxTop = bottom - boxHeight;
            } else {
                boxTop = (top + bottom - boxHeight) / 2f;
            }
            box.set(x, boxTop, x + boxWidth, boxTop + boxHeight);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(labelBgColor);
            canvas.drawRoundRect(box, labelBgRadius, labelBgRadius, paint);
            if (showBorder) {
                float inset = borderSize / 2f;
                RectF border = new RectF(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderSize);
                paint.setColor(borderColor);
                canvas.drawRoundRect(border, labelBgRadius, labelBgRadius, paint);
                paint.setStyle(Paint.Style.FILL);
            }

            paint.setColor(labelTextColor);
            float baseline = box.centerY() - (labelMetrics.ascent + labelMetrics.descent) / 2f;
            canvas.drawText(getSpecialText(), x + padding, baseline, paint);

            paint.setColor(oldColor);
            paint.setTextSize(oldSize);
            paint.setStyle(oldStyle);
            paint.setStrokeWidth(oldStroke);
        }
    }
}
