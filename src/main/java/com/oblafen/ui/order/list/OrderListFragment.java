/*
 * Shows one order type's orders page by page and keeps them in step with OrderListViewModel.
 * onAttach reads the type from the arguments and binds a view model keyed by it. onCreateView
 * builds the RefreshHelper list with the pull gesture off and automatic load-more on, and
 * onViewCreated attaches the adapter and observes the view model's results. Loading goes through
 * lazyLoad, which also runs again on cart change events and when a pending-payment countdown on a
 * row expires. The inner OrderAdapter binds rows, works out the displayed amount and drives each
 * row's countdown.
 */
package com.oblafen.ui.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.event.CartChangedEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.OrderButtonActions;
import com.oblafen.ui.order.PreviewController;
import com.oblafen.ui.order.detail.OrderDetailActivity;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.ToastUtils;
import com.oblafen.widget.refresh.RefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OrderListFragment extends BaseLazyFragment<OrderListViewModel> {

    /**
     * Owns the refresh layout and RecyclerView inflated in onCreateView. It is null before then,
     * which is why error() checks it.
     */
    private RefreshHelper recyclerHelper;
    private OrderAdapter orderAdapter;

    /**
     * Created in onAttach, where it starts observing, and unregistered in onDetach.
     */
    private PreviewController orderActionHelper;

    // 比如待支付的时候，如果刚好订单超时，倒计时结束的时候要刷新一次。刷新过的就不再刷新了
    private Set<String> reloadedOrderCodes = new HashSet<>();

    /**
     * Stores the order type string, such as WAIT_PAY, under KEY_TYPE in the arguments. onAttach
     * reads it back to configure the view model.
     */
    public static OrderListFragment newInstance(String type) {
        Bundle args = new Bundle();
        OrderListFragment fragment = new OrderListFragment();
        args.putString("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stays empty when there are no arguments. The view model key is then just the class name,
        // and the empty type is what the order list request sends.
        String orderType = "";
        if (getArguments() != null) {
            orderType = getArguments().getString("KEY_TYPE");
        }
        // The key is the canonical class name plus the type, so each tab uses a distinct key. For
        // example, the WAIT_PAY page uses com.oblafen.ui.order.list.OrderListFragmentWAIT_PAY.
        initViewModel(OrderListViewModel.class, OrderListFragment.class.getCanonicalName() + orderType, true);
        mViewModel.setOrderType(orderType);

        // Registering here lets CartChangedEvent posts reach onEventMainThread below.
        EventBus.getDefault().register(this);

        orderActionHelper = new PreviewController(mViewModel, this);
        orderActionHelper.setOrderPrefix("LIST");
        orderActionHelper.startObserving();
    }

    /**
     * EventBus calls this on the main thread for each CartChangedEvent. Clearing the loaded flag
     * marks the page for reloading, and a page that is visible reloads at once.
     */
    public void onEventMainThread(CartChangedEvent event) {
        setHasLoaded(false);
        if (isVisible()) {
            lazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);

        // The pull-to-refresh gesture is off, but refreshes still start from lazyLoad through
        // autoRefresh. Load more is enabled and automatic.
        recyclerHelper = new RefreshHelper();
        recyclerHelper.setRefreshEnabled(false);
        recyclerHelper.bindView(view);
        recyclerHelper.setLoadMoreEnabled(true);
        recyclerHelper.setAutoLoadMore(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerHelper.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Hides the soft keyboard as soon as the user starts dragging the list.
        recyclerHelper.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dismissKeyboard();
                }
            }
        });

        orderAdapter = new OrderAdapter();
        // The empty view appears whenever the adapter holds no data, including after a refresh
        // posts an empty list.
        orderAdapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_empty_order_layout , null));
        recyclerHelper.setAdapter(orderAdapter);

        // A refresh restarts from page 0 in the view model, and load more asks for the next page.
        // Both report back through the result observers below.
        recyclerHelper.setOnRefreshListener(refreshLayout -> mViewModel.refreshOrders());
        recyclerHelper.setOnLoadMoreListener(refreshLayout -> mViewModel.loadMoreOrders());

        // On buy-again success, hides the progress indicator and tells the user in a one-button
        // dialog that the items were added to the cart. The posted boolean itself is not read.
        mViewModel.getBuyAgainResult().observe(getViewLifecycleOwner(), aBoolean -> {
            this.setProgressVisible(false);
            BizAlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
            builder.setMessage("已将商品信息加入购物车！");
            builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        });

        // A refresh replaces the adapter data and marks the page as loaded. It stops both the
        // refresh and load-more indicators because either may be pending. The progress indicator
        // is hidden 400 ms later through the refresh layout's handler.
        mViewModel.getRefreshResult().observe(getViewLifecycleOwner(), entities -> {
            this.setHasLoaded(true);

            if (null != orderAdapter) {
                orderAdapter.setNewData(entities);
            }
            recyclerHelper.finishRefresh();
            recyclerHelper.finishLoadMore();

            recyclerHelper.getRefreshLayout().postDelayed(() -> setProgressVisible(false), 400);
        });
        // Load more appends the page. An empty page adds nothing but still stops both indicators.
        mViewModel.getLoadMoreResult().observe(getViewLifecycleOwner(), entities -> {
            if (null != orderAdapter) {
                orderAdapter.addData(entities);
            }
            recyclerHelper.finishRefresh();
            recyclerHelper.finishLoadMore();
        });

        // Shows a long toast confirming receipt. The posted entity is not used.
        mViewModel.getConfirmDelivery().observe(getViewLifecycleOwner(), entity -> {
            ToastUtils.showLongText(getContext(),"确认收货成功！");
        });

        // On buy-again failure, hides progress and passes the message to the base class error.
        // This skips the override below, which shows no message.
        mViewModel.getBuyAgainError().observe(getViewLifecycleOwner(), errorInfo -> {
            setProgressVisible(false);
            if (errorInfo != null) {
                super.error(errorInfo.message);
            }
        });
        // Tapping a row opens OrderDetailActivity with the order code under KEY_ID. Items that are
        // not OrderEntity are ignored.
        orderAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof OrderEntity) {
                OrderEntity entity = (OrderEntity) item;
                IntentBuilder.create((Context) getActivity(), OrderDetailActivity.class).putStringExtra("KEY_ID", entity.orderCode).start();
            }
        });

        // Button taps on every row go to OrderButtonActions, together with this fragment and the
        // view model.
        orderAdapter.setOnButtonClickListener(v -> OrderButtonActions.onOrderButtonClick(v, this, mViewModel));
    }

    /**
     * Replaces the base handling without showing the message: it only hides progress and stops
     * both indicators. The null check covers calls before onCreateView.
     */
    @Override
    public void error(String msg) {
        setProgressVisible(false);
        if (recyclerHelper != null) {
            recyclerHelper.finishRefresh();
            recyclerHelper.finishLoadMore();
        }
    }

    /**
     * Resets the list for a fresh load. It stops any pending refresh or load-more and scrolls to
     * the top. Only for a logged-in user does it then start an automatic refresh 400 ms later, and
     * the refresh listener set in onViewCreated is what calls refreshOrders. A logged-out user
     * triggers no request, and the list keeps its current contents.
     */
    @Override
    public void lazyLoad() {
        recyclerHelper.finishRefresh();
        recyclerHelper.finishLoadMore();
        recyclerHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
        if (UserModel.getInstance().isLogin()) {
            recyclerHelper.getRefreshLayout().postDelayed(() -> recyclerHelper.autoRefresh(), 400);
        }
    }

    /**
     * Stops event delivery to this page and its PreviewController when it detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        orderActionHelper.unregister();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds OrderEntity rows into OrderViewHolder using item_my_order_layout. The button listener
     * kept here is handed to each holder on every bind.
     */
    class OrderAdapter extends BaseQuickAdapter<OrderEntity, OrderViewHolder> {

        public OrderAdapter() {
            super(R.layout.item_my_order_layout);
        }

        private View.OnClickListener buttonClickListener;

        public void setOnButtonClickListener(View.OnClickListener l) {
            this.buttonClickListener = l;
        }

        @Override
        protected void convert(OrderViewHolder helper, OrderEntity item) {
            bindOrder(helper, item);
        }

        protected void bindOrder(OrderViewHolder holder, OrderEntity orderEntity) {
            // Set before createButton below, because createButton passes the holder's stored
            // listener on to the buttons.
            holder.setOnButtonClickListener(buttonClickListener);

            holder.mTextOrderId.setText("订单编号:" + (orderEntity.orderCode == null ? "" : orderEntity.orderCode));
            holder.mTextStatus.setText(orderEntity.stateStr == null ? "" : orderEntity.stateStr);

            // These five states get the color_ff4545 status color. Every other state, including
            // null, gets color_515151.
            if ("WAIT_PAY".equals(orderEntity.state) || "WAIT_SEND".equals(orderEntity.state)
                    || "WAIT_RECEIVE".equals(orderEntity.state) || "WAIT_EVALUATION".equals(orderEntity.state)
                    || "AFTER_SALE".equals(orderEntity.state)) {
                holder.mTextStatus.setTextColor(holder.mTextStatus.getResources().getColor(R.color.color_ff4545));
            } else {
                holder.mTextStatus.setTextColor(holder.mTextStatus.getResources().getColor(R.color.color_515151));
            }

            // For presell orders in WAIT_PAY_FINAL, WAIT_PAY or CANCELED, the label names the
            // deposit amount and shows payableAmount. In the other states the label names the
            // order amount, and the price is worked out below. Non-presell orders always show
            // payableAmount.
            if (TextUtils.equals(orderEntity.orderType, "presell")) {
                if (TextUtils.equals(orderEntity.state, "WAIT_PAY_FINAL") ||
                        TextUtils.equals(orderEntity.state, "WAIT_PAY") ||
                        TextUtils.equals(orderEntity.state, "CANCELED")) {
                    holder.mTextProductNumber.setText("共" + orderEntity.quantity + "商品，定金金额:");
                    holder.mTotalPrice.setText(PriceFormatter.formatYuan(orderEntity.payableAmount));
                } else {
                    holder.mTextProductNumber.setText("共" + orderEntity.quantity + "商品，订单金额:");
                    ArrayList<CartItemEntity> orderItems = orderEntity.orderItems;
                    if (null != orderItems && orderItems.size() > 0) {
                        CartItemEntity cartItemEntity = orderItems.get(0);
                        // A finished presell order shows payableAmount plus finalPayment. The sum
                        // goes through its string form and is parsed as a double before
                        // formatting.
                        if (TextUtils.equals(orderEntity.state, "FINISHED")) {
                            holder.mTotalPrice.setText(PriceFormatter.formatYuanDouble((Double.valueOf(String.valueOf(orderEntity.payableAmount + orderEntity.finalPayment)).doubleValue())));
                        } else {
                            // Other presell states price from the first item only: quantity times
                            // price, scaled by discountRate/10 when discountRate is positive. For
                            // example, quantity 2, price 50.0 and discountRate 8 give 100.0 * 8 /
                            // 10 = 80.0, while discountRate 0 leaves 100.0. Going through
                            // String.valueOf makes the double parse the printed decimal, so a
                            // float 0.1f becomes 0.1 rather than 0.10000000149011612.
                            Double price;
                            if (cartItemEntity.discountRate > 0) {
                                float cast = (float) cartItemEntity.quantity * cartItemEntity.price;
                                price = Double.valueOf(String.valueOf(cartItemEntity.discountRate * cast / 10.0f));
                            } else {
                                price = Double.valueOf(String.valueOf(cartItemEntity.quantity * cartItemEntity.price));
                            }
                            holder.mTotalPrice.setText(PriceFormatter.formatYuanDouble(price.doubleValue()));
                        }
                    }
                }
            } else {
                holder.mTextProductNumber.setText("共" + orderEntity.quantity + "商品，订单金额:");
                holder.mTotalPrice.setText(PriceFormatter.formatYuan(orderEntity.payableAmount));
            }

            holder.setProductList(orderEntity.orderItems);

            // The final-payment time shows only in WAIT_PAY_FINAL.
            boolean isShowFinalPaymentTime = false;
            if (TextUtils.equals("WAIT_PAY_FINAL", orderEntity.state)) {
                isShowFinalPaymentTime = true;
            } else {
                isShowFinalPaymentTime = false;
            }
            holder.setShowFinalPaymentTime(isShowFinalPaymentTime);
            holder.createButton(orderEntity);

            // A countdown runs only for WAIT_PAY orders whose endPayTime is still ahead of server
            // time. Any other row stops its timer, clears the tag and hides both time views, so a
            // recycled holder never carries an old countdown.
            if ("WAIT_PAY".equals(orderEntity.state) && orderEntity.endPayTime > TimeUtils.getServerTime(holder.mTvTime.getContext())) {
                holder.mTvTimeTitle.setVisibility(View.VISIBLE);
                holder.mTvTime.setVisibility(View.VISIBLE);
                // The order code goes into the view's tag and is read back when the countdown
                // ends, because the holder may have been rebound to another order by then.
                // stopTicking clears any countdown left from a previous binding before the new one
                // is set.
                holder.mTvTime.setTag(orderEntity.orderCode);
                holder.mTvTime.stopTicking();
                // The end is set 2000 past endPayTime, so the callback fires only after the
                // deadline. The first expiry of a given code records that code, shows progress and
                // reloads the list. A later expiry of the same code only stops the timer, so each
                // order causes at most one reload. A null tag counts as the empty code.
                holder.mTvTime.setNextTime(TimeUtils.getServerTime(holder.mTvTime.getContext()), orderEntity.endPayTime + 2000, () -> {
                    String orderCode = holder.mTvTime.getTag() == null ? "" : holder.mTvTime.getTag().toString();
                    if (reloadedOrderCodes.contains(orderCode)) {
                        holder.mTvTime.stopTicking();
                    } else {
                        reloadedOrderCodes.add(orderCode);
                        setProgressVisible(true);
                        lazyLoad();
                    }
                });
                holder.mTvTime.startTicking();
            } else {
                holder.mTvTime.stopTicking();
                holder.mTvTime.setTag("");
                holder.mTvTimeTitle.setVisibility(View.GONE);
                holder.mTvTime.setVisibility(View.GONE);
            }
        }
    }

}
