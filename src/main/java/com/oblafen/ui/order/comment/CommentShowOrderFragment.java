/*
 * Lets the user rate one product, write a review and attach photos, then submits them through
 * CommentProductViewModel. Order id, product code and product image come from the intent extras
 * set by CommentAndShowOrderFragment. Photos return through onActivityResult and are uploaded, and
 * their URLs are added to photoView. On submit, the photo paths are trimmed and sent with the text
 * and a score scaled by 10. A successful reply sets RESULT_OK, opens CommentSuccessFragment with
 * the promotion and finishes this screen.
 */
package com.oblafen.ui.order.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ImagePicker;
import com.oblafen.widget.StarProgressBar;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述: 商品评价晒单页面
 **/
public class CommentShowOrderFragment extends BaseLiveDataFragment<CommentProductViewModel> {
    @BindView(R.id.rating_bar)
    StarProgressBar ratingBar;
    @BindView(R.id.photoLayout)
    LinearLayout photoLayout;
    @BindView(R.id.image)
    ImageView mImageLogo;
    @BindView(R.id.btn_comment)
    Button mButtonComment;
    /**
     * Kept so onDestroyView can clear the bindings made in onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.edit_comment)
    EditText editComment;

    private PhotoView photoView;
    private String productImage;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        String productCode = getActivity().getIntent().getStringExtra("KEY_CODE");
        productImage = getActivity().getIntent().getStringExtra("KEY_DATA");
        initViewModel(CommentProductViewModel.class, false, true);
        mViewModel.setOrderId(orderNo);
        mViewModel.setProductCode(productCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_show_order, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("评价晒单");
        // Every review starts at 5 stars.
        ratingBar.setScore(5f);

        Glide.with(mImageLogo)
                        .load(OssImageHelper.getOssImageUri(productImage))
                        .apply(RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                        .into(mImageLogo);

        photoView = new PhotoView(this, 3, 3);
        photoLayout.addView(photoView);

        //提交评价
        ViewClicks.clicks(mButtonComment).subscribe(view1-> {
            dismissKeyboard();
            mViewModel.setContent(editComment.getText().toString());
            // Each photo path goes through OssImageHelper.trimOss before sending; with no photos
            // an empty list, not null, is sent.
            List<String> uploadPictureList = photoView.getData();
            List<String> images = CollectionUtils.newArrayList();
            if (uploadPictureList != null && uploadPictureList.size() > 0) {
                for (String path : uploadPictureList) {
                    images.add(OssImageHelper.trimOss(path));
                }
            }
            mViewModel.setImages(images);
            // Stars times 10, truncated, so 3.5 stars becomes 35; a score of 0 is rejected by
            // submitComment.
            mViewModel.setScore(new BigDecimal(ratingBar.getScore()).multiply(new BigDecimal(10)).intValue());
            setProgressVisible(true);
            mViewModel.submitComment();
        });

        //评论返回
        mViewModel.getPromotionResult().observe(this, entity-> {
            setProgressVisible(false);
            // RESULT_OK makes CommentAndShowOrderFragment reload, since it checks for it with
            // request code 1109; the promotion, possibly null, goes to CommentSuccessFragment as
            // KEY_INFO.
            getActivity().setResult(Activity.RESULT_OK);
            IntentBuilder.create()
                    .putParcelableExtra("KEY_INFO", entity)
                    .startFragment(getActivity(), CommentSuccessFragment.class);
            finish();
        });

        mViewModel.getUploadedImageResult().observe(this, imageUrl-> {
            setProgressVisible(false);
            // Ends the spinner shown by uploadImage and appends the uploaded image to the grid
            // when the adapter exists.
            if (photoView != null  && photoView.getImageAdapter() != null) {
                photoView.getImageAdapter().addImage(OssImageHelper.getOssImageUri(imageUrl));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. For 2082 the image comes from the URI held by
        // photoView's adapter; for 2083 it comes from the returned intent's data, resolved to a
        // file path through ImagePicker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2082) {
                if (photoView.getImageAdapter().getImageUri() != null) {
                    uploadImage(photoView.getImageAdapter().getImageUri().getPath());
                }
            } else if (requestCode == 2083){
                Uri imageUri = data.getData();
                String filePath = ImagePicker.getRealPathFromUri(getActivity(), imageUri);
                uploadImage(filePath);
            }
        }
    }

    /**
     * The spinner stays until the uploaded URL reaches the observer set up in onViewCreated.
     */
    private void uploadImage(String path) {
        setProgressVisible(true);
        mViewModel.uploadImage(path);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
