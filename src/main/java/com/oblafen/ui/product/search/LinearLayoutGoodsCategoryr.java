/*
 * Drives a three-level category picker made of three list views: picking a first-level item fills
 * and reveals the second list, and picking a second-level item fills and reveals the third. Each
 * click marks the picked row as the only checked one in its list and publishes through two
 * LiveData fields. cntityType receives the category currently in effect, which is the parent when
 * an "all" row is picked. cntity receives an item once it has no children or sits at the third
 * level. setCategoriesAdpater must run before setList or any click, since it creates the adapters.
 */
package com.oblafen.ui.product.search;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.BaseArrayListAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.widget.loopview.ListViewEx;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutGoodsCategoryr extends BaseViewHolder implements AdapterView.OnItemClickListener {


    private ListViewEx listViewOne;
    private ListViewEx listViewTwo;
    private ListViewEx listViewThree;
    private CategoryAdapter mOneCategoryAdapter;
    private CategoryAdapter mTwoCategoryAdapter;
    private CategoryAdapter mThreeCategoryAdapter;
    /**
     * Holds the list last passed to setList as the first level's data.
     */
    private List<CategoriesEntity> mCategoriesEntity = new ArrayList<>();

    /**
     * The last picked item at each level. A second- or third-level "all" row publishes the stored
     * parent from here instead of itself.
     */
    private CategoriesEntity mCategoriesEntityNeo;
    private CategoriesEntity mListchildrenTwo;

    private CategoriesEntity mChildrenlistThree;

    /**
     * Both are written with postValue, so several posts before the main thread runs collapse into
     * the last value.
     */
    public MutableLiveData<CategoriesEntity> cntity = new MutableLiveData<>();
    public MutableLiveData<CategoriesEntity> cntityType = new MutableLiveData<>();

    public static LinearLayoutGoodsCategoryr createViewHolder(View rootView) {
        return new LinearLayoutGoodsCategoryr(rootView);
    }

    public LinearLayoutGoodsCategoryr(View rootView) {
        super(rootView);
        listViewOne = rootView.findViewById(R.id.list_three_class_one);
        listViewTwo = rootView.findViewById(R.id.list_three_class_two);
        listViewThree = rootView.findViewById(R.id.list_three_class_three);



        listViewOne.setOnItemClickListener(this);
        listViewTwo.setOnItemClickListener(this);
        listViewThree.setOnItemClickListener(this);
    }

    public void setCategoriesAdpater(Context context) {
        mThreeCategoryAdapter = new CategoryAdapter(context);
        mOneCategoryAdapter = new CategoryAdapter(context);
        mTwoCategoryAdapter = new CategoryAdapter(context);
        listViewOne.setAdapter(mOneCategoryAdapter);
        listViewTwo.setAdapter(mTwoCategoryAdapter);
        listViewThree.setAdapter(mThreeCategoryAdapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.list_three_class_one:
                // A first-level item with children fills the second list, hides the third and only
                // updates cntityType, since the choice is not final. A childless item hides both
                // lower lists and is published to both fields.
                if (mOneCategoryAdapter != null && mTwoCategoryAdapter != null) {
                    mCategoriesEntityNeo = getCategoros(mOneCategoryAdapter, position);
                    mCategoriesEntityNeo.categoryLV = "1";
                    if (mCategoriesEntityNeo != null && mCategoriesEntityNeo.children.size() > 0) {
                        listViewTwo.setVisibility(View.VISIBLE);
                        listViewThree.setVisibility(View.INVISIBLE);
                        mTwoCategoryAdapter.setList(mCategoriesEntityNeo.children);
                        cntityType.postValue(mCategoriesEntityNeo);
                    } else {
                        listViewTwo.setVisibility(View.INVISIBLE);
                        listViewThree.setVisibility(View.INVISIBLE);
                        cntity.postValue(mCategoriesEntityNeo);
                        cntityType.postValue(mCategoriesEntityNeo);
                    }
                }

                mOneCategoryAdapter.notifyDataSetChanged();
                break;
            case R.id.list_three_class_three:
                mChildrenlistThree = getCategoros(mThreeCategoryAdapter, position);
                if(mChildrenlistThree!=null) {
                    // The "all" row is recognised by comparing its name with a string resource, so
                    // it must carry exactly that text. It is tagged level 2 and publishes the
                    // second-level category, while cntity still gets the row itself.
                    if (mChildrenlistThree.name.equals(itemView.getContext().getString(R.string.text_category_LV_all))) {
                        mChildrenlistThree.categoryLV = "2";
                        cntityType.postValue(mListchildrenTwo);

                    }else{
                        mChildrenlistThree.categoryLV = "3";
                        cntityType.postValue(mChildrenlistThree);
                    }
                    cntity.postValue(mChildrenlistThree);

                }

                //选中
                mThreeCategoryAdapter.notifyDataSetChanged();
                break;
            case R.id.list_three_class_two:

                if (mThreeCategoryAdapter != null) {
                    mListchildrenTwo = getCategoros(mTwoCategoryAdapter, position);

                    // An "all" row here is tagged level 1 and puts the first-level parent into
                    // cntityType; any other row is tagged level 2 and published itself.
                    if (mListchildrenTwo.name.equals(itemView.getContext().getString(R.string.text_category_LV_all))) {
                        mListchildrenTwo.categoryLV = "1";
                        cntityType.postValue(mCategoriesEntityNeo);
                    }else{
                        mListchildrenTwo.categoryLV = "2";
                        cntityType.postValue(mListchildrenTwo);
                    }
                    // Children refill and show the third list; otherwise this second-level item is
                    // final and goes to cntity.
                    if (mListchildrenTwo != null && mListchildrenTwo.children.size() > 0) {
                        listViewThree.setVisibility(View.VISIBLE);
                        mThreeCategoryAdapter.setList(mListchildrenTwo.children);
                    } else {
                        cntity.postValue(mListchildrenTwo);
                        listViewThree.setVisibility(View.INVISIBLE);
                    }
                }

                mTwoCategoryAdapter.notifyDataSetChanged();
                break;
        }
    }


    public MutableLiveData<CategoriesEntity> getChildrenData() {

        return cntity;
    }
    public MutableLiveData<CategoriesEntity> getChildrenDataType() {

        return cntityType;
    }




    class CategoryAdapter extends BaseArrayListAdapter<CategoriesEntity> {

        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public ArrayList<CategoriesEntity> getList() {
            return super.getList();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and checked rows get a separate text
            // color, so notifyDataSetChanged after a click redraws the selection.
            View view = inflater(R.layout.item_select_layout, parent);
            TextView tv = view.findViewById(R.id.title);
            ImageView selected = view.findViewById(R.id.weixinChecked);
            CategoriesEntity entity = getItem(position);
            tv.setTextColor(entity.isChecked() ? LinearLayoutGoodsCategoryr.this.getColors(R.color.color_text_037FD3) : LinearLayoutGoodsCategoryr.this.getColors(R.color.color_text_choose_selector));
            tv.setText(entity.name);
            return view;
        }


    }

    /**
     * Checks only the row at position and unchecks every other row in the adapter, keeping a
     * single selection per list, then returns that row's entity.
     */
    protected CategoriesEntity getCategoros(CategoryAdapter adpter, int position) {
        CategoriesEntity entity = adpter.getItem(position);
        for (int index = 0; index < adpter.getCount(); index++) {
            CategoriesEntity c = adpter.getItem(index);
            if (c != null) {
                c.setChecked(position == index);
            }
        }
        return entity;
    }

    /**
     * Only 2 and 3 pick a list. A list that is GONE becomes VISIBLE, and one that is VISIBLE or
     * INVISIBLE becomes INVISIBLE.
     */
    public void setVisibility(int select) {

        ListViewEx larr =null;
        switch (select) {
            case 2:larr = listViewTwo;break;
            case 3:larr= listViewThree;break;
        }
        if(View.GONE==larr.getVisibility()){
            larr.setVisibility(View.VISIBLE);
        }else{
            larr.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Ignored until setCategoriesAdpater has created the adapters.
     */
    public void setList(List<CategoriesEntity> categoriesEntity) {
        if (mOneCategoryAdapter == null) return;

        mCategoriesEntity = categoriesEntity;
        mOneCategoryAdapter.setList(mCategoriesEntity);
    }

}
