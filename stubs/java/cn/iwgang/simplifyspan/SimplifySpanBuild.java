// Stand-in for SimplifySpan 2.x's SimplifySpanBuild; a replacement written for this project.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

/**
 * Builds styled text piece by piece: plain strings as they are, special units with their spans
 * (a label box for {@link SpecialLabelUnit}, colour and size for {@link SpecialTextUnit}).
 */
public class SimplifySpanBuild {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild() {
    }

    public SimplifySpanBuild append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild append(BaseSpecialUnit unit) {
        if (unit == null || unit.getSpecialText().isEmpty()) {
            return this;
        }
        int start = builder.length();
        builder.append(unit.getSpecialText());
        int end = builder.length();
        if (unit instanceof SpecialLabelUnit) {
            builder.setSpan(((SpecialLabelUnit) unit).createSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (unit instanceof SpecialTextUnit) {
            SpecialTextUnit textUnit = (SpecialTextUnit) unit;
            builder.setSpan(new ForegroundColorSpan(textUnit.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textUnit.getTextSize() > 0) {
                builder.setSpan(new AbsoluteSizeSpan(Math.round(textUnit.getTextSize()), true), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
