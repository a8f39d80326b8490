/*
 * Turns a tap on an order action button into the matching step. The tapped view carries the order
 * under tag R.id.icon1 and the button under tag R.id.icon2, and the button's action string picks
 * the branch. Some branches open a page with the order code as KEY_ID. Others call
 * OrderDetailViewModel after showing the fragment's progress indicator, with cancel, delete and
 * confirm-delivery asking first in a dialog. The pickup-code branch shows the code as text,
 * barcode and QR code in a dialog.
 */
package com.oblafen.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.oblafen.base.BaseFragment;
import com.oblafen.model.entity.order.OrderButtonEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.AfterSalesApplyFragment;
import com.oblafen.ui.order.comment.CommentAndShowOrderFragment;
import com.oblafen.ui.order.detail.OrderDetailViewModel;
import com.oblafen.ui.order.service.ServiceOrderDetailFragment;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.QrCodeUtils;

/**
 * 订单按钮的点击处理
 */
public class OrderButtonActions {

    /**
     * Does nothing for a null view, for missing or wrongly typed tags, or for an action string
     * that matches no branch.
     */
    public static void onOrderButtonClick(View view, BaseFragment fragment, OrderDetailViewModel model) {
        if (view != null) {
            Object tag1 = view.getTag(R.id.icon1);
            Object tag2 = view.getTag(R.id.icon2);
            if (tag2 == null || !(tag2 instanceof OrderButtonEntity) || tag1 == null || !(tag1 instanceof OrderEntity)) {
                return;
            }
            final OrderEntity orecrEntity = (OrderEntity) tag1;
            final OrderButtonEntity buttonEntity = (OrderButtonEntity) tag2;
            // The pay type is set from the order's paymentWay before submitPay is called for the
            // same order code.
            if ("go_payment".equals(buttonEntity.action)) {//去支付
                model.setPayType(orecrEntity.paymentWay);
                model.submitPay(orecrEntity.orderCode);
            } else if ("go_comments".equals(buttonEntity.action) || "look_evalution".equals(buttonEntity.action)) {//去评论
                IntentBuilder.create()
                        .putStringExtra("KEY_ID", orecrEntity.orderCode)
                        .startFragment(fragment.getActivity(), CommentAndShowOrderFragment.class);
            } else if ("cancel".equals(buttonEntity.action)) {//取消订单
                // Only the confirm button shows progress and calls cancelOrder. The cancel button
                // just closes the dialog.
                DialogUtils.showTwoButtonDialog(view.getContext(), "您确定取消该订单吗？",
                        (dialog, which) -> {
                            dialog.dismiss();
                            fragment.setProgressVisible(true);
                            model.cancelOrder(orecrEntity.orderCode);
                        },
                        R.string.btn_confirm,
                        (dialog, which) -> dialog.dismiss(), R.string.btn_cancel);
            } else if ("conform_delivery".equals(buttonEntity.action)) {//确认收货
                // Progress and confirmDelivery run only from the dialog's confirm button, after
                // that dialog has been dismissed.
                showConfirmDeliveryDialog(view.getContext(), orecrEntity.orderCode,
                        () -> {
                            fragment.setProgressVisible(true);
                            model.confirmDelivery(orecrEntity.orderCode);
                        });
            } else if ("again_buy".equals(buttonEntity.action)) {//再次购买
                // Unlike cancel and delete, buying again needs no confirmation.
                fragment.setProgressVisible(true);
                model.buyAgain(orecrEntity.orderCode);
            } else if ("apply_returns".equals(buttonEntity.action)) {//申请售后

                IntentBuilder.create()
                        .putStringExtra("KEY_ID", orecrEntity.orderCode)
                        .startFragment(fragment.getActivity(), AfterSalesApplyFragment.class);
            } else if ("lookup_return".equals(buttonEntity.action)) {//查看退货
                IntentBuilder.create()
                        .putStringExtra("KEY_ID", orecrEntity.orderCode)
                        .startFragment(fragment.getActivity(), ServiceOrderDetailFragment.class);
            } else if ("delete_order".equals(buttonEntity.action)) {//删除订单
                // Follows the same confirm-then-call pattern as cancel, ending in deleteOrder.
                DialogUtils.showTwoButtonDialog(view.getContext(), "您确定删除该订单吗？",
                        (dialog, which) -> {
                            dialog.dismiss();
                            fragment.setProgressVisible(true);
                            model.deleteOrder(orecrEntity.orderCode);
                        },
                        R.string.btn_confirm,
                        (dialog, which) -> dialog.dismiss(), R.string.btn_cancel);
            } else if ("self_code".equals(buttonEntity.action)) { //自提码
                //显示关闭的小弹窗
                if (buttonEntity != null && buttonEntity.url != null && !buttonEntity.url.equals("")) {
                    // The dialog is built only for a non-empty url. If createQrCodeView throws u,
                    // the stack trace is printed and no dialog appears.
                    try {
                        View contentView = createQrCodeView(view.getContext(), buttonEntity);
                        final Dialog dialog = DialogUtils.createViewDialog(view.getContext(), contentView);
                        ImageView closeImage = (ImageView) contentView.findViewById(R.id.close_image);
                        Window window = dialog.getWindow();
                        // Not cancelable, so the back key does not close it; the close image is
                        // the only way out.
                        dialog.setCancelable(false);
                        // A transparent window background leaves only the inflated layout visible.
                        window.setBackgroundDrawableResource(R.color.color_transparent);
                        closeImage.setOnClickListener(v -> {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        });
                        dialog.show();
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 显示确认收货的提示框
     */
    private static void showConfirmDeliveryDialog(Context context, String outOrderCode, rx.functions.Action0 action) {
        // Builds a screen-wide bottom-animated dialog for the given order. The close button only
        // dismisses it. The confirm button dismisses it and then runs action, which may be null.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_conform_delivery_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Width is the full display width in pixels, so the layout spans the screen.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        // 设置显示动画
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.CENTER);

        // The key listener sees the back key first, so back still dismisses the dialog even though
        // it is marked not cancelable. Returning true consumes the key; other keys pass through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                return true;
            }
            return false;
        });
        dialog.setOnCancelListener(dialog1 -> dialog1.dismiss());

        dialog.setCancelable(false);
        // Called after setCancelable(false); passing true here also makes the dialog cancelable
        // again, so a tap outside cancels it and the cancel listener dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        if (dialog != null) {
            // Each view is looked up after show and null-checked, so a layout lacking one of these
            // ids just leaves that part unwired.
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                // For order code A1 the title reads 订单号为(A1)的货品.
                tvTitle.setText("订单号为(" + outOrderCode + ")的货品");
            }

            View v = dialog.findViewById(R.id.btn_close);
            if (v != null) {
                v.setOnClickListener(v1 -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
            }
            v = dialog.findViewById(R.id.btn_confirm);
            if (v != null) {
                // Dismisses before running the action, so the progress indicator the action turns
                // on is not covered by this dialog.
                v.setOnClickListener(v12 -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (action != null) {
                        action.call();
                    }
                });
            }
        }
    }

    /**
     * 创建二维码视图
     */
    protected static View createQrCodeView(Context context, OrderButtonEntity orderButtonEntity) throws WriterException {
        // Splits the url on "=" and uses the second piece as the visible code and the barcode
        // content. The QR code encodes the whole url. For x?code=123, the text and the 270×60 dp
        // barcode show 123, and the 200 dp QR code holds x?code=123; for a=1=2 only 1 is used.
        // Without any "=" the view is returned with nothing set.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_qr_code_layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.text_code);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.image_tiao_code);
        ImageView qrView = (ImageView) contentView.findViewById(R.id.qr_view);
        String[] array = orderButtonEntity.url.split("=");
        if (array.length > 1) {
            textView.setText(array[1]);
            imageView.setImageBitmap(QrCodeUtils.createBarcode(array[1], DensityUtil.dpToPx(270.0F), DensityUtil.dpToPx(60.0F)));
            qrView.setImageBitmap(QrCodeUtils.createQrCode(orderButtonEntity.url, DensityUtil.dpToPx(200.0F)));
        }
        return contentView;
    }
}
