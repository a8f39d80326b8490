/*
 * Provides a base screen for service order details that subclasses fill by stacking sections into
 * one vertical container. onCreateView inflates the shared order detail layout. onViewCreated then
 * sets the toolbar title, finds the scroll container and calls initContent, where a subclass calls
 * the add…View helpers. Each helper inflates one section layout against the container, appends it
 * at the bottom and returns a holder, or for progress the inner LinearLayout, for the caller to
 * fill. Sections appear in the order the helpers are called, and the helpers must not run before
 * initContent, since container is assigned just before it.
 */
package com.oblafen.ui.order.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.ui.R;
import com.oblafen.ui.order.detail.OrderLogisticsViewHolder;

@SuppressLint("RestrictedApi")
public abstract class BaseServiceOrderDetailFragment<Q extends BaseViewModel> extends BaseLiveDataFragment<Q> {

    /**
     * Root of the inflated layout, kept so onViewCreated can search it for the container.
     */
    protected View rootView;
    /**
     * Host for all added sections; it stays null until onViewCreated assigns it.
     */
    protected LinearLayout container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Here container is the method parameter, which shadows the field; with attachToRoot false
        // it only supplies layout params.
        rootView = inflater.inflate(R.layout.activity_order_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mToolbar is not declared here, so it comes from the base class; the title is set again
        // on every view creation.
        mToolbar = (Toolbar) getView(getActivity(), R.id.toolbar);
        mToolbar.setTitle(R.string.text_service_order_detail);
        container = (LinearLayout) rootView.findViewById(R.id.scollview_container);
        // Runs last, after container is assigned, so subclass code can safely call the add helpers
        // from here.
        initContent();
    }

    /**
     * Subclasses build the page here by calling the helpers below in display order.
     */
    protected abstract void initContent();

    public ServiceOrderHeadStatusViewHolder addHeadStatusView() {
        // Inflating with the container as parent but attachToRoot false gives the view the
        // container's layout params; addView then appends it as the last child.
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_head_status_layout, container, false);
        container.addView(view);
        return new ServiceOrderHeadStatusViewHolder(view);
    }

    public ServiceOrderContactViewHolder addContactView() {
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_contact_layout, container, false);
        container.addView(view);
        return new ServiceOrderContactViewHolder(view);
    }

    public ServiceOrderExplainViewHolder addExplainView() {
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_explain_layout, container, false);
        container.addView(view);
        return new ServiceOrderExplainViewHolder(view);
    }

    public ServiceOrderProblemViewHolder addProblemView() {
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_problom_layout, container, false);
        container.addView(view);
        // Unlike the other section holders, this one also receives the fragment itself.
        return new ServiceOrderProblemViewHolder(view, this);
    }

    public ServiceOrderProblem2ViewHolder addProblem2View() {
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_problom2_layout, container, false);
        container.addView(view);
        return new ServiceOrderProblem2ViewHolder(view);
    }

    public LinearLayout addProgressView() {
        View view = getLayoutInflater(null).inflate(R.layout.view_service_progress_layout, container, false);
        // Returns the inner progress row rather than a holder, so the caller adds its progress
        // items to it directly.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_progress);
        container.addView(view);
        return ll;
    }

    public ServiceOrderButtonViewHolder addButtonView() {
        View view = getLayoutInflater(null).inflate(R.layout.view_button_layout2, container, false);
        container.addView(view);
        return new ServiceOrderButtonViewHolder(view);
    }

    public OrderLogisticsViewHolder addLogisticsView() {
        View view = getLayoutInflater(null).inflate(R.layout.item_order_detail_logistics_layout, container, false);
        container.addView(view);
        return new OrderLogisticsViewHolder(view);
    }

}
