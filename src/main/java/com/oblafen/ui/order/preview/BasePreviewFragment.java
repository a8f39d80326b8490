/*
 * Base fragment for order preview screens: a scrolling LinearLayout plus a bottom bar with pay,
 * total and delivery views. Subclasses stack sections into that container with the add methods.
 * Each method inflates one layout, appends it to the end of the container and returns a holder or
 * list for the caller to fill. Sections therefore appear in the order they are added. All of them
 * need onViewCreated to have set container first.
 */
package com.oblafen.ui.order.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.ui.R;
import com.oblafen.ui.order.preview.viewholder.OrderAddressViewHolder;
import com.oblafen.ui.order.preview.viewholder.OrderShoppingTypeViewHolder;
import com.oblafen.ui.order.preview.viewholder.PreviewInfoViewHolder;
import com.oblafen.util.DensityUtil;

public class BasePreviewFragment<Q extends BaseViewModel> extends BaseLiveDataFragment<Q> {
    /**
     * Null until onViewCreated runs; every add method appends to it.
     */
    protected LinearLayout container;
    protected TextView payButton;
    protected TextView totalView;
    protected TextView deliveryView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_preview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These casts assume fragment_preview_layout declares these ids with these view types.
        container = (LinearLayout) findViewById(R.id.scollview_container);
        payButton = (TextView) findViewById(R.id.btn_pay);
        totalView = (TextView) findViewById(R.id.tv_total);
        deliveryView = (TextView) findViewById(R.id.tv_delivery);
    }

    /**
     * Takes any ViewGroup, not only container, and appends a full-width 8dp gap in the light grey
     * color at its end.
     */
    protected void addDivider(ViewGroup container) {
        View view = new View(container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(8.0F));
        view.setBackgroundColor(container.getResources().getColor(R.color.color_f5f5f5));
        view.setLayoutParams(params);
        container.addView(view);
    }

    public OrderAddressViewHolder addAddressView() {
        // Passing container as parent lets the layout's own size params apply, while false defers
        // attaching to the explicit addView below.
        View view = getLayoutInflater().inflate(R.layout.view_order_address_layout, container, false);
        container.addView(view);
        return new OrderAddressViewHolder(view);
    }

    protected OrderShoppingTypeViewHolder addShippingTypeView() {
        View view = getLayoutInflater().inflate(R.layout.view_shipping_type_layout, container, false);
        container.addView(view);
        return new OrderShoppingTypeViewHolder(view);
    }


    protected RecyclerView addRecyclerView() {

        View view = getLayoutInflater().inflate(R.layout.normal_recyclerview, container, false);

        // Returns the RecyclerView found inside the inflated layout, while the whole inflated root
        // is what gets added to the container.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        container.addView(view);
        return recyclerView;
    }

    protected PreviewInfoViewHolder addPreviewInfoView() {
        View view = getLayoutInflater().inflate(R.layout.view_order_view1_layout, container, false);
        container.addView(view);
        return new PreviewInfoViewHolder(view);
    }

}
