/*
 * Shows a full-screen advertisement overlay whose image is sized to the screen and loaded after
 * each resume. Tapping the image opens the link from InitModel through UrlRouter when one is set.
 * Every exit, whether the image, the close button or back, goes through closeAdv, which marks the
 * ad as shown in UserModel and removes this fragment.
 */
package com.oblafen.ui.home.adv;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.InitModel;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;

import java.math.BigDecimal;

public class AdvertisingFragment extends BaseFragment implements FragmentBackHelper {
    private AppCompatImageView closeButton;
    private ImageView adImage;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertising_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Width is the screen width less 40dp, and height keeps a 640:850 ratio. For a width of
        // 1040 px, 1040 × 850 / 640 = 1381.25, which rounds half-up at one decimal to 1381.3, and
        // intValue then truncates it to 1381.
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels -
                DensityUtil.dip2px(40.0F);
        int h = new BigDecimal(screenWidth)
                .multiply(new BigDecimal(850))
                .divide(new BigDecimal(640), 1, BigDecimal.ROUND_HALF_UP)
                .intValue();
        LogUtils.printLog("adv h:" + h);
        adImage = (ImageView) findViewById(R.id.icon);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(screenWidth, h);
        adImage.setLayoutParams(layoutParams);
        closeButton = (AppCompatImageView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view1 -> {
            closeAdv();
        });
        // An empty listener makes the root clickable, so taps on the backdrop are consumed instead
        // of reaching views underneath.
        view.setOnClickListener(view2 -> {
        });
        adImage.setOnClickListener(view3 -> {
            final String url = InitModel.getInstance().getAdvUrl();
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.open((Context) getActivity(), url);
            }
            closeAdv();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image is fetched 500 ms after resume, and again on every later resume, from the
        // InitModel image passed through OssImageHelper.
        adImage.postDelayed(() -> {
            final String image = InitModel.getInstance().getAdvImage();
            Glide.with(adImage).load(OssImageHelper.getOssImageUri(image)).into(adImage);
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void closeAdv() {
        UserModel.getInstance().setShowAdv(true);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        closeAdv();
        // Returning true reports the back press as handled, so back only closes the ad.
        return true;
    }
}
