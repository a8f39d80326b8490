/*
 * Builds the user centre tab: a list whose header holds the avatar, points, level and sign-in
 * button, followed by menu rows read from array_user. Header and rows read the UserModel
 * singleton. A UserInfoChangedEvent, a resume or an error redraws them. Signing in runs through
 * SignViewModel: a tap calls sign(), the sign-result observer hides the progress indicator,
 * refreshes the header and opens the calendar dialog. Each onResume asks for the coupon count, and
 * the count observer writes it into the user entity and redraws the rows, which show it next to
 * the coupon entry.
 */
package com.oblafen.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.main.MainViewModel;
import com.oblafen.ui.order.list.MyOrderTabActivity;
import com.oblafen.ui.user.collect.CollectListFragment;
import com.oblafen.ui.user.coupon.CouponTabActivity;
import com.oblafen.ui.user.feedback.FeedDackFragment;
import com.oblafen.ui.user.feedback.MyInvitationFragment;
import com.oblafen.ui.user.integral.IntegralActivity;
import com.oblafen.ui.user.message.MessageCenterActivity;
import com.oblafen.ui.user.settings.SettingsActivity;
import com.oblafen.ui.user.sign.DialogCalenderFragment;
import com.oblafen.ui.user.sign.SignViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.CustomerServiceHelper;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.refresh.RefreshHelper;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserFragment extends BaseLazyFragment<SignViewModel> {
    /**
     * Created in onViewCreated and null before it, which is why the event and error handlers check
     * it first.
     */
    private UserHeaderViewHolder headerHolder; // header(包括用户头像/积分/等级)
    UserMenuAdapter menuAdapter;
    /**
     * Filled by the UserMenuAdapter constructor, which writes to this outer field.
     */
    protected List<String> titles;
    private RefreshHelper recyclerHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so a recreated view keeps
        // receiving events.
        EventBus.getDefault().register(this);
        initViewModel(SignViewModel.class, toString() + SignViewModel.class.getCanonicalName(), true);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Because of the greenrobot EventBus naming convention, this runs on the main thread. It can
     * arrive before onViewCreated, since registration happens in onAttach, so both targets are
     * null-checked.
     */
    public void onEventMainThread(UserInfoChangedEvent event) {
        //个人信息改变了
        if (headerHolder != null) {
            headerHolder.refresh();
        }
        if (menuAdapter != null) {
            // A full rebind re-reads the coupon count from UserModel for the coupon row.
            menuAdapter.notifyDataSetChanged();
        }
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        recyclerHelper = new RefreshHelper(view);
        // The header is inflated without a parent and filled at once from UserModel, before it is
        // added to the adapter as a header.
        headerHolder = UserHeaderViewHolder.createViewHolder(getContext());
        headerHolder.refresh();

        // Whenever this LiveData emits, the calendar dialog is added over the activity content
        // after 100 ms; the emitted value itself is ignored.
        registerViewModel(MainViewModel.class, false).getLoginRedirectUrl().observe(this, quantity -> {
            view.postDelayed(() -> getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                    .add(android.R.id.content, new DialogCalenderFragment(), DialogCalenderFragment.class.getSimpleName())
                    .commitAllowingStateLoss(), 100);

        });
        menuAdapter = new UserMenuAdapter();
        recyclerHelper.setAdapter(menuAdapter);
        // The header sits at adapter position 0, so menu rows start at layout position 1, which
        // bindItem subtracts back out.
        menuAdapter.addHeaderView(headerHolder.itemView);
        // The adapter constructor already loaded the same array; this call replaces it with an
        // identical new list.
        menuAdapter.setNewData(CollectionUtils.newArrayListOf(getResources().getStringArray(R.array.array_user)));
        // This draws a 1 px divider with a 12 dp inset on each side. The visibility provider
        // returns true for position 0 and so hides the divider under the header, and
        // showLastDivider also draws one below the final row.
        recyclerHelper.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getBaseActivity())
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .margin(com.oblafen.util.DensityUtil.dp2px(getActivity(), 12),
                                com.oblafen.util.DensityUtil.dp2px(getActivity(), 12))
                        .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) (i, parent) -> i == 0)
                        .showLastDivider()
                        .build());

        menuAdapter.setOnItemClickListener((quickAdapter, v, position) -> {
            // Rows are matched by their localized title, ignoring case, not by position. A title
            // with no branch here, such as the e-invoice entry, does nothing when tapped.
            if (getString(R.string.text_my_order).equalsIgnoreCase(menuAdapter.getItem(position))) {
                startActivity(new Intent(getActivity(), MyOrderTabActivity.class));
            } else if (getString(R.string.text_my_collect).equalsIgnoreCase(menuAdapter.getItem(position))) {
                IntentBuilder.create().startFragment(getBaseActivity(), CollectListFragment.class);
            } else if (getString(R.string.text_coupon).equalsIgnoreCase(menuAdapter.getItem(position))) {
                startActivity(new Intent(getActivity(), CouponTabActivity.class));
            } else if (getString(R.string.text_f_feedback).equalsIgnoreCase(menuAdapter.getItem(position))) {
                IntentBuilder.create().startFragment(getBaseActivity(), FeedDackFragment.class);
            } else if (getString(R.string.text_my_1nvitation).equalsIgnoreCase(menuAdapter.getItem(position))) {
                IntentBuilder.create().startFragment(getBaseActivity(), MyInvitationFragment.class);
            } else if (getString(R.string.text_my_message).equalsIgnoreCase(menuAdapter.getItem(position))) {
                IntentBuilder.create(getActivity(), MessageCenterActivity.class).startWithTransition(getBaseActivity());
            } else if (getString(R.string.text_my_custom_service).equalsIgnoreCase(menuAdapter.getItem(position))) {
                CustomerServiceHelper.open(getActivity());
            } else if (getString(R.string.text_setting).equalsIgnoreCase(menuAdapter.getItem(position))) {
                IntentBuilder.create(getBaseActivity(), SettingsActivity.class).start();
            }
        });

        headerHolder.mSignInView.setOnClickListener(v -> {
            // If the user has not signed today, the sign request is sent and the progress
            // indicator shown. Otherwise the calendar opens straight away, with no request.
            if (!UserModel.getInstance().isTodaySign()) {
                setProgressVisible(true);
                //点击签到,先请求签到接口,再成功后调用日历接口,见下
                mViewModel.sign();
            } else {
                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .add(android.R.id.content, new DialogCalenderFragment(), DialogCalenderFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        });

        headerHolder.integralTV.setOnClickListener(v -> {
            IntentBuilder.create(getContext(), IntegralActivity.class).start();
        });


        //签到结果,成功后弹出日历
        mViewModel.getSignResult().removeObservers(this);
        // Calling removeObservers just before this drops any observer an earlier onViewCreated
        // attached under this fragment. Without it, one result would show the calendar once per
        // earlier view.
        mViewModel.getSignResult().observe(this, result -> {
            // This runs only when the sign result emits. The header refresh picks up the new
            // signed-today state and points, then the dialog opens.
            setProgressVisible(false);
            if (headerHolder != null) {
                headerHolder.refresh();
            }
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                    .add(android.R.id.content, new DialogCalenderFragment(), DialogCalenderFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        });


        // A null count is stored as 0, so the coupon row shows "0张" rather than "null张".
        mViewModel.getCouponCount().observe(this, quantity -> {
            //返回了优惠券数量,刷新即可.
            UserModel.getInstance().getUserEntity().couponQuantity = quantity == null ? 0 : quantity;
            menuAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Only the coupon count is fetched here; the header redraws from whatever UserModel holds now.
     */
    private void reloadData() {
        mViewModel.loadCouponCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a count that changed on another screen shows up on
        // return. The header refresh also re-reads the sign-in state.
        reloadData();
        if (headerHolder != null) {
            headerHolder.refresh();
        }
    }

    /**
     * After the base error handling, the header is redrawn from UserModel so it shows the stored
     * state.
     */
    @Override
    public void error(String error) {
        super.error(error);
        if (headerHolder != null) {
            headerHolder.refresh();
        }
    }

    /**
     * Left empty; data loading happens in onResume instead.
     */
    @Override
    public void lazyLoad() {
    }

    class UserMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Icons are picked by row index, not by title, so this list must follow the same order as
         * array_user and have at least as many entries. For example, the third row, index 2, gets
         * vector_coupon.
         */
        protected List<Integer> iconResIds = CollectionUtils.newArrayListOf(
                R.drawable.vector_my_order,
                R.drawable.vector_my_collect,
                R.drawable.vector_coupon,
                R.drawable.vector_my_invitation,
                R.drawable.vector_my_msg,
                R.drawable.vector_custom_service_blue,
                R.drawable.vector_feedback,
                R.drawable.vector_my_settings
        );

        public UserMenuAdapter() {
            super(R.layout.item_my_layout);
            // This writes the outer fragment's titles field as a side effect of building the
            // adapter.
            titles = CollectionUtils.newArrayListOf(getResources().getStringArray(R.array.array_user));
            setNewData(titles);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindItem((com.oblafen.base.BaseViewHolder) helper, item);
        }

        protected void bindItem(com.oblafen.base.BaseViewHolder helper, String item) {
            // For example, with one header, the row at layout position 3 has realPosition 2. It
            // takes iconResIds.get(2) and getItem(2).
            final int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            TextView tvTitle = (TextView) helper.itemView.findViewById(R.id.title);
            TextView tvText = (TextView) helper.itemView.findViewById(R.id.text);
            // 填充图标
            final Drawable drawableImg = DrawableUtils.getDrawableWithBounds(getContext(), iconResIds.get(realPosition));
            tvTitle.setCompoundDrawables(drawableImg, null, null, null);
            tvTitle.setText(getItem(realPosition));
            // Only the coupon and e-invoice rows show the right-hand text. It is hidden on every
            // other row, so recycled views do not carry it over.
            if (matchesTitle(item, R.string.text_coupon)) {
                tvText.setVisibility(View.VISIBLE);
                // For example, a couponQuantity of 3 shows "3张"; with no user entity loaded, "0张"
                // is shown.
                tvText.setText(UserModel.getInstance().getUserEntity() != null ?
                        UserModel.getInstance().getUserEntity().couponQuantity + "张" : "0张");
            } else if (matchesTitle(item, R.string.text_e_invoice)) {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText("");
            } else {
                tvText.setVisibility(View.GONE);
            }
        }

        /**
         * The comparison uses the current locale's string and ignores case, the same way the click
         * handler does.
         */
        private boolean matchesTitle(String title, @StringRes int matchesId) {
            return getString(matchesId).equalsIgnoreCase(title);
        }
    }
}
