/*
 * Shows the screen after goods are received, with a red-packet image, a comment link and an
 * order-detail link. Views are bound in onCreateView, onViewCreated sets the title, and
 * onDestroyView releases the bindings. Tapping the red packet opens the red-pocket dialog, whose
 * callback starts CouponTabActivity.
 */
package com.oblafen.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.user.coupon.CouponTabActivity;
import com.oblafen.util.RedPocketDialogUtils;

public class TakeDeliveryGoodsFragment extends BaseFragment {
    @BindView(R.id.imaget_red_packet)
    ImageView imagetRedPacket;
    @BindView(R.id.text_comment)
    TextView textComment;
    @BindView(R.id.text_order_detail)
    TextView textOrderDetail;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_delivery_goods, container, false);
        // Keeps the Unbinder so onDestroyView can drop the view references when the view is
        // destroyed but the fragment is kept.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("收货完成");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves all three views and tells them apart by id in the switch.
     */
    @OnClick({R.id.imaget_red_packet, R.id.text_comment, R.id.text_order_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imaget_red_packet:
                RedPocketDialogUtils.showRedPocketDialog(getActivity(), aVoid -> {
                    startActivity(new Intent(getActivity(),CouponTabActivity.class));
                });
                break;
            case R.id.text_comment:
                break;
            case R.id.text_order_detail:
                break;
        }
    }
}
