/*
 * Draws a row of star drawables that shows a score in half-star steps and, when selectable, lets
 * the user set it by touch. currentIndex is the shared state: touch positions reach it through
 * setIndex and scores through setScore. onDraw turns it into empty, half and full stars, and
 * getScore multiplies it by stepSize. Attributes are read once at construction; without attrs the
 * drawables stay null and nothing is drawn.
 */
package com.oblafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oblafen.ui.R;

import java.math.BigDecimal;

/**
 * 评星组件
 */

public class StarProgressBar extends View {
    private int starCount = 5;//默认星星数量
    private Drawable halfStar;//半星
    private Drawable emptyStar;//空星
    private Drawable fullStar; //全部星
    private int starHeight = 38;
    private int starWidth = 38;
    private int starSpacing;
    private boolean selectable = false; //默认星星不可点击
    /**
     * setIndex keeps this between 0 and starCount * 2; setScore caps only the upper end.
     */
    public int currentIndex = 0;//默认选中项（2个为一整颗星）

    /**
     * Score value of one index step, so getScore is stepSize * currentIndex.
     */
    private float stepSize = 0.5f;
    private StarChangeListener starChangeListener;//星级变化的监听器

    public StarProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public StarProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StarProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StarProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarProgressBar
            );
            // Indices are positions in the StarProgressBar styleable array, so they depend on that
            // array's attribute order.
            starCount = typedArray.getInteger(9, 5);
            starHeight = (int) typedArray.getDimension(3, starHeight);
            starWidth = (int) typedArray.getDimension(5, starWidth);
            starSpacing = (int) typedArray.getDimension(4, 0);
            selectable = typedArray.getBoolean(6, false);
            stepSize = typedArray.getFloat(8, 0.5f);
            // setScore clamps with starCount and divides by stepSize, so both must be read before
            // this call.
            setScore(typedArray.getFloat(7, 0));
            emptyStar = applyBounds(typedArray.getDrawable(0), starWidth, starHeight);
            halfStar = applyBounds(typedArray.getDrawable(1), starWidth, starHeight);
            fullStar = applyBounds(typedArray.getDrawable(2), starWidth, starHeight);

            typedArray.recycle();
            setClickable(selectable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints; five 38 px stars with 4 px spacing measure 5 * 38 + 4
        // * 4 = 206 by 38.
        setMeasuredDimension(starWidth * starCount + starSpacing * (starCount - 1), starHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If any of the three drawables is missing, nothing is drawn.
        if (halfStar != null && emptyStar != null && fullStar != null) {
            // 画几颗星
            for (int i = 0; i < starCount; i++) {
                Drawable drawable;
                // Star i is empty while currentIndex < 2i + 1, half at exactly 2i + 1 and full
                // above; with currentIndex 3, star 0 is full, star 1 half and the rest empty.
                if (currentIndex + 1 < (i + 1) * 2) {
                    drawable = emptyStar;
                } else if (currentIndex + 1 == (i + 1) * 2) {
                    drawable = halfStar;
                } else {
                    drawable = fullStar;
                }
                // Star i starts at i * (starWidth + starSpacing) and is starWidth by starHeight.
                drawable.setBounds(i * starSpacing + i * starWidth, 0, i * starSpacing + (i + 1) * starWidth, starHeight);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    setIndex(event.getX());
                    break;
                default:
                    break;
            }
            // Returning true while selectable keeps the MOVE and UP events of the gesture coming
            // to this view.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling or disabling also switches touch selection on or off.
        selectable = enabled;
    }

    private void setIndex(float x) {
        // Half a star's pitch in pixels, truncated; each half pitch of x is one index step.
        int spacing = (starWidth + starSpacing) / 2;
        // x / spacing is rounded to one decimal and scaled by ten; with spacing 19 and x 50, 2.63
        // becomes 2.6 and S is 26.
        int S = new BigDecimal(x)
                .divide(new BigDecimal(spacing), 1, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(10)).intValue();
        int part = S / 10;
        // Rounds up only when the tenths digit is above 5: S 26 gives index 3, S 25 gives 2.
        int position = S % 10 <= 5 ? 0 : 1;
        currentIndex = part + position;
        if (currentIndex > starCount * 2) {
            currentIndex = starCount * 2;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // The listener fires on every DOWN, MOVE and UP, even when the index is unchanged.
        if (starChangeListener != null) starChangeListener.onScoreChanged(getScore());
        postInvalidate();
    }

    public float getScore() {
        // For example, a step of 0.5 times index 7 gives 3.5.
        return new BigDecimal(stepSize).multiply(new BigDecimal(currentIndex)).floatValue();
    }

    public void setScore(float score) {
        // score / stepSize is rounded to one decimal and scaled by ten; score 3.2 with step 0.5
        // gives 6.4 and S 64.
        int S = new BigDecimal(score).divide(new BigDecimal(stepSize), 1, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(10)).intValue();
        int part = S / 10;
        // Any nonzero tenths digit rounds up, so S 64 gives index 7 and getScore then returns 3.5.
        int position = S % 10 <= 0 ? 0 : 1;
        currentIndex = part + position;
        if (currentIndex > starCount * 2) {
            currentIndex = starCount * 2;
        }

        Log.e("AA", "score:" + score + " stepSize:" + stepSize + " index:" + currentIndex + " S:" + S);
        Log.e("AAA", "getScore:" + getScore());
        postInvalidate();
    }

    public void setStarChangeLister(StarChangeListener starChangeLister) {
        this.starChangeListener = starChangeLister;
    }

    private Drawable applyBounds(Drawable drawable, int bounds_w, int bounds_h) {
        // A null drawable passes through unchanged.
        if (drawable != null) drawable.setBounds(0, 0, bounds_w, bounds_h);
        return drawable;
    }

    public interface StarChangeListener {
        public void onScoreChanged(float score);
    }

}
