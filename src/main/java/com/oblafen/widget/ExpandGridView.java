/*
 * A GridView that measures itself tall enough for all its rows instead of scrolling, so it can sit
 * inside another scrolling container. It also carries an int expandState across instance-state
 * saves by wrapping the superclass state in its own SavedState.
 */
package com.oblafen.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
        init();
    }

    public ExpandGridView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        init();
    }

    public ExpandGridView(Context context, AttributeSet paramAttributeSet,
                          int paramInt) {
        super(context, paramAttributeSet, paramInt);
        init();
    }

    public void init() {
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold; AT_MOST with that size lets the grid grow to its full content
        // height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int expandState = 0;

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.expandState = this.expandState;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            // A state that is not a SavedState is passed straight to the superclass; any exception
            // while restoring is caught and not rethrown.
            if (!(state instanceof SavedState)) {
                super.onRestoreInstanceState(state);
            } else {
                SavedState ss = (SavedState) state;
                // The wrapped superclass state is restored first, matching how onSaveInstanceState
                // nested it.
                super.onRestoreInstanceState(ss.getSuperState());
                this.expandState = ss.expandState;
            }
        } catch (Exception e) {
        }
    }

    static class SavedState extends BaseSavedState {
        int expandState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the order writeToParcel writes: superclass state first, then expandState.
            this.expandState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.expandState);
        }

        /**
         * Parcelable needs this CREATOR to rebuild a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
