/*
 * Invitation list screen: a RefreshHelper-managed RecyclerView lists the invited entries, with the
 * amount shown in a label above them. Its refresh listener calls mViewModel.refresh() and its
 * load-more listener calls loadMore(). The observers registered in onCreate then replace or append
 * adapter data from the view model's firstPage and morePage LiveData. refreshHelper is built in
 * onCreateView and the adapter in onViewCreated, so both exist before any posted page is handled.
 * lazyLoad resets the list and reloads it when the user is logged in.
 */
package com.oblafen.ui.user.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.user.feedback.model.InvitationItem;
import com.oblafen.ui.user.feedback.viewholder.MyInvitationViewHolder;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;

/**
 * 推荐好友界面
 */
public class MyInvitationFragment extends BaseLazyFragment<MyInvitationViewModl> {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets
     * tvAmountUser back to null.
     */
    private Unbinder unbinder;
    private RefreshHelper refreshHelper;
    private InvitationAdapter adapter;
    @BindView(R.id.tv_amount_user)
    TextView tvAmountUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(MyInvitationViewModl.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are registered in onCreate with the fragment as owner, so they are kept across
        // view recreation; they use refreshHelper, adapter and tvAmountUser, which are set only
        // once the view is built.
        mViewModel.getFirstPage().observe(this, navigationItem -> {
            refreshHelper.finishRefresh();
            setHasLoaded(true);
            ArrayList<InvitationItem> data = navigationItem.items;
            // A first page replaces the list, so a page with no items shows the empty view set in
            // onViewCreated.
            adapter.setNewData(data);
            // The concatenation turns the int into text, for example 12 becomes "12"; passing the
            // int directly would make setText(int) treat it as a string resource id.
            tvAmountUser.setText(""+navigationItem.amount);
        });
        mViewModel.getMorePage().observe(this, navigationItem -> {
            refreshHelper.finishLoadMore();
            ArrayList<InvitationItem> data = navigationItem.items;
            // Later pages are appended rather than replacing the list, and each one also updates
            // the amount label.
            adapter.addData(data);
            tvAmountUser.setText(""+navigationItem.amount);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_invitation, container, false);
        unbinder = ButterKnife.bind(this, view);
        refreshHelper = new RefreshHelper();
        // Pull-down refresh is turned off, but load-more stays on; the first page comes from
        // autoRefresh() instead.
        refreshHelper.setRefreshEnabled(false);
        refreshHelper.bindView(view);
        refreshHelper.setLoadMoreEnabled(true);
        refreshHelper.setHeaderEnabled(true);
        // The load is posted, so it runs after onViewCreated has added the listeners and the adapter.
        refreshHelper.autoRefresh();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_my_1nvitation);
        // Must be set before lazyLoad, which scrolls through this layout manager.
        refreshHelper.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        refreshHelper.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    dismissKeyboard();
                }
            }
        });
        // These listeners only forward to the view model; the data comes back through the
        // observers registered in onCreate.
        refreshHelper.setOnRefreshListener(refreshLayout -> mViewModel.refresh()); // 设置下拉刷新
        refreshHelper.setOnLoadMoreListener(refreshLayout -> mViewModel.loadMore()); // 设置上拉加载
        adapter = new InvitationAdapter();
        // Shown by the adapter while the list has no items.
        adapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_my_invitation_not_layout, null));
        refreshHelper.setAdapter(adapter);
        refreshHelper.setOnRefreshListener(refreshLayout -> mViewModel.refresh());
        refreshHelper.setOnLoadMoreListener(refreshLayout -> mViewModel.loadMore());
    }

    @Override
    public void lazyLoad() {
        // Stops any running refresh or load-more and scrolls back to the top before a reload.
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        refreshHelper.getRecyclerView().getLayoutManager().scrollToPosition(0);
        if (UserModel.getInstance().isLogin()) {
            // The reload runs 400 ms later on the content view; a logged-out user gets no request,
            // and the list keeps what it showed.
            refreshHelper.getContentView().postDelayed(() -> refreshHelper.autoRefresh(), 400);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Inflates item_my_invitation_layout for each row and binds it by passing the item to
     * MyInvitationViewHolder.setVelae.
     */
    class InvitationAdapter extends BaseQuickAdapter<InvitationItem, MyInvitationViewHolder> {
        public InvitationAdapter() {
            super(R.layout.item_my_invitation_layout);
        }


        @Override
        protected void convert(MyInvitationViewHolder helper, InvitationItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(MyInvitationViewHolder myInvitationViewHolder, InvitationItem invitationItem) {
            myInvitationViewHolder.setVelae(invitationItem);
        }
    }
}
