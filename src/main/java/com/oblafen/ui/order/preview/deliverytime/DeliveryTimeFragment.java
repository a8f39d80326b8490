/*
 * Reuses the parent's day, hour and minute picker setup with a different item layout, and never
 * consumes back presses, so back handling is left to whatever else is asked.
 */
package com.oblafen.ui.order.preview.deliverytime;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.ui.R;

public class DeliveryTimeFragment extends UseTimeFragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_timepicker_item, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false keeps this child from dismissing itself on back, which the inherited
        // handler would do while visible.
        return false;
    }
}
