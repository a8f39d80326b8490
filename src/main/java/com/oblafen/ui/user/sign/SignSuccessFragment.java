/*
 * Shows the result after a sign-in gift is received. onAttach reads the promotion from the
 * "KEY_INFO" argument, and onViewCreated hands it to two view holders that share one layout. Each
 * holder shows its section only for its own gift type, opens another screen on tap and then
 * finishes the host activity. The fragment removes itself through a fragment transaction, either
 * when back is pressed while it is visible or when no promotion was passed.
 */
package com.oblafen.ui.user.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.user.coupon.CouponTabActivity;
import com.oblafen.ui.user.integral.IntegralActivity;
import com.oblafen.util.IntentBuilder;

public class SignSuccessFragment extends BaseFragment implements FragmentBackHelper {

    /**
     * Read once in onAttach. It stays null when the arguments are missing or lack "KEY_INFO", and
     * onViewCreated then tries to close the fragment instead of binding.
     */
    private SignPromotionEntity promotion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            promotion = getArguments().getParcelable("KEY_INFO");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_receive_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting even an empty click listener makes the root view clickable, so taps on the
        // background stop here and don't reach views behind it.
        view.setOnClickListener(v -> {
        });
        // Both holders read promotion.giftType in setData, so a null promotion must never reach
        // them.
        if (promotion == null) {
            dismissSelf(null);
            return;
        }

        // Both holders bind the same root view and both use tv_desc, but each writes tv_desc only
        // in its own gift-type branch, so the two calls don't overwrite each other.
        new SignSuccessType1ViewHolder(view).setData(this, promotion);
        new SignSuccessType3ViewHolder(view).setData(this, promotion);
    }

    /**
     * The argument is ignored. The removal fades out with R.anim.alpha_out and uses
     * commitAllowingStateLoss, so it does not throw if it runs after the activity has saved its
     * state.
     */
    private void dismissSelf(Object v) {
        getBaseActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.alpha_out)
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // Back is consumed only while the fragment is visible. Returning false lets the caller
        // handle the press in the usual way.
        if (isVisible()) {
            dismissSelf(null);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The shared shape of a gift section: setVisibility shows or hides the section, and setData
     * fills it from a promotion. The fragment passed to setData is used later to finish its host
     * activity.
     */
    abstract static class BaseSignSuccessViewHolder extends BaseViewHolder {
        public BaseSignSuccessViewHolder(View view) {
            super(view);
        }

        public abstract void setVisibility(int visibility);

        public abstract void setData(BaseFragment fragment, SignPromotionEntity promotion);
    }

    /**
     * 积分礼品
     */
    static class SignSuccessType1ViewHolder extends BaseSignSuccessViewHolder {

        @BindView(R.id.tv_title)
        TextView mTvTitle;

        @BindView(R.id.tv_desc)
        TextView mTvDesc;

        SignSuccessType1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void setVisibility(int visibility) {
            mTvTitle.setVisibility(visibility);
        }

        @Override
        public void setData(BaseFragment fragment, SignPromotionEntity promotion) {
            // A MEMBER_POINT gift builds the title from pointQuantity. For example, 50 gives
            // "恭喜你获得50积分".
            if ("MEMBER_POINT".equals(promotion.giftType)) {
                setVisibility(View.VISIBLE);
                mTvTitle.setText("恭喜你获得" + promotion.pointQuantity + "积分");
                mTvDesc.setText("查看我的积分");
                // Finishing the host activity after opening the points screen takes the sign
                // screen out of the back stack.
                mTvDesc.setOnClickListener(v -> {
                    IntentBuilder
                            .create(v.getContext(), IntegralActivity.class)
                            .start();
                    fragment.getBaseActivity().finish();
                });
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * 优惠券
     */
    static class SignSuccessType3ViewHolder extends BaseSignSuccessViewHolder {


        @BindView(R.id.btn_confirm2)
        Button mBtnConfirm;

        @BindView(R.id.tv_desc)
        TextView mTvDesc;

        SignSuccessType3ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Hides or shows the confirm button's parent container rather than the button itself, so
         * everything in that container toggles together.
         */
        @Override
        public void setVisibility(int visibility) {
            ((View)mBtnConfirm.getParent()).setVisibility(visibility);
        }

        @Override
        public void setData(BaseFragment fragment, SignPromotionEntity promotion) {
            // The section shows only for a COUPON gift with at least one entry in giftCoupons. A
            // null or empty list hides it, just as any other gift type does.
            if ("COUPON".equals(promotion.giftType) && promotion.giftCoupons != null && promotion.giftCoupons
                    .size() >= 1) {
                setVisibility(View.VISIBLE);
                mTvDesc.setText("查看我的优惠券");
                mTvDesc.setOnClickListener(v -> {
                    fragment.startActivity(new Intent(getActivity(), CouponTabActivity.class));
                    if (fragment != null) {
                        fragment.getBaseActivity().finish();
                    }
                });
                // The confirm button opens CategoryDetailsActivity with "index" set to 0, then
                // finishes the host in the same way as the tv_desc link.
                mBtnConfirm.setOnClickListener(v -> {
                    IntentBuilder.create(v.getContext(), CategoryDetailsActivity.class)
                            .putIntExtra("index", 0)
                            .start();
                    if (fragment != null) {
                        fragment.getBaseActivity().finish();
                    }
                });
            } else {
                setVisibility(View.GONE);
            }
        }
    }
}
