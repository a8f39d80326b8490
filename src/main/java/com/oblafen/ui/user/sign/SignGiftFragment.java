/*
 * Lists sign-in gift promotions and lets the user claim one, with SignViewModel doing the loading
 * and the claiming. When the view is created it wraps the adapter in a RefreshHelper with refresh,
 * load-more and the empty view turned off, then requests the promotions with the progress
 * indicator shown. A tap on an item's claim button calls receivePromotion. When the claimed model
 * comes back, it is marked as collected, the list is redrawn, and a SignSuccessFragment carrying
 * the model is added over the activity content.
 */
package com.oblafen.ui.user.sign;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.widget.refresh.RefreshHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class SignGiftFragment extends BaseLiveDataFragment<SignViewModel> {

    SignGiftAdapter adapter;
    RefreshHelper wrapperAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // No key is passed here, unlike DialogCalenderFragment, which passes a key of its own.
        initViewModel(SignViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_gift_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_sign_gift);
        adapter = new SignGiftAdapter();
        wrapperAdapter  = new RefreshHelper();

        wrapperAdapter.setRefreshEnabled(false);
        wrapperAdapter.bindView(view);
        wrapperAdapter.setLoadMoreEnabled(false);
        wrapperAdapter.setEmptyEnabled(false);

        wrapperAdapter.setAdapter(adapter);

        // Draws one-pixel dividers with 12 dp margins on each side, including one after the last
        // item.
        wrapperAdapter.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                                                 .colorResId(R.color.color_divider)
                                                 .size(1)
                                                 .margin(DensityUtil.dpToPx(getActivity(), 12.0F), DensityUtil.dpToPx(getActivity(), 12.0F))
                                                 .showLastDivider()
                                                 .build());

        mViewModel.getPromotions().observe(this, result -> {
                 setProgressVisible(false);

                 if (adapter != null) {
                     // setNewData replaces the whole list with the loaded promotions.
                     adapter.setNewData(result);
                 }
        });

        // Child clicks can come only from btn_get_gift, the one view that bindItem registers with
        // addOnClickListener.
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
                    final SignPromotionEntity item = (SignPromotionEntity) adapter.getItem(position);
                    if (item != null) {
                        setProgressVisible(true);
                        mViewModel.receivePromotion(item);
                    }
        });
        mViewModel.getReceivedPromotion().observe(this, model -> {
            setProgressVisible(false);

            if(model != null) {
                // Once isCol is true, bindItem shows the claimed label and disables the button
                // after notifyDataSetChanged redraws the rows.
                model.isCol = true;
                adapter.notifyDataSetChanged();
                SignSuccessFragment successFragment = new SignSuccessFragment();
                Bundle bundle = new Bundle();
                // The claimed model is handed to the success fragment under the key KEY_INFO.
                bundle.putParcelable("KEY_INFO", model);
                successFragment.setArguments(bundle);
                // The success fragment is added over android.R.id.content with fade-in and
                // fade-out animations, tagged with its class's simple name.
                getBaseActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .add(android.R.id.content, successFragment, SignSuccessFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        });

        // a refused claim (days not reached) shows the server's message and hides the progress
        observeErrorLiveData(mViewModel);
        // The promotions observer hides the progress indicator once the list arrives.
        setProgressVisible(true);
        mViewModel.loadPromotions();
    }

    public class SignGiftAdapter extends BaseQuickAdapter<SignPromotionEntity, SignGiftViewHolder> {

        public SignGiftAdapter() {
            super(R.layout.item_sign_present);
        }

        @Override
        protected void convert(SignGiftViewHolder helper, SignPromotionEntity item) {
            // Each row's binding is handed on to bindItem.
            bindItem((SignGiftViewHolder) helper, (SignPromotionEntity) item);
        }

        protected void bindItem(SignGiftViewHolder holder, SignPromotionEntity item) {
            // A null name or description is shown as empty text.
            holder.setText(R.id.tv_title, item.promotionName == null ? "" : item.promotionName);
            holder.setText(R.id.tv_desc, item.promotionDescription == null ? "" : item.promotionDescription);
            final Button btn_action = holder.getView(R.id.btn_get_gift);
            // A row layout without btn_get_gift gets its text only, with no button state and no
            // click registration.
            if (btn_action != null) {
                btn_action.setText(item.isCol ? "已领取" : "领取");
                btn_action.setEnabled(!item.isCol);
                holder.addOnClickListener(R.id.btn_get_gift);
            }
        }
    }
}
