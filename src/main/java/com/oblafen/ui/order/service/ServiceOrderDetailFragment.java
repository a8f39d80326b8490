/*
 * Shows the detail of one after-sales refund request, whose id is read from the host activity's
 * KEY_ID extra in onAttach and handed to the view model. initContent stacks the section holders
 * into container. onViewCreated then observes the refund and cancel-success live data and starts
 * the first load with the progress shown. Each refund update hides the progress and goes through
 * bindEntity, which fills or hides each section by returnType, returnState and deliveryState. A
 * successful cancel shows a dialog that closes the screen, and returning from the logistics input
 * screen with RESULT_OK reloads the detail.
 */
package com.oblafen.ui.order.service;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.oblafen.app.OssImageHelper;
import com.oblafen.model.entity.order.OrderRefundEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.detail.OrderLogisticsViewHolder;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class ServiceOrderDetailFragment extends BaseServiceOrderDetailFragment<RefundDetailViewModel> {

    private ServiceOrderHeadStatusViewHolder headStatusHolder;
    private LinearLayout progressLayout;
    private ServiceOrderProblem2ViewHolder auditHolder;
    private ServiceOrderProblemViewHolder problemHolder;
    private ServiceOrderContactViewHolder contactHolder;
    private ServiceOrderButtonViewHolder buttonHolder;
    /**
     * Tappable row that opens InputReturnLogisticsFragment; it starts hidden, and bindEntity shows
     * it only while returnState is RETURNING and deliveryState is false.
     */
    private ServiceOrderExplainViewHolder explainHolder;//填写物流信息



    //退货物流
    private OrderLogisticsViewHolder logisticsHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so the view model exists and already holds the
        // refund id when the first load starts.
        initViewModel(RefundDetailViewModel.class);

        // getStringExtra returns null when the activity was started without KEY_ID, and that null
        // is passed on as the refund id.
        String id = getActivity().getIntent().getStringExtra("KEY_ID");

        mViewModel.setRefundId(id);
    }

    @Override
    protected void initContent() {
        // removeAllViews drops any sections left from an earlier call before every holder is added
        // again in the order below.
        container.removeAllViews();
        headStatusHolder = addHeadStatusView();
        logisticsHolder = addLogisticsView();
        progressLayout = addProgressView();
        auditHolder=  addProblem2View();
        problemHolder = addProblemView();
        contactHolder = addContactView();
        explainHolder = addExplainView();
        // The explain row's title, colour and empty subtitle are set once here; it starts GONE,
        // and bindEntity decides when to show it.
        explainHolder.textexplain .setTitleText("\u586b\u5199\u7269\u6d41\u4fe1\u606f");
        explainHolder.textexplain.setBackgroundColor(getColor(R.color.color_fcc800));
        explainHolder.textexplain.setSubTitleText("");
        explainHolder.itemView.setVisibility(View.GONE);
        buttonHolder = addButtonView();

    }




    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every refund emission, including null, hides the progress; bindEntity then returns early
        // on null without touching any section.
        mViewModel.getRefundLiveData().observe(this, new Observer<OrderRefundEntity>() {
            @Override
            public void onChanged(@Nullable OrderRefundEntity entity) {
                setProgressVisible(false);
                bindEntity(entity);
            }
        });

        // The Boolean value is not read, so any emission counts as success; dismissing the dialog,
        // by its button or otherwise, calls finish() and closes the screen.
        mViewModel.getCancelSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                setProgressVisible(false);
                AlertDialog.Builder builder = new BizAlertDialog.Builder(getContext());
                builder.setMessage("\u53d6\u6d88\u552e\u540e\u7533\u8bf7\u6210\u529f\uff01");
                builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.show();
            }
        });

        // Loading starts only after both observers are registered.
        requestData();
    }

    /**
     * Shows the progress and asks the view model to load the detail for the id set in onAttach;
     * the refund observer hides the progress again.
     */
    private void requestData() {
        setProgressVisible(true);
        mViewModel.loadRefundDetail();
    }

    private void bindEntity(OrderRefundEntity entity) {
        if (entity == null) {
            return;
        }
        if (headStatusHolder != null) {
            headStatusHolder.textOrderId.setText("\u670d\u52a1\u5355\u53f7\uff1a" + (entity.refundCode == null ? "" : entity.refundCode));
            // An applyTimestamp of zero or less leaves only the label, with no date after it.
            headStatusHolder.textTime.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + (entity.applyTimestamp > 0 ? DateUtils.format(entity.applyTimestamp, "yyyy-MM-dd HH:mm:ss") : ""));
            headStatusHolder.textMoney.setText(PriceFormatter.formatPrice(entity.returnAmount));
            headStatusHolder.textStatus.setText(entity.getRefundStatus());
            headStatusHolder.textTip.setVisibility(View.GONE);
        }
        //退货物流
        if ("REFUND_AND_SALES_RETURN".equals(entity.returnType) && ("RETURNING".equals(entity.returnState) || "REFUNDED".equals(entity.returnState) || "WAIT_REFUND".equals(entity.returnState))) {
            logisticsHolder.itemView.setVisibility(View.VISIBLE);
            logisticsHolder.mTextName.setText(entity.expressName);
            logisticsHolder.mTextNo.setText(entity.expressNumber == null ? "" : entity.expressNumber);
            // The copy button reads the text view at click time, so it copies whatever number is
            // shown then, which is an empty string when expressNumber was null.
            logisticsHolder.mBtnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtil.copyText(v.getContext(), logisticsHolder.mTextNo.getText().toString());
                }
            });
        } else {
            logisticsHolder.itemView.setVisibility(View.GONE);
        }



        if (progressLayout != null) {
            // Old progress rows are removed before RefundProgressViewHolder adds rows for the
            // current returnOrderProgress, so a reload does not repeat them.
            progressLayout.removeAllViews();
            RefundProgressViewHolder.addView(progressLayout, entity.returnOrderProgress,entity);
        }

        if (auditHolder != null) {
            auditHolder.textProblemExplain.setText(entity.auditMark == null ? "" : entity.auditMark);
        }

        if (problemHolder != null) {
            // A null or empty description shows a fixed placeholder text instead.
            problemHolder.textProblemExplain.setText(TextUtils.isEmpty(entity.returnUserDescription) ? "\u65e0" : entity.returnUserDescription);
            // Unlike the header, this time converts applyTimestamp with DensityUtil.toMillis first
            // and is formatted even when the value is zero.
            problemHolder.textTime.setText(DateUtils.format(DensityUtil.toMillis(entity.applyTimestamp),"yyyy-MM-dd HH:mm:ss"));
            List<String> images = entity.returnUserImages;
            // Blank uris are dropped and the rest are mapped through OssImageHelper; for example,
            // [a, "", b] becomes two OSS uris, while a list of only blanks ends up empty and hides
            // the photo layout.
            if (images != null) {
                List<String> ossUris = CollectionUtils.newArrayList();
                for (String uri : images) {
                    if (!TextUtils.isEmpty(uri)) {
                        ossUris.add(OssImageHelper.getOssImageUri(uri));
                    }
                }
                images = ossUris;
            }
            if (images != null && images.size() != 0) {
                problemHolder.photoLayout.setVisibility(View.VISIBLE);
                problemHolder.mPhotoView.getImageAdapter().setImages(images);
            } else {
                problemHolder.photoLayout.setVisibility(View.GONE);
            }
        }

        if (contactHolder != null) {
            // When depotName equals the fixed string, the whole shop block is hidden; otherwise
            // each line is shown only if its own field is non-empty.
            if (!TextUtils.isEmpty(entity.depotName) && "\u5e73\u53f0\u5546\u57ce".equals(entity.depotName)) {
                contactHolder.llShop.setVisibility(View.GONE);
            } else {
                //（ 门店信息：仓库信息 ）
                contactHolder.textName.setText( entity.depotName == null ? "" : entity.depotName);
                contactHolder.textName.setVisibility(TextUtils.isEmpty(entity.depotName) ? View.GONE : View.VISIBLE);

                // The label prefix is always set, but visibility follows the raw field, so an
                // empty phone hides the line instead of showing the label alone.
                contactHolder.textPhone.setText("\u8054\u7cfb\u7535\u8bdd\uff1a" + (entity.depotTelephone == null ? "" : entity.depotTelephone));
                contactHolder.textPhone.setVisibility(TextUtils.isEmpty(entity.depotTelephone) ? View.GONE : View.VISIBLE);

                contactHolder.textAddress.setText("\u95e8\u5e97\u5730\u5740\uff1a" + (entity.depotAddress == null ? "" : entity.depotAddress));
                contactHolder.textAddress.setVisibility(TextUtils.isEmpty(entity.depotAddress) ? View.GONE : View.VISIBLE);
            }
        }



        if (buttonHolder != null) {
            // The cancel button section is visible only in the AUDITING state.
            if ("AUDITING".equals(entity.returnState)) {
                buttonHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                buttonHolder.itemView.setVisibility(View.GONE);
            }
            // Each click emission runs the listener body at once: progress on, then cancelRefund,
            // whose success reaches the getCancelSuccess observer.
            ViewClicks.clicks((View) buttonHolder.btn).subscribe(o -> new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setProgressVisible(true);
                    mViewModel.cancelRefund();
                }
            }.onClick((View) buttonHolder.btn));
        }

        if(explainHolder!=null){
            // Visible only when returnState is RETURNING and deliveryState is false; any other
            // combination hides the row.
            if("RETURNING".equals(entity.returnState)){
                if(!entity.deliveryState){
                    explainHolder.itemView.setVisibility(View.VISIBLE);
                }else{
                    explainHolder.itemView.setVisibility(View.GONE);
                }
            }else{
                explainHolder.itemView.setVisibility(View.GONE);
            }
            // Tapping opens InputReturnLogisticsFragment with the same refund id under KEY_ID and
            // request code 11081, which onActivityResult checks for.
            ViewClicks.clicks(explainHolder.textexplain).subscribe(o -> new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentBuilder.create().putStringExtra("KEY_ID",mViewModel.getRefundId())
                            .startFragmentFromFragment(ServiceOrderDetailFragment.this,InputReturnLogisticsFragment.class, 11081);

                }
            }.onClick(explainHolder.textexplain));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 11081 triggers a reload; other results leave the shown data
        // as it is.
        if(requestCode == 11081 && resultCode == Activity.RESULT_OK){
            requestData();
        }
    }
}
