/*
 * Carries a payment for one order from PayViewModel's LiveData to screens and dialogs in the
 * fragment. startObserving attaches the observers. WeChat pay requests go out through SendWX and
 * Alipay parameters go to requestAlipay. Alipay status codes here, and WeChat and generic results
 * arriving through the onEventMainThread methods, are all turned into a PayCompleteEntity on the
 * model's pay-complete LiveData. That LiveData's observer shows a success page or a notice dialog.
 * Incoming results are matched to the order by orderPrefix plus the model's order id, the same
 * string written into the WeChat request's extData.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.event.PayResultEvent;
import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseFragment;
import com.oblafen.model.entity.PayCompleteEntity;
import com.oblafen.share.weixin.SendWX;
import com.oblafen.share.weixin.WeiXinPayEvent;
import com.oblafen.ui.R;
import com.oblafen.ui.main.MainActivity;
import com.oblafen.ui.order.success.OrderPaySuccessFragment;
import com.oblafen.ui.order.success.OrderSuccessFragment;
import com.oblafen.util.AppSession;
import com.oblafen.util.BizAlertDialog;
import com.oblafen.util.IntentBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class PreviewController {
    private PayViewModel payViewModel;
    /**
     * Defaults to empty, so without setOrderPrefix the match key is the bare order id.
     */
    private String orderPrefix = "";
    private BaseFragment fragment;
    private BaseActivity baseActivity;
    /**
     * Order ids whose WeChat success has already been posted, so a repeated success event does not
     * complete the payment twice.
     */
    private Set<String> paidOrderIds = new HashSet<>();
    /**
     * True while a retried WeChat payment is running; the error dialog's dismiss listener checks
     * it to avoid leaving the page mid-retry.
     */
    private boolean loading;

    public PreviewController(PayViewModel payViewModel, BaseFragment fragment) {
        // Pairs with unregister, which hands this instance to EventBus.getDefault().unregister.
        EventBus.getDefault().register(this);
        this.payViewModel = payViewModel;
        this.fragment = fragment;
    }

    public void setOrderPrefix(String orderPrefix) {
        this.orderPrefix = orderPrefix;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信支付完成订单
     */

    public void onEventMainThread(WeiXinPayEvent event) {
        // With prefix P and order id 123, only an event whose orderId is P123 is handled; empty or
        // other ids are ignored.
        if (!TextUtils.isEmpty(event.orderId) && event.orderId.equals(orderPrefix + payViewModel.getOrderId())) {
            // Code 0 is success. Code -2 selects the cancel text and any other code the error
            // text, both sent as a failed completion.
            if (event.code == 0) {
                if (!paidOrderIds.contains(payViewModel.getOrderId())) {
                    paidOrderIds.add(payViewModel.getOrderId());
                    if (payViewModel != null) {
                        payViewModel.getPayCompleteLiveData().postValue(new PayCompleteEntity(payViewModel.getOrderId()));
                    }
                }
            } else {
                if (payViewModel != null) {
                    String message;
                    if (event.code == -2) {
                        message = getResultString(R.string.resultcode_weixin_cancel);
                    } else {
                        message = getResultString(R.string.resultcode_weixin_error);
                    }

                    payViewModel.getPayCompleteLiveData().postValue(new PayCompleteEntity(payViewModel.getOrderId(), message));
                }
            }
        }
    }

    /**
     * 支付结果事件
     */
    public void onEventMainThread(PayResultEvent event) {
        // Any non-zero code gets the fixed failure text. Unlike the WeChat path, a repeated
        // success here is posted again.
        if (event != null && !TextUtils.isEmpty(event.orderId) && event.orderId.equals(orderPrefix + payViewModel.getOrderId())) {
            if (event.code == 0) {
                payViewModel.getPayCompleteLiveData().postValue(new PayCompleteEntity(payViewModel.getOrderId()));
            } else {
                payViewModel.getPayCompleteLiveData().postValue(new PayCompleteEntity(payViewModel.getOrderId(), "支付失败！"));
            }
        }
    }

    /**
     * Tries the fragment first, which throws once the fragment is detached, then baseActivity. If
     * both throw, it falls back to the fixed failure text.
     */
    private String getResultString(Integer id) {
        String message;
        try {
            message = fragment.getString(id);
        } catch (Exception e) {
            try {
                message = baseActivity.getString(id);
            } catch (Exception e1) {
                message = "支付失败！";
            }
        }
        return message;
    }

    /**
     * Call once; each call attaches another full set of observers, so every result would then be
     * handled more than once.
     */
    public void startObserving() {
        observeViewModel(payViewModel, fragment);
    }

    private void observeViewModel(PayViewModel model, BaseFragment fragment) {
        // A failure message shows a dialog. Confirm just closes it. Retry sets loading and calls
        // payByWeiXin again. After either choice the dismiss listener switches the main screen to
        // the order tab, unless a retry is running.
        model.getMessageLiveData().observe(fragment, message -> {
            loading = false;
            fragment.setProgressVisible(false);
            AlertDialog.Builder builder = new BizAlertDialog.Builder(fragment.getContext());
            builder.setMessage(TextUtils.isEmpty(message) ? "加载支付信息失败！" : message);
            builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                dialog.dismiss();
                loading = false;
            });
            builder.setNegativeButton(R.string.btn_re, (dialog, which) -> {
                dialog.dismiss();
                // Set after dismiss() but still in time, because the dialog delivers its dismiss
                // callback later through its handler.
                loading = true;
                fragment.setProgressVisible(true);
                model.payByWeiXin();
            });
            builder.setOnDismissListener(dialog -> {
                if (!loading) {
                    Activity activity = AppSession.findMarkedActivity();
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).switchToOrder();
                        // Posts a CartChangedEvent alongside the switch to the order tab.
                        EventBus.getDefault().post(new CartChangedEvent());
                    }
                }

            });
            builder.show();
        });
        // Opens the order-success page with the order id and the selected ids, then finishes the
        // current activity.
        model.getSelectedIdsLiveData().observe(fragment, list -> {
            fragment.setProgressVisible(false);
            IntentBuilder.create()
                    .putStringExtra("KEY_ID", model.getOrderId())
                    .putStringListExtra("KEY_LIST", list)
                    .startFragment(fragment.getActivity(), OrderSuccessFragment.class);

            fragment.getBaseActivity().finish();
        });

        model.getWeiXinPayLiveData().observe(fragment, weiXinPay -> {
            fragment.setProgressVisible(true);
            baseActivity = fragment.getBaseActivity();
            if (weiXinPay != null) {
                // Tags the request with the prefixed order id so the WeChat result event can be
                // matched to this order in onEventMainThread.
                weiXinPay.extData = orderPrefix + model.getOrderId();
                SendWX sendWX = new SendWX(fragment.getContext());
                sendWX.payWeiXin(weiXinPay.getPayReq());
            }
        });
        model.getAliPayParamsLiveData().observe(fragment, params -> model.requestAlipay(params, fragment.getActivity()));
        model.getPayResultLiveData().observe(fragment, payResult -> {
            // 9000 completes the payment. 8000, 4000, 6001 and 6002 each fail with their own text,
            // and any other status reuses the 4000 text.
            if ("9000".equals(payResult.getResultStatus())) {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId()));
                }
            } else if ("8000".equals(payResult.getResultStatus())) {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId(), getResultString(R.string.text_result_alipay_ERROR_8000)));
                }
            } else if ("4000".equals(payResult.getResultStatus())) {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId(), getResultString(R.string.text_result_alipay_ERROR_4000)));
                }
            } else if ("6001".equals(payResult.getResultStatus())) {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId(), getResultString(R.string.text_result_alipay_ERROR_6001)));
                }
            } else if ("6002".equals(payResult.getResultStatus())) {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId(), getResultString(R.string.text_result_alipay_ERROR_6002)));
                }
            } else {
                if (model != null) {
                    model.getPayCompleteLiveData().postValue(new PayCompleteEntity(model.getOrderId(), getResultString(R.string.text_result_alipay_ERROR_4000)));
                }
            }
        });
        model.getPayCompleteLiveData().observe(fragment, entity -> {
            // Posted on every completion, success or failure, before the branch.
            EventBus.getDefault().post(new CartChangedEvent());
            if (entity.isComplete) {

                // Progress stays visible for the 800 ms delay, and the success page then gets the
                // order code, isPayEnabled and the selected ids. The activity is finished
                // afterwards unless it is MainActivity, so the main screen stays open.
                fragment.setProgressVisible(true);
                // 延时后启动支付成功订单
                fragment.getBaseActivity().getWindow().getDecorView().postDelayed(() -> {
                    fragment.setProgressVisible(false);
                    AppSession.findMarkedActivity();
                    IntentBuilder.create()
                            .putStringExtra("KEY_ID", entity.orderCode)
                            .putBooleanExtra("KEY_BOOLEAN", model.isPayEnabled())
                            .putStringListExtra("KEY_LIST", model.getSelectedIds())
                            .startFragment(fragment.getBaseActivity(), OrderPaySuccessFragment.class);
                    if (!(fragment.getBaseActivity() instanceof MainActivity)) {
                        fragment.getBaseActivity().finish();
                    }
                }, 800);

            } else {
                // On failure a notice shows entity.message. Confirm has no action of its own but
                // closes the dialog, so every path runs the dismiss listener. That listener
                // finishes a non-main activity, still opens OrderPaySuccessFragment with the same
                // extras, and switches the main screen to its order tab 300 ms later.
                fragment.setProgressVisible(false);
                AlertDialog.Builder builder = new BizAlertDialog.Builder(fragment.getContext());
                builder.setTitle(fragment.getContext().getString(R.string.dialog_title_notice));
                builder.setMessage(entity.message);
                builder.setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                });
                builder.setOnDismissListener(dialog -> {
                    dialog.dismiss();
                    // Looked up before the current activity is finished.
                    Activity activity = AppSession.findMarkedActivity();

                    if (!(fragment.getBaseActivity() instanceof MainActivity)) {
                        fragment.getBaseActivity().finish();
                    }
                    IntentBuilder.create()
                            .putStringExtra("KEY_ID", entity.orderCode)
                            .putBooleanExtra("KEY_BOOLEAN", model.isPayEnabled())
                            .putStringListExtra("KEY_LIST", model.getSelectedIds())
                            .startFragment(fragment.getBaseActivity(), OrderPaySuccessFragment.class);
                    if (activity != null && activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // 延时后切换主页到订单页
                        mainActivity.getWindow().getDecorView().postDelayed(
                                MainActivityTaskRunnable.create(mainActivity), 300);
                    }
                });
                builder.show();
            }
        });
    }

}
