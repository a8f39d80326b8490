/*
 * Holds the problem section: the description text, the time and a photo container into which the
 * constructor inserts a display-only PhotoView.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;

public class ServiceOrderProblemViewHolder extends BaseViewHolder {

    PhotoView mPhotoView;
    @BindView(R.id.text_problem_explain)
    TextView textProblemExplain;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.photoLayout)
    LinearLayout photoLayout;

    public ServiceOrderProblemViewHolder(View itemView, BaseFragment fragment) {

        super(itemView);
        ButterKnife.bind(this, itemView);
        // The PhotoView is created after ButterKnife.bind because photoLayout must already be set
        // to receive it; adding and deleting images are turned off, so it only displays the images
        // it is given.
        mPhotoView = new PhotoView(fragment, 3, 3);
        mPhotoView.setIsShowAddImage(false);
        mPhotoView.setShowDelete(false);
        photoLayout.addView(mPhotoView);
    }
}
