// Stand-in for SimplifySpan 2.x's SpecialTextUnit; a replacement written for this project.
package cn.iwgang.simplifyspan.unit;

/**
 * Text in its own colour and size.
 */
public class SpecialTextUnit extends BaseSpecialUnit {

    private final int textColor;
    private final float textSize;

    /**
     * @param textSize text size in sp
     */
    public SpecialTextUnit(String text, int textColor, float textSize) {
        super(text);
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * @return sp
     */
    public float getTextSize() {
        return textSize;
    }
}
