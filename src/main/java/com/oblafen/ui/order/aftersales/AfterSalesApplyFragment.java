/*
 * Builds and runs the after-sales refund application screen. setupViews stacks the goods,
 * service-type, problem-description, contact and button sections into the base fragment's scroll
 * container. onViewCreated then observes the view model and requests the order detail. When the
 * detail arrives, showDetail fills the sections and connects the radio group and submit button to
 * the view model. Picked images are uploaded through the view model, and each returned URL is
 * appended to the photo grid; a successful submit closes the screen.
 */
package com.oblafen.ui.order.aftersales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.oblafen.app.OssImageHelper;
import com.oblafen.model.entity.order.OrderApplyRefundEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.order.service.ServiceOrderButtonViewHolder;
import com.oblafen.ui.order.service.ServiceOrderContactViewHolder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ImagePicker;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class AfterSalesApplyFragment extends BaseAfterSalesApplyFragment<ApplyRefundViewModel> {

    private ServiceOrderContactViewHolder contactHolder;
    private OrderGoodsViewHolder2 goodsHolder;
    private AftersaleServiceTypeViewHolder serviceTypeHolder;
    private ProblemDescribleViewHolder problemHolder2;
    ServiceOrderButtonViewHolder buttonHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before the order code is handed to it, so creation comes
        // first; the code is read from the hosting activity's intent under "KEY_ID".
        initViewModel(ApplyRefundViewModel.class, false, true);
        String orderCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mViewModel.setOrderCode(orderCode);
    }

    @Override
    protected void setupViews() {
        // Clearing first means a repeated setup never stacks a second set of sections; each create
        // call appends, so the call order here is the on-screen order, with a divider between
        // sections.
        scrollContainer.removeAllViews();
        goodsHolder = createGoodsHolder();
        addDivider(scrollContainer);
        serviceTypeHolder = createServiceTypeHolder();
        addDivider(scrollContainer);
        problemHolder2 = createProblemHolder();
        addDivider(scrollContainer);
        contactHolder = createContactHolder();
        addDivider(scrollContainer);
        buttonHolder = createButtonHolder();
        buttonHolder.btn.setText(R.string.text_submit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each upload result hides the progress indicator and adds the image to the grid after
        // converting it with OssImageHelper.getOssImageUri; the submit handler trims these entries
        // back before sending.
        mViewModel.getImageUrlData().observe(this, imageUrl -> {
            setProgressVisible(false);
            if (problemHolder2 != null && problemHolder2.photoView != null
                    && problemHolder2.photoView.getImageAdapter() != null) {
                problemHolder2.photoView.getImageAdapter().addImage(OssImageHelper.getOssImageUri(imageUrl));
            }
        });
        mViewModel.getDetailData().observe(this, data -> {
            setProgressVisible(false);
            showDetail(data);
        });
        mViewModel.getSubmitResult().observe(this, result -> {
            setProgressVisible(false);
            finish();
        });
        // The detail request starts only after all three observers are registered, so its result
        // always has a listener.
        setProgressVisible(true);
        mViewModel.loadDetail();
    }

    public void showDetail(OrderApplyRefundEntity data) {
        if (data == null) {
            return;
        }
        if (goodsHolder != null) {
            goodsHolder.setItemData(data.items);
        }
        if (contactHolder != null) {
            // An empty depot code or a missing depot hides the shop block; otherwise each null
            // depot field shows as blank after its label.
            if (("").equals(data.depotCode) || (data.depot==null)) {
                contactHolder.llShop.setVisibility(View.GONE);
            } else {
                contactHolder.textName.setText(data.depot == null ? "" : data.depot.name == null ? "" : data.depot.name);
                contactHolder.textPhone.setText("联系电话：" + (data.depot == null ? "" : data.depot.telPhone == null ? "" : data.depot.telPhone));
                contactHolder.textAddress.setText("门店地址：" + (data.depot == null ? "" : data.depot.address == null ? "" : data.depot.address));
            }
        }
        if (serviceTypeHolder != null) {
            ViewClicks.checkedChanges(serviceTypeHolder.mRadioGroup).subscribe(radiogroup -> {
                if (radiogroup == R.id.radio_button1) {
                    mViewModel.setReturnType("REFUND_AND_SALES_RETURN");
                } else if (radiogroup == R.id.radio_button2) {
                    mViewModel.setReturnType("REFUND_AND_NO_RETURN");
                }
            });
        }

        // Selects the first option as the default; it runs after the subscription is set up so
        // that the handler above can map it to a return type.
        serviceTypeHolder.mRadioGroup.check(R.id.radio_button1);

        // On submit, the handler reads the description and the photo list and trims each photo
        // with OssImageHelper.trimOss. It hands everything to the view model before calling
        // submit. An absent or empty photo list is sent as an empty list, not null.
        ViewClicks.clicks((View) buttonHolder.btn).subscribe(v -> {
            mViewModel.setDescription(problemHolder2.editComment.getText().toString());
            List<String> imageList = null;
            if (problemHolder2 != null && problemHolder2.photoView != null) {
                imageList = problemHolder2.photoView.getData();
            }
            List<String> images = CollectionUtils.newArrayList();
            if (imageList != null && imageList.size() > 0) {
                for (String item : imageList) {
                    images.add(OssImageHelper.trimOss(item));
                }
            }
            mViewModel.setImages(images);
            setProgressVisible(true);
            mViewModel.submit();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and this override replaces the base handling: the chosen file
        // is uploaded, and it reaches the grid only when the upload URL comes back. Code 2082
        // takes the path from the adapter's stored image Uri; code 2083 resolves the returned
        // intent's data Uri with ImagePicker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2082:
                    if (problemHolder2 != null && problemHolder2.photoView != null &&
                            problemHolder2.photoView.getImageAdapter().getImageUri() != null) {
                        uploadImage(problemHolder2.photoView.getImageAdapter().getImageUri().getPath());
                    }
                    break;
                case 2083:
                    Uri imageFileUri = data.getData();
                    String filePath = ImagePicker.getRealPathFromUri(getActivity(), imageFileUri);
                    uploadImage(filePath);
                    break;
            }
        }
    }

  public void uploadImage(String filePath) {
        // Progress stays visible until the image URL observer fires.
        setProgressVisible(true);
        mViewModel.uploadImage(filePath);
    }
}
