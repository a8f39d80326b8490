/*
 * Collects return shipping details for an order and submits them through
 * InputReturnLogisticsViewModel: company name, tracking number, a note and photos. The order id
 * comes from the host activity's intent when the fragment attaches. Photos from the camera or
 * gallery come back through onActivityResult and are uploaded by the view model. The URL it then
 * posts to imageUrlData is added to the PhotoView. On confirm, the field texts and trimmed image
 * URLs are pushed into the view model before submit; on success the activity gets RESULT_OK and
 * the screen finishes.
 */
package com.oblafen.ui.order.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ImagePicker;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class InputReturnLogisticsFragment extends BaseLiveDataFragment<InputReturnLogisticsViewModel> {
    @BindView(R.id.photoLayout)
    LinearLayout photoLayout;
    @BindView(R.id.et_company)
    EditText mEtCompany;
    @BindView(R.id.et_id)
    EditText mEtId;
    @BindView(R.id.et_explain)
    EditText mEtExplain;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    Unbinder unbinder;
    PhotoView photoView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so mViewModel exists both for setOrderId just below and for the
        // observers registered in onViewCreated.
        initViewModel(InputReturnLogisticsViewModel.class, false, true);
        // If the intent has no "KEY_ID" extra this is null, and that null is passed unchanged into
        // the submit request.
        mViewModel.setOrderId(getActivity().getIntent().getStringExtra("KEY_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_input_return_logistics, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_input_reture_logistics);

        photoView = new PhotoView(getBaseActivity(), 3, 3);
        photoLayout.addView(photoView);
        // Each upload result arrives here; the spinner shown in onActivityResult is hidden even
        // when the URL turns out to be empty.
        mViewModel.getImageUrlData().observe(this, url -> {
            setProgressVisible(false);
            // Empty URLs are not added to the photo list.
            if (!TextUtils.isEmpty(url) && photoView != null && photoView.getImageAdapter() != null) {
                photoView.getImageAdapter().addImage(OssImageHelper.getOssImageUri(url));
            }
        });

        mViewModel.getSubmitSuccess().observe(this, o -> {
            setProgressVisible(false);
            ToastUtils.show(getContext(),"提交数据成功");
            // RESULT_OK lets the activity that launched this screen know the logistics info was
            // saved.
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });

        // Each click copies the field values as they are at that moment, so edits made after a
        // failed submit are picked up on the next tap.
        ViewClicks.clicks((View) mBtnConfirm)
                .subscribe(v -> {
                    dismissKeyboard();

                    mViewModel.setCompanyName(mEtCompany.getText().toString());
                    mViewModel.setLogisticsNo(mEtId.getText().toString());
                    mViewModel.setExplain(mEtExplain.getText().toString());

                    // Every image entry is passed through OssImageHelper.trimOss; a null or empty
                    // list still yields an empty list, never null.
                    List<String> imagePath = photoView.getData();
                    List<String> trimImagePathList = CollectionUtils.newArrayList();
                    if (imagePath != null && imagePath.size() > 0) {
                        for (int i = 0; i < imagePath.size(); i++) {
                            trimImagePathList.add(OssImageHelper.trimOss(imagePath.get(i)));
                        }
                    }

                    mViewModel.setImageUrls(trimImagePathList);
                    // On success the spinner is hidden again by the submitSuccess observer.
                    setProgressVisible(true);
                    mViewModel.submit();
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, for example when the user backs out of the
        // picker.
        if (resultCode == Activity.RESULT_OK) {
            // 2082: photo taken with the camera, 2083: image picked from the gallery
            if (requestCode == 2082) {
                // For a camera shot the image location is read from the adapter rather than from
                // data; if the adapter has none, nothing is uploaded.
                if (photoView.getImageAdapter().getImageUri() != null) {
                    setProgressVisible(true);

                    mViewModel.uploadImage(photoView.getImageAdapter().getImageUri().getPath());
                }
            } else if (requestCode == 2083) {
                // 得到图片的全路径
                Uri uri = data.getData();

                setProgressVisible(true);

                // The gallery URI is resolved to a file path before it is handed to the upload.
                mViewModel.uploadImage(ImagePicker.getRealPathFromUri(getActivity(), uri));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields; this relies on onCreateView having run, since unbinder
        // is set there.
        unbinder.unbind();
    }
}
