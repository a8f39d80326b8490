/*
 * Hosts CategoryDetailsFragment over the whole content area and passes it the depot, the key
 * values and the category id parsed from the KEY_HIS_URL extra. The same extra supplies depotId,
 * shopType and depotCode through the view model's query parser, driving a depot detail request and
 * the depot code kept on UserModel. Share results reach ShareHelper through onActivityResult.
 */
package com.oblafen.ui.product.category.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.share.ShareHelper;

public class CategorysDetailsActivity extends BaseLiveDataActivity<CategoryDetailsViewModel> {
    private ShareHelper shareHelper;
    private String hisUrl = "";
    private String depotCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();

        shareHelper = new ShareHelper(this);
        mViewModel = CategoryDetailsViewModel.obtainForActivity(this);
        mViewModel.initShare(shareHelper);
        String original = getIntent().getStringExtra("KEY_HIS_URL");
        // The appended '&' gives the last parameter a closing delimiter; hisUrl becomes the text
        // after the first '&id=', cut at the first '&vuale', and stays empty when no '&id=' is
        // present.
        String str = original + "&";
        String[] res = str.split("&id=");
        String depotId = mViewModel.extractQueryParam(str, "depotId");
        String shopType = mViewModel.extractQueryParam(str, "shopType");
        depotCode = mViewModel.extractQueryParam(str, "depotCode");
        if (res != null && res.length > 1) {
            String[] newRest = res[1].split("&vuale");
            hisUrl = newRest[0];
            CategoryDetailsChildAdapter.showTag = false;
        }
        if (depotId != null && !TextUtils.isEmpty(depotId) && shopType != null && !TextUtils.isEmpty(shopType)) {
            mViewModel.loadDepotDetail(depotId, shopType);
        }
        // A data URI overrides the parsed depot code, leaving it null when the URI has no
        // depotCode parameter.
        Uri uri = getIntent().getData();
        if (uri != null) {
            depotCode = uri.getQueryParameter("depotCode");
        }
        if (depotCode != null && !TextUtils.isEmpty(depotCode)) {
            // Runs after the '&id=' branch, so a depot code turns the child adapter's static
            // showTag flag back on.
            CategoryDetailsChildAdapter.showTag = true;
            UserModel.getInstance().setDepotCode(depotCode);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CategoryDetailsFragment targetFragment = new CategoryDetailsFragment();
        DepotEntity depotEntity = getIntent().getParcelableExtra("KEY_ORDER_ID");
        String key = getIntent().getStringExtra("KEY_VALUE");
        String value = getIntent().getStringExtra("KEY_VALUE_NAME");
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATA", depotEntity);
        bundle.putString("KEY_VALUE", key);
        bundle.putString("KEY_VALUE_NAME", value);
        // str always ends with the appended '&', so this always holds and an empty hisUrl is
        // passed when no id was found.
        if (str != null && !TextUtils.isEmpty(str)) {
            bundle.putString("KEY_HIS_URL", hisUrl);
        }
        targetFragment.setArguments(bundle);
        transaction.replace(android.R.id.content, targetFragment,
                CategoryDetailsFragment.class.getCanonicalName());
        transaction.commitAllowingStateLoss();
        // Categories are requested with 0 and the parsed id once the fragment transaction is
        // queued.
        mViewModel.requestCategories(0, hisUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

}
