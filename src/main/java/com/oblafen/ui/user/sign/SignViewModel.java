/*
 * Requests sign-in data and publishes the results. Each method sends its request through
 * submitRequest. On success it hands the data to one of the l fields with postValue; on failure it
 * passes the response to sendError. Sign dates are cached per month under a "yyyy-MM" key.
 * loadSignMain fills the entry for the current month, and loadSignDates fills the entry for any
 * month. After a successful receive, receivePromotion also updates the stored user's points or
 * coupon count locally and posts a UserInfoChangedEvent.
 */
package com.oblafen.ui.user.sign;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.app.AppContext;
import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CouponModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.sign.SignMainEntity;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.util.DateUtils;
import com.oblafen.util.MapUtils;
import com.oblafen.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SignViewModel extends BaseViewModel {
    protected MutableLiveData<SignMainEntity> signMain = new MutableLiveData<>();
    protected MutableLiveData<List<Long>> signDates = new MutableLiveData<>();
    protected MutableLiveData<Object> signResult = new MutableLiveData<>();
    protected MutableLiveData<Integer> couponCount = new MutableLiveData<>();
    private MutableLiveData<List<SignPromotionEntity>> promotions = new MutableLiveData<>();
    private MutableLiveData<SignPromotionEntity> receivedPromotion = new MutableLiveData<>();

    /**
     * Maps a month key in the form yyyy-MM to that month's sign dates. Entries are written only
     * after successful responses.
     */
    private Map<String, List<Long>> signDateCache = MapUtils.newHashMap();

    public void loadSignMain() {
        submitRequest(UserModel.getSign(), json -> {
            if (json.isOk()) {
                // The main response also carries this month's sign list. Caching it under the
                // current month's key lets a later loadSignDates for the same month answer without
                // a request.
                String key = DateUtils.formatDate(TimeUtils.getCurrentTime(AppContext.getContext()), "yyyy-MM");
                if (signDateCache.containsKey(key)) {
                    signDateCache.remove(key);
                }
                signDateCache.put(key, json.data.getSignList());
                signMain.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public void loadSignDates(Date date) {
        loadSignDates(date, false);
    }

    /**
     * 获取某月签到日期
     *
     * @param date 日期
     */
    public void loadSignDates(Date date, boolean force) {
        // Formatted the same way as in loadSignMain, so both loaders read and write the same cache
        // entry.
        String key = DateUtils.formatDate(date.getTime(), "yyyy-MM");

        List<Long> dates;
        //每个月签到数据之请求一次,除非强制刷新
        if (signDateCache.containsKey(key) && !force) {
            dates = signDateCache.get(key);
            if (dates != null) {
                signDates.postValue(dates);
                return;
            }
        }

        // The lambda captures key, so a reply is stored under the month it was requested for, even
        // if another month was requested in the meantime.
        submitRequest(UserModel.getSignDate(key), json -> {
            if (json.isOk()) {
                if (signDateCache.containsKey(key)) {
                    signDateCache.remove(key);
                }

                ArrayList<Long> result = SignMainEntity.getSignList(json.data);
                signDateCache.put(key, result);

                signDates.postValue(result);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * True once either loader has stored that month, which happens only after a successful
     * response.
     */
    public boolean isDateCached(Date date) {
        String key = DateUtils.formatDate(date.getTime(), "yyyy-MM");
        return signDateCache.containsKey(key);
    }

    /**
     * 签到
     */
    public void sign() {
        // signResult only ever receives true. Code 55802 (already signed today) counts as done, as
        // in UserModel.sign; any other failure reaches sendError and leaves signResult unchanged.
        submitRequest(UserModel.sign(), json -> {
            if (json.isOk() || json.code == 55802) {
                signResult.postValue(true);
            } else {
                sendError(json);
            }

        });
    }

    /**
     * 请求签到礼品信息
     */
    public void loadPromotions() {
        submitRequest(UserModel.signPromotion(), json -> {
            if (json.isOk()) {
                promotions.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public void receivePromotion(SignPromotionEntity promotion) {
        // Only promotionId goes to the server. The local update below uses giftType, pointQuantity
        // and giftCoupons from the entity the caller passed in, not from the response.
        submitRequest(UserModel.signReceive(promotion.promotionId), json -> {
            if (json.isOk()) {
                if ("MEMBER_POINT".equals(promotion.giftType)) {
                    UserEntity user = UserModel.getInstance().getUserEntity();
                    if (user != null) {
                        // Adds the gift locally, for example 120 points plus a pointQuantity of 30
                        // gives 150, then stores the user and posts the change event.
                        user.point += promotion.pointQuantity;
                        UserModel.getInstance().setUserEntity(user);
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }
                } else if ("COUPON".equals(promotion.giftType)) {
                    UserEntity user = UserModel.getInstance().getUserEntity();
                    if (user != null) {
                        // A null coupon list adds 0. Otherwise the count grows by the list size,
                        // so 3 coupons raise 5 to 8.
                        user.couponQuantity += (promotion.giftCoupons == null ? 0 : promotion.giftCoupons.size());
                        UserModel.getInstance().setUserEntity(user);
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }
                }
                // Posted after every successful receive, even when the gift type is neither of the
                // two above or no user is stored and the local update was skipped.
                receivedPromotion.postValue(promotion);
            } else {
                sendError(json);
            }

        });
    }

    /**
     * 请求最新优惠券数量
     */
    public void loadCouponCount() {
        // When no user is logged in, no request is sent and couponCount keeps its last value.
        if (UserModel.getInstance().isLogin()) {
            submitRequest(CouponModel.getCouponCount(), json -> {
                if (json.isOk()) {
                    couponCount.postValue(json.data);
                } else {
                    sendError(json);
                }
            });
        }
    }

    public MutableLiveData<Integer> getCouponCount() {
        return couponCount;
    }


    public MutableLiveData<Object> getSignResult() {
        return signResult;
    }

    public MutableLiveData<List<Long>> getSignDates() {
        return signDates;
    }

    public MutableLiveData<SignMainEntity> getSignMain() {
        return signMain;
    }


    /**
     * 促销
     *
     * @return promotions
     */
    public MutableLiveData<List<SignPromotionEntity>> getPromotions() {
        return promotions;
    }

    /**
     * 领取成功的礼品
     *
     * @return receivedPromotion
     */
    public MutableLiveData<SignPromotionEntity> getReceivedPromotion() {
        return receivedPromotion;
    }
}
