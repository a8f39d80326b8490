/*
 * Holds the input for one product review and sends it with OrderModel.commentProduct once content
 * and score pass validation. The setters must be called before submitComment, which reads the
 * fields directly. A successful reply updates the cached user's points or coupon count, posts the
 * promotion to promotionLiveData and posts events on EventBus. Image uploads go through the base
 * class, which posts the resulting URL.
 */
package com.oblafen.ui.order.comment;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.sign.SignPromotionEntity;
import com.oblafen.ui.BaseUploadImageViewModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentProductViewModel extends BaseUploadImageViewModel {
    private String orderId;
    private String productCode;

    private String content;
    private List<String> images;
    /**
     * Star value times 10, as set by the fragment; 4.5 stars arrives as 45.
     */
    private int score;

    protected MutableLiveData<SignPromotionEntity> promotionLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> uploadedImageLiveData = new MutableLiveData<>();

    public void setOrderId(String value) {
        orderId = value;
    }

    public void setProductCode(String value) {
        productCode = value;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setImages(List<String> value) {
        images = value;
    }

    public void setScore(int value) {
        score = value;
    }

    public void submitComment() {
        // Checks run in order: empty or null content fails first, then a score of zero or less;
        // each failure reports an error and sends nothing.
        if (TextUtils.isEmpty(content)) {
            sendError("请填写评价内容！");
        } else if (score <= 0) {
            sendError("请给本商品打分！");
        } else {
            submitRequest(OrderModel.commentProduct(orderId, productCode, content, images, score), (json)-> {
                if (json.isOk()) {

                    // Rewards are added to the locally cached user. For example, 100 points plus a
                    // pointQuantity of 20 stores 120, and 2 coupons plus a giftCoupons list of 3
                    // stores 5; a null list adds nothing, and any other giftType changes nothing.
                    if (json.data != null && json.data.signaturePromotionRspVo != null) {
                        if ("MEMBER_POINT".equals(json.data.signaturePromotionRspVo.giftType)) {
                            UserEntity userEntity = UserModel.getInstance().getUserEntity();
                            if (userEntity != null) {
                                int point = userEntity.point;
                                userEntity.point = point + json.data.signaturePromotionRspVo.pointQuantity;

                                UserModel.getInstance().setUserEntity(userEntity);
                                EventBus.getDefault().post(new UserInfoChangedEvent());
                            }
                        } else if ("COUPON".equals(json.data.signaturePromotionRspVo.giftType)) {
                            UserEntity userEntity = UserModel.getInstance().getUserEntity();
                            if (userEntity != null) {
                                int couponQuantity = userEntity.couponQuantity;
                                userEntity.couponQuantity = couponQuantity + (json.data.signaturePromotionRspVo.giftCoupons == null ? 0 : json.data.signaturePromotionRspVo.giftCoupons.size());

                                UserModel.getInstance().setUserEntity(userEntity);
                                EventBus.getDefault().post(new UserInfoChangedEvent());
                            }
                        }
                    }

                    // Posted even when null, so the observer in CommentShowOrderFragment still
                    // runs and leaves the screen whether or not a promotion came back.
                    promotionLiveData.postValue(json.data == null ? null :json.data.signaturePromotionRspVo);
                    EventBus.getDefault().post(new CartChangedEvent());
                }  else {
                    sendError(json);
                }
            });
        }
    }

    public void uploadImage(String path) {
        upload(path, (imageUrl)-> {
            uploadedImageLiveData.postValue(imageUrl);
        });
    }

    public MutableLiveData<SignPromotionEntity> getPromotionResult() {
        return promotionLiveData;
    }

    public MutableLiveData<String> getUploadedImageResult() {
        return uploadedImageLiveData;
    }
}
