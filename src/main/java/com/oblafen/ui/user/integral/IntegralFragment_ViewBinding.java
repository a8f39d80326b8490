/*
 * Connects the three view fields of `IntegralFragment` to the views in its inflated layout. The
 * constructor looks up each required view by id, casts it to the field type and stores it on the
 * target. `unbind` clears these references once, and a second call throws `IllegalStateException`.
 */
package com.oblafen.ui.user.integral;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class IntegralFragment_ViewBinding implements Unbinder {
    private IntegralFragment target;

    @UiThread
    public IntegralFragment_ViewBinding(IntegralFragment target, View source) {
        this.target = target;

        // `findRequiredViewAsType` looks up a view that must be present by id, and the quoted
        // field name is used in its error message.
        target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'mTvIntegral'", TextView.class);
        target.mViewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'mViewTop'", LinearLayout.class);
        target.mBtnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'mBtnMore'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntegralFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before its fields, so a repeated `unbind` fails on the check above
        // instead of clearing a fragment twice.
        this.target = null;

        target.mTvIntegral = null;
        target.mViewTop = null;
        target.mBtnMore = null;
    }
}
