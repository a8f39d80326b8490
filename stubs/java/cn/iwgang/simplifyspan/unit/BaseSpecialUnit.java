// Stand-in for SimplifySpan 2.x's BaseSpecialUnit; a replacement written for this project.
package cn.iwgang.simplifyspan.unit;

/**
 * A piece of text that {@link cn.iwgang.simplifyspan.SimplifySpanBuild} appends with its own
 * styling.
 */
public abstract class BaseSpecialUnit {

    private final String specialText;
    protected int gravity = 2;

    public BaseSpecialUnit(String specialText) {
        this.specialText = specialText == null ? "" : specialText;
    }

    public String getSpecialText() {
        return specialText;
    }

    /**
     * 1 top, 2 centre, 3 bottom of the line.
     */
    public int getGravity() {
        return gravity;
    }
}
