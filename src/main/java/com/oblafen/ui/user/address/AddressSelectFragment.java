/*
 * Reuses the address list screen as a picker. It retitles the page, starts a refresh as soon as
 * the view exists, and installs an adapter whose rows hand the tapped address back to the calling
 * activity. The adapter hides each row's edit button and, before showing data, orders the list by
 * getLastOrderTime descending, so recently ordered addresses come first.
 */
package com.oblafen.ui.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.ui.R;
import com.oblafen.util.ListSorter;

import java.util.List;

public class AddressSelectFragment extends AddressFragment{

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_select_address);
        // Starts loading straight away instead of waiting for the user to pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected AddressAdapter createAdapter() {
        AddressSelectAdapter addressSelectAdapter = new AddressSelectAdapter();
        addressSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            AddressEntity addressEntity = (AddressEntity) adapter.getItem(position);
            if(addressEntity != null){
                Intent intent = new Intent();
                intent.putExtra("KEY_INFO",addressEntity);
                // The address travels under "KEY_INFO" with RESULT_OK; when the item is null no
                // result is set, but the screen still closes below.
                getActivity().setResult(Activity.RESULT_OK,intent);
            }
            finish();
        });
        return addressSelectAdapter;
    }

    public class AddressSelectAdapter extends AddressAdapter {

        public AddressSelectAdapter() {
            super(R.layout.item_address_layout2);
        }

        @Override
        protected void bindEntity(BaseViewHolder helper, AddressEntity item) {
            super.bindEntity(helper, item);
            View editView = helper.getView(R.id.image_edit);
            if (editView != null) {
                editView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setNewData(@Nullable List<AddressEntity> data) {
            // Sorting is skipped for null, empty or single-item lists, and any exception from the
            // sort is swallowed, leaving the list in the order it was received.
            if (data != null && data.size() > 1) {
                ListSorter<AddressEntity> sorter = new ListSorter<>();
                try {
                    sorter.sortByGetter(data,"getLastOrderTime","desc");
                } catch (Exception ignored) {

                }
            }
            super.setNewData(data);
        }
    }
}
