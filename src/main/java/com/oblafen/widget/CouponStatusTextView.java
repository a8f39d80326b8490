/*
 * Draws a band along the diagonal from the top-left to the bottom-right corner and writes the
 * view's text along it at 45 degrees. TextView's own text drawing is left out, since this onDraw
 * never calls super. All sizes derive from the view width.
 */
package com.oblafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CouponStatusTextView extends TextView {

    private Paint paint = new Paint();
    private String text;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.RED;

    public CouponStatusTextView(Context context) {
        super(context);
        this.text = "";
    }
    public CouponStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.text = "";
    }
    public CouponStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.text = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text draws nothing at all, not even the band.
        this.text = getText().toString();
        if(TextUtils.isEmpty(text)){
            return;
        }
        // hypotenuse is width / 3.5 / √2 and sideA is width / 7; for a 140 px square these are
        // about 28.3 and 20, so the band's far edge starts 68.3 px from the corner along the top.
        float hypotenuse = getWidth() / 3.5f / (float) Math.sqrt(2); //三角斜边
        float sideA = hypotenuse / (float)Math.sqrt(2);//三角直角边
        float l = getWidth() - sideA;
        float w = getHeight() - sideA;
        paint.setColor(backgroundColor);
        Path path = new Path();
        path.moveTo(0,0);//起点 (0，0)
        path.lineTo(sideA + hypotenuse + sideA,0);
        path.lineTo(getWidth(),getHeight() - (sideA + hypotenuse + sideA));
        path.lineTo(getWidth(),getHeight());
        path.close();
        canvas.drawPath(path,paint);
        // diagonal is the length from (0, 0) to (l, w), and textLength counts each character as
        // one text size wide; angle45 shifts the start so the estimated text is centered along
        // that diagonal. For the 140 px square with two characters: 169 / 2 − 28.3 = 56.2, and /
        // √2 ≈ 39.7.
        int diagonal = (int)Math.abs(Math.sqrt(l*l + w*w));
        float textLength = hypotenuse * text.length();
        // reset clears the color and every other setting, so the band color is set again on the
        // next draw.
        paint.reset();
        paint.setColor(textColor);
        paint.setTextSize(hypotenuse); //字体大小
        float angle45 = ((diagonal / 2f - textLength / 2f) / (float)Math.sqrt(2));
        canvas.rotate(45,sideA + angle45,angle45);
        canvas.drawText(text,sideA + angle45,angle45,paint); //从中间开始画
        // Rotating back restores the canvas for anything drawn afterwards.
        canvas.rotate(-45,sideA + angle45,angle45);

    }
}
