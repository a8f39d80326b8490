/*
 * Carries out the edits for the user settings screen. Each update method builds a
 * UserChangeInfoEntity with one field set and submits it; for the avatar, the image is uploaded
 * first. On success the cached user from the UserModel singleton takes the change and is stored
 * back, resultLiveData is posted true, and a UserInfoChangedEvent goes out on the default
 * EventBus. Failures go to sendError. Most getters read that same cached user and fall back to an
 * empty string or zero when there is no user or the field is null.
 */
package com.oblafen.ui.user;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserChangeInfoEntity;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.ui.BaseUploadImageViewModel;

import de.greenrobot.event.EventBus;

public class UserInfoViewModel extends BaseUploadImageViewModel {
    /**
     * Posted with postValue from request callbacks, so posting works off the main thread. The
     * value is always true; observers use it only as a signal.
     */
    protected MutableLiveData<Object> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<String> stringLiveData = new MutableLiveData<>();

    public MutableLiveData<Object> getResultLiveData() {
        return resultLiveData;
    }

    public void updateNickName(String nickName) {
        UserChangeInfoEntity entity = new UserChangeInfoEntity();
        entity.nickName = nickName;
        submitUserInfo(entity);
    }

    public void updateGender(String gender) {
        UserChangeInfoEntity entity = new UserChangeInfoEntity();
        // Sent lower-cased, so "MALE" goes out as "male".
        entity.sex = gender.toLowerCase();
        submitUserInfo(entity);
    }

    public void updateEmail(String string) {
        UserChangeInfoEntity entity = new UserChangeInfoEntity();
        entity.email = string;
        submitUserInfo(entity);
    }

    public void updateBirthday(String birthday) {
        UserChangeInfoEntity entity = new UserChangeInfoEntity();
        entity.birthday = birthday;
        submitUserInfo(entity);
    }

    /**
     * When no user is cached, the cache is left as it is, but success is still posted and
     * broadcast.
     */
    private void submitUserInfo(UserChangeInfoEntity entity) {
        submitRequest(UserModel.changeInfo(entity), res -> {
            if (res.isOk()) {
                UserEntity userEntity = UserModel.getInstance().getUserEntity();
                if (userEntity != null) {
                    entity.changeUserEntity(userEntity);
                    UserModel.getInstance().setUserEntity(userEntity);
                }
                resultLiveData.postValue(true);
                EventBus.getDefault().post(new UserInfoChangedEvent());
            } else {
                sendError(res);
            }
        });
    }

    public int getMemberLevel() {
        // 0 when no user is cached.
        return UserModel.getInstance().getUserEntity() == null ? 0 :
                UserModel.getInstance().getUserEntity().memberLevel;
    }

    public String getMobile() {
        return UserModel.getInstance().getUserEntity() == null ||
                UserModel.getInstance().getUserEntity().mobile == null ? "" :
                UserModel.getInstance().getUserEntity().mobile;
    }

    public String getNickName() {
        return UserModel.getInstance().getUserEntity() == null ||
                UserModel.getInstance().getUserEntity().nickName == null ? "" :
                UserModel.getInstance().getUserEntity().nickName;
    }

    public String getEmail() {
        return UserModel.getInstance().getUserEntity() == null ||
                UserModel.getInstance().getUserEntity().email == null ? "" :
                UserModel.getInstance().getUserEntity().email;
    }

    public String getGenderText() {
        // Matches only the lower-case words "male", "female" and "secret", each mapped to a fixed
        // label. Any other value, "MALE" included, returns an empty string.
        String gender = UserModel.getInstance().getUserEntity() == null ? "" : UserModel.getInstance().getUserEntity().sexType;
        if ("MALE".toLowerCase().equals(gender)) {
            return "男";
        } else if ("FEMALE".toLowerCase().equals(gender)) {
            return "女";
        } else if ("SECRET".toLowerCase().equals(gender)) {
            return "秘密";
        }
        return "";
    }

    public String getBirthday() {
        return UserModel.getInstance().getUserEntity() == null ||
                UserModel.getInstance().getUserEntity().birthday == null ? "" :
                UserModel.getInstance().getUserEntity().birthday;
    }

    /**
     * Uploads the image, then sends the uploaded path with changeAvatar. On success that path
     * becomes the cached portraitUrl, which the activity turns into an image uri through
     * OssImageHelper.
     */
    public void updateAvatar(String imageUrl) {
        upload(imageUrl, path -> {
            submitRequest(UserModel.changeAvatar(path), res -> {
                if (res.isOk()) {
                    UserEntity userEntity = UserModel.getInstance().getUserEntity();
                    if (userEntity != null) {
                        userEntity.portraitUrl = path;
                        UserModel.getInstance().setUserEntity(userEntity);
                    }
                    resultLiveData.postValue(true);
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                } else {
                    sendError(res);
                }
            });
        });
    }

    public String getPortraitUrl() {
        // Unlike the other string getters, returns portraitUrl as stored, null included, when a
        // user is cached.
        return UserModel.getInstance().getUserEntity() == null ? "" :
                UserModel.getInstance().getUserEntity().portraitUrl;
    }
}
