/*
 * Supplies the shared skeleton for after-sales application screens. It inflates the order-detail
 * layout, sets the toolbar title, finds the scroll container and then calls the subclass's
 * setupViews, which builds the page from the section factories here. Each factory inflates one
 * section layout without attaching it, appends it to the container and wraps it in its holder, so
 * sections appear in call order. The base also keeps the problem-description holder and by default
 * adds returned image paths straight to its photo grid.
 */
package com.oblafen.ui.order.aftersales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.ui.R;
import com.oblafen.ui.order.service.ServiceOrderButtonViewHolder;
import com.oblafen.ui.order.service.ServiceOrderContactViewHolder;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ImagePicker;

@SuppressLint("RestrictedApi")
public abstract class BaseAfterSalesApplyFragment<Q extends BaseViewModel> extends BaseLiveDataFragment<Q> {
    protected LinearLayout scrollContainer;
    protected View rootView;
    ProblemDescribleViewHolder problemHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up through the activity, not through the fragment's root view.
        mToolbar = (Toolbar) getView(getActivity(), R.id.toolbar);
        mToolbar.setTitle(R.string.text_service_order_detail);
        scrollContainer = (LinearLayout) rootView.findViewById(R.id.scollview_container);
        // setupViews runs last, after scrollContainer is assigned, because every factory below
        // appends to it.
        setupViews();

    }

    protected abstract void setupViews();


    /**
     * Appends a full-width spacer 8 dp tall in color_f5f5f5; DensityUtil.dip2px converts the dp
     * value to pixels for the layout params.
     */
    protected void addDivider(ViewGroup container) {
        View itemView = new View(container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(8));
        itemView.setBackgroundColor(container.getResources().getColor(R.color.color_f5f5f5));
        itemView.setLayoutParams(params);
        container.addView(itemView);
    }


    //联系信息
    public ServiceOrderContactViewHolder createContactHolder() {
        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it, so the explicit addView decides where it goes.
        View view = getLayoutInflater(null).inflate(R.layout.view_service_order_contact_layout, scrollContainer, false);
        scrollContainer.addView(view);
        return new ServiceOrderContactViewHolder(view);
    }

    //服务方式
    public AftersaleServiceTypeViewHolder createServiceTypeHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.view_aftersale_service_type_layout, scrollContainer, false);
        scrollContainer.addView(view);
        return new AftersaleServiceTypeViewHolder(view);
    }

    //文描描述
    public ProblemDescribleViewHolder createProblemHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.view_problem_describle_layout, scrollContainer, false);
        scrollContainer.addView(view);
        // The holder is kept in a field because onActivityResult below needs it to add images.
        problemHolder = new ProblemDescribleViewHolder(view, this);
        return problemHolder;
    }

    //商品信息
    public OrderGoodsViewHolder2 createGoodsHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.view_container_layout, scrollContainer, false);
        scrollContainer.addView(view);
        return new OrderGoodsViewHolder2(view);
    }

    //按钮
    public ServiceOrderButtonViewHolder createButtonHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.view_button_layout2, scrollContainer, false);
        scrollContainer.addView(view);
        return new ServiceOrderButtonViewHolder(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and other request codes are ignored. Code 2082 adds
        // the path of the image Uri the adapter already holds; code 2083 turns the returned data
        // Uri into a file path with ImagePicker. Nothing happens when no problem holder was
        // created.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2082:
                    if (problemHolder != null && problemHolder.photoView.getImageAdapter().getImageUri() != null) {
                        problemHolder.photoView.getImageAdapter().addImage(problemHolder.photoView.getImageAdapter().getImageUri().getPath());
                    }
                    break;
                case 2083:
                    Uri imageFileUri = data.getData();
                    if (problemHolder != null) {
                        String filePath = ImagePicker.getRealPathFromUri(getActivity(), imageFileUri);
                        problemHolder.photoView.getImageAdapter().addImage(filePath);
                    }
                    break;
            }
        }
    }
}
