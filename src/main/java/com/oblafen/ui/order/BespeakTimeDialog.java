/*
 * Declares a bottom-sheet dialog and an inner view holder whose fields are bound to a
 * time-selection layout: tabs, dismiss and confirm labels, three LoopView wheels, a time row and a
 * "now" label.
 */
package com.oblafen.ui.order;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.widget.loopview.LoopView;

/**
 * Bottom sheet for picking a delivery time, built on the given context.
 */
public class BespeakTimeDialog extends BottomSheetDialog {
    /**
     * Protected, so it can only be constructed from this package or by subclasses.
     */
    protected BespeakTimeDialog(Context context){
        super(context);
    }

    /**
     * An inner, non-static class, so each holder is tied to a dialog instance.
     */
    class BesPeakTimeViewHolder extends BaseViewHolder{
        @BindView(R.id.tabs)
        TabLayout mTabs;
        @BindView(R.id.text_dismiss)
        TextView mTextDismiss;
        @BindView(R.id.text_confirm)
        TextView mTextConfirm;
        @BindView(R.id.loop_view1)
        LoopView mLoopView1;
        @BindView(R.id.loop_view2)
        LoopView mLoopView2;
        @BindView(R.id.loop_view3)
        LoopView mLoopView3;
        @BindView(R.id.layout_select_time)
        LinearLayout mLayoutSelectTime;
        @BindView(R.id.text_now)
        TextView mTextNow;

        public BesPeakTimeViewHolder(View view){
            super(view);
            // ButterKnife.bind fills the annotated fields from the given view, and an id missing
            // from the view throws.
            ButterKnife.bind(this,view);
        }

    }


}
