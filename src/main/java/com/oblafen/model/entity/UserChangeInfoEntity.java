package com.oblafen.model.entity;

import com.oblafen.util.JsonUtils;

/**
 * 修改个人资料的请求体. Only the fields that are set are sent (Gson leaves out nulls), so one
 * entity changes just the fields it carries.
 */
public class UserChangeInfoEntity {

    public String nickName;

    /**
     * 性别, lowercased like UserEntity.sexType.
     */
    public String sex;

    public String email;

    /**
     * 生日
     */
    public String birthday;

    public String toJson() {
        return JsonUtils.toJson2(this);
    }

    /**
     * Copies the fields that were set into the user, after the server accepted them.
     */
    public void changeUserEntity(UserEntity userEntity) {
        if (nickName != null) {
            userEntity.nickName = nickName;
        }
        if (sex != null) {
            userEntity.sexType = sex;
        }
        if (email != null) {
            userEntity.email = email;
        }
        if (birthday != null) {
            userEntity.birthday = birthday;
        }
    }
}
