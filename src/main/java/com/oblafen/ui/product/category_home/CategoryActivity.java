/*
 * Opens the category screen from a URL passed in the KEY_HIS_URL extra or from the launching
 * intent's data URI. It parses the category id and depot values from that URL, records the depot
 * code on UserModel, and asks CategoryViewModel for category data. Each value emitted by the view
 * model's position LiveData rebuilds a CategoryFragment from the intent's extras and the parsed
 * category id, then swaps it into the content area.
 */
package com.oblafen.ui.product.category_home;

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

public class CategoryActivity extends BaseLiveDataActivity<CategoryViewModel> {
    private ShareHelper shareHelper;
    //一级和二级分类
    private String categoryId = "";
    private String depotCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();
        shareHelper = new ShareHelper(this);

        mViewModel = CategoryViewModel.obtain(this);
        mViewModel.initShare(shareHelper);

        // Appending "&" means this string is never null or empty, even when the extra is missing
        // (it then reads "null&").
        String hisUrl = getIntent().getStringExtra("KEY_HIS_URL") + "&";
        String[]  arr_url = hisUrl.split("&id=");

        String columnsCode = mViewModel.extractQueryParam(hisUrl, "depotId");
        String shopType = mViewModel.extractQueryParam(hisUrl, "shopType");
        depotCode = mViewModel.extractQueryParam(hisUrl, "depotCode");

        if (arr_url!=null && arr_url.length > 1) {
            // Takes the text after the first "&id=" and cuts it at "&vuale", so
            // "a?depotId=5&id=12&vuale=3&" gives "12". Finding an id turns the shared adapter flag
            // off, but a depot code found below turns it back on.
            categoryId = arr_url[1].split("&vuale")[0];
            CategoryChildAdapter.fromUrl = false;
        }

        if (!TextUtils.isEmpty(columnsCode) && !TextUtils.isEmpty(shopType)) {
            mViewModel.loadDepotDetail(columnsCode, shopType);
        }

        // A depotCode in the intent's data URI replaces the one parsed from the extra, even with
        // null when the URI has no such parameter.
        Uri outUri = getIntent().getData();
        if (outUri != null)
            depotCode = outUri.getQueryParameter("depotCode");

        if (!TextUtils.isEmpty(depotCode)) {
            CategoryChildAdapter.fromUrl = true;
            UserModel.getInstance().setDepotCode(depotCode);
        }

        ((CategoryViewModel) mViewModel).getPositionLiveData().observe(this, (integer)->{
            // Only a positive position is stored as the "index" extra; null or 0 leaves any
            // earlier value in place.
            if (integer != null && integer.intValue() > 0)
                getIntent().putExtra("index", integer);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CategoryFragment fragment = new CategoryFragment();
            DepotEntity depotEntity = getIntent().getParcelableExtra("KEY_ORDER_ID");
            String keyValue = getIntent().getStringExtra("KEY_VALUE");
            String keyValueName = getIntent().getStringExtra("KEY_VALUE_NAME");
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_DATA", depotEntity);
            bundle.putString("KEY_VALUE", keyValue);
            bundle.putString("KEY_VALUE_NAME", keyValueName);
            // Always true because hisUrl ends with "&", so the category id is always passed, even
            // when it is empty.
            if (hisUrl !=null && !TextUtils.isEmpty(hisUrl)) {
                bundle.putString("KEY_HIS_URL", categoryId);
            }
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.content, fragment, CategoryFragment.class.getCanonicalName());
            // Replacing by tag keeps a single CategoryFragment however many positions are emitted.
            // Allowing state loss avoids an exception if the activity state was already saved.
            transaction.commitAllowingStateLoss();
        });
        mViewModel.requestCategory2(0, this.categoryId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results reach the share helper created in onCreate.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
