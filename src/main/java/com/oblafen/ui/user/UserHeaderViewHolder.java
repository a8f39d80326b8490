/*
 * Holds the user centre header: avatar, masked phone number, points, member level, sign-in button
 * and a fixed background image. The constructor binds the views, sends taps on the account area to
 * UserInfoActivity and loads the background once. refresh must be called again whenever the
 * UserModel singleton changes, because each call re-reads it and rewrites every field, with
 * placeholders when no user entity is loaded. UserFragment reaches into the public sign-in and
 * points views to attach its own click handlers.
 */
package com.oblafen.ui.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;

/**
 * 用户中心,头像信息
 */
class UserHeaderViewHolder extends BaseViewHolder {

    public View mAccountLayout;
    public TextView mSignInView;
    public TextView mUserName;
    public TextView integralTV;
    public TextView vipGradeTV;
    public ImageView mAvatar;
    public ImageView headerBgIV;

    public UserHeaderViewHolder(View view) {
        super(view);
        this.mAccountLayout = view.findViewById(R.id.rl_account);
        this.mSignInView = (TextView) view.findViewById(R.id.sign_in_tv);
        this.mUserName = (TextView) view.findViewById(R.id.et_phone);
        this.integralTV = (TextView) view.findViewById(R.id.integral_tv);
        this.vipGradeTV = (TextView) view.findViewById(R.id.tv_vip_grade);
        this.mAvatar = (ImageView) view.findViewById(R.id.avatar);
        this.headerBgIV = (ImageView) view.findViewById(R.id.icon);
        // Only the account area opens the profile screen; the points and sign-in views get their
        // own handlers from the fragment.
        mAccountLayout.setOnClickListener(v -> info(v));

        // The background is a fixed resource, so it is loaded here once and not in refresh.
        Glide.with(headerBgIV).load(R.mipmap.ic_user_bg).apply(RequestOptions.centerCropTransform()).into(headerBgIV);

    }

    public void refresh() {
        // Every field is written only when the views were found; a layout without et_phone makes
        // refresh do nothing.
        if (mUserName != null) {

            // With no user entity, an empty path is passed on and the ic_logo placeholder stays in
            // the circular avatar.
            String portraitUrl = UserModel.getInstance().getUserEntity() != null ?
                    UserModel.getInstance().getUserEntity().portraitUrl : "";
            boolean flag = UserModel.getInstance().isTodaySign();
            Glide.with(mAvatar)
                    .load(OssImageHelper.getOssImageUri(portraitUrl))
                    .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_logo))
                    .into(mAvatar);
            // The signed-today flag picks both the background shape and the label, so the two
            // always change together.
            mSignInView.setBackgroundResource(flag ? R.drawable.shape_tag_037fd3_bg : R.drawable.shape_tag_4d4d4d_bg);
            mSignInView.setText(flag ? "已签到" : "签到");
            mUserName.setText(
                    UserModel.getInstance().getUserEntity() != null ?
                            UserModel.getInstance().getUserEntity().getHideMobile() : "");
            // For example, 120 points gives "积分：120分", and no user entity gives "积分：0分".
            integralTV.setText("积分：" +
                    (UserModel.getInstance().getUserEntity() != null ?
                            UserModel.getInstance().getUserEntity().point + "" : "0") +
                    "分");
            // With no user entity the grade is blank, not zero.
            vipGradeTV.setText(UserModel.getInstance().getUserEntity() != null ?
                    UserModel.getInstance().getUserEntity().memberLevel + "" : "");
        }
    }

    private void info(View v) {
        IntentBuilder.create().setClass(v.getContext(), UserInfoActivity.class).start();


    }

    public static UserHeaderViewHolder createViewHolder(Context context) {
        // Inflating with a null parent leaves the view detached, so the caller must attach it, as
        // UserFragment does with addHeaderView.
        View view = View.inflate(context, R.layout.item_usercenter_header_avatar_layout, null);
        return new UserHeaderViewHolder(view);
    }
}
