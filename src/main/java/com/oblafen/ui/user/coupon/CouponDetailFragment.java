/*
 * Shows one coupon's details, read from the hosting activity's intent under KEY_INFO; without one
 * the fragment finishes. Views are bound by ButterKnife in onCreateView and released in
 * onDestroyView. showCoupon fills the price, limit, validity range, type, number and description.
 * When a coupon number exists, it also renders that number as a QR code and as a barcode. Each
 * image is written once to a PNG in the app cache directory, named after the coupon number, and
 * later views load the existing file through Glide.
 */
package com.oblafen.ui.user.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.oblafen.base.BaseFragment;
import com.oblafen.cache.CacheManager;
import com.oblafen.app.AppContext;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.QrCodeUtils;
import com.oblafen.widget.CouponView;

import java.io.File;

public class CouponDetailFragment extends BaseFragment {


    /**
     * 优惠券
     */
    private CouponEntity coupon;
    @BindView(R.id.text_no)
    TextView mTextNo;
    @BindView(R.id.text_price)
    TextView mTextPrice;
    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.textView35)
    TextView mTextView35;
    @BindView(R.id.text_time)
    TextView mTextTime;
    @BindView(R.id.text_type)
    TextView mTextType;
    @BindView(R.id.dashview)
    DashView mDashview;
    @BindView(R.id.linearLayout2)
    LinearLayout mCodesLayout;
    @BindView(R.id.image_tiao_code)
    ImageView mImageTiaoCode;
    @BindView(R.id.qr_view)
    ImageView mQrView;
    @BindView(R.id.text_desc)
    TextView mTextDesc;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so the coupon is known before onViewCreated; it is null when the intent
        // has no such extra.
        coupon = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_discount_coupon_detail_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.text_my_discount_coupon_detail);
        // Without a coupon there is nothing to show, so the screen closes instead of binding empty
        // views.
        if (coupon == null) {
            finish();
        } else {
            showCoupon();
        }

    }

    private void showCoupon() {
        if (coupon != null) {
            // DISCOUNT coupons show the formatted value followed by the 折 suffix; every other type
            // shows it after a ￥ sign.
            if ("DISCOUNT".equals(coupon.discountType)) {
                mTextPrice.setText(CouponView.formatValue("" + coupon.faceValue, coupon.discountType) + "折");
            } else {
                mTextPrice.setText("￥" + CouponView.formatValue("" + coupon.faceValue, coupon.discountType));
            }
            mTextName.setText(coupon.couponLimit == null ? "" : coupon.couponLimit);
            // Both validity dates go through DensityUtil.parseDate, unboxed with longValue, and
            // are printed as yyyy.MM.dd joined by a hyphen.
            mTextTime.setText(DateUtils.format(DensityUtil.parseDate(coupon.validitySdate).longValue(), "yyyy.MM.dd") + "-" + DateUtils.format(DensityUtil.parseDate(coupon.validityEdate).longValue(), "yyyy.MM.dd"));
            mTextType.setText((coupon.couponLimitTypeDesc == null ? "" : coupon.couponLimitTypeDesc));
            mTextNo.setText((coupon.couponNo == null ? "" : coupon.couponNo));
            // With no coupon number, both code images are hidden because there is nothing to
            // encode.
            if (!TextUtils.isEmpty(coupon.couponNo)) {
                try {
                    // Cached as <cacheDir>/image_manager_disk_cache/<couponNo>_qr.png and
                    // generated only when missing, at 220dp converted to pixels. A later visit to
                    // the same coupon reuses the file.
                    String fileName = AppContext.getInstance().getCacheDir() + File.separator + "image_manager_disk_cache" + File.separator + coupon.couponNo + "_qr.png";
                    if (!fileExists(fileName)) {
                        CacheManager.saveBitmap(QrCodeUtils.createQrCode(coupon.couponNo, DensityUtil.dp2px(220.0F)), fileName);
                    }
                    Glide.with(mQrView).load(new File(fileName)).apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder)).into(mQrView);
                } catch (WriterException e) {
                }
                // The barcode uses its own file, suffixed _qr1.png, and its own try block, so a
                // barcode failure does not affect the QR code already shown.
                try {
                    String fileName = AppContext.getInstance().getCacheDir() + File.separator + "image_manager_disk_cache" + File.separator + coupon.couponNo + "_qr1.png";
                    if (!fileExists(fileName)) {
                        CacheManager.saveBitmap(QrCodeUtils.createBarcode(coupon.couponNo), fileName);
                    }
                    Glide.with(mImageTiaoCode).load(new File(fileName)).apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder)).into(mImageTiaoCode);
                } catch (Exception e) {
                }
            } else {
                mQrView.setVisibility(View.GONE);
                mImageTiaoCode.setVisibility(View.GONE);
            }
            mTextDesc.setText((coupon.description == null ? "" : coupon.description));
        }
    }

    /**
     * @Description: 判断一个文件是否存在
     * @param: [fileName]
     */
    public boolean fileExists(String fileName) {
        // Existence check on the cache path, used to skip regenerating an image already on disk.
        return new File(fileName).exists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; the binding class throws if unbind runs twice.
        unbinder.unbind();
    }

}
