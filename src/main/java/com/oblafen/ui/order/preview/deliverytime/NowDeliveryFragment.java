/*
 * Shows one centred line of text passed in as the "KEY_DATA" argument, as a page with no inputs.
 * The text is read in onAttach before onCreateView builds the view in code, so the argument bundle
 * must be set before the fragment is attached.
 */
package com.oblafen.ui.order.preview.deliverytime;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

public class NowDeliveryFragment extends BaseLiveDataFragment {
    /**
     * Stays null when no arguments were supplied, in which case the TextView shows no text.
     */
    private String data;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            data = getArguments().getString("KEY_DATA");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView tv = new TextView(getContext());
        // Fixed 200 dp height, converted to pixels because setHeight takes pixels.
        tv.setHeight(DensityUtil.dp2px(200.0F));
        tv.setText(data);
        // dp2px already yields pixels, so the unit is given as COMPLEX_UNIT_PX to avoid a second
        // scaling.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(14.0F));
        tv.setTextColor(tv.getResources().getColor(R.color.color_007dd2));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
