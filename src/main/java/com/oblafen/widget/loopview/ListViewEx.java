/*
 * A ListView subclass that only forwards the three standard constructors.
 */
package com.oblafen.widget.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 普通的可滚动 ListView，用在固定高度的三级分类弹窗里。
 * （widget.ExpandListView 会按全部内容测量高度、自身不能滚动，所以不用它。）
 */
public class ListViewEx extends ListView {

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
