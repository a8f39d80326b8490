/*
 * Shows strings as a single-choice list and passes the chosen one to an OnItemSelectListener when
 * the button is pressed. StringDialog_ViewBinding binds the views, and SelectAdapter keeps the one
 * selected row. onViewClicked reads that row back through getSelectedPosition before calling the
 * listener and close.
 */
package com.oblafen.ui.order.preview;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.ToastUtils;

public class StringDialog {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(android.R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.list_container)
    FrameLayout listContainer;
    SelectAdapter selectAdapter;

    /**
     * When null, the button does nothing and the dialog stays open.
     */
    OnItemSelectListener listener;
    BottomSheetDialog dialog;
    Unbinder unbinder;
    Context context;

    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    /**
     * Unbinds the views before dismissing. A second call throws IllegalStateException from the
     * binding, so call it once per dialog.
     */
    public void close() {
        unbinder.unbind();
        dialog.dismiss();
    }

    class SelectAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

        /**
         * Maps row position to checked state and holds at most one true entry.
         */
        private SparseBooleanArray selectedPositions = new SparseBooleanArray();

        protected SelectAdapter(){
            super(R.layout.item_string_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindItem(helper,item);
        }

        // -1 when no item is selected
        public int getSelectedPosition() {
            // Since the array is cleared before each put, it holds at most one entry. The return
            // value is the key of that entry, which is the row position.
            int index = selectedPositions.indexOfValue(true);
            return index < 0 ? -1 : selectedPositions.keyAt(index);
        }

        protected void bindItem(BaseViewHolder holder, String value) {
            holder.setText(R.id.text_title, value);
            CheckBox checkbox = holder.getView(R.id.check_box);
            // The checkbox is set from the array on every bind, so a reused row never keeps a
            // stale check.
            checkbox.setChecked(selectedPositions.get(holder.getLayoutPosition(), false));
            // A click clears the array before reading it, so the read is always false and the
            // clicked row always becomes selected. Clicking row 2 twice still leaves {2: true}, so
            // a selected row cannot be unchecked by clicking it.
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getLayoutPosition();
                selectedPositions.clear();
                boolean checked = selectedPositions.get(position, false);
                selectedPositions.put(holder.getLayoutPosition(), !checked);
                // Rebinds every row, which clears the old row's checkbox and checks the new one.
                notifyDataSetChanged();
            });
        }
    }

    @OnClick(R.id.button)
    public void onViewClicked() {
        if(listener != null) {
            if(selectAdapter.getSelectedPosition() == -1){
                ToastUtils.show(context, "请选择一条数据");
            }else {
                // getSelectedPosition returns the row position, so getItem receives the
                // selected row.
                listener.onSelected((String)selectAdapter.getItem(selectAdapter.getSelectedPosition()));
                close();
            }
        }
    }

    public interface OnItemSelectListener{
        void onSelected(String value);
    }
}
