/*
 * Input filter that replaces new typed or pasted text with an empty string when
 * DensityUtil.isInputValid rejects it, and keeps the text otherwise.
 */
package com.oblafen.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤器：被检查器判定的文本直接丢弃
 */
public class TextInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return !DensityUtil.isInputValid(source.toString()) ? "" : source;
    }
}
