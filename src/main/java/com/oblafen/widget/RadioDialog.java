/*
 * Shows a single-choice list in a bottom sheet with a title and a confirm button. The constructor
 * inflates the layout, binds its views through ButterKnife, creates the adapter and shows the
 * dialog at once. setItems fills the list, and tapping a row leaves exactly that item checked. The
 * confirm button hands the checked item to the listener and then dismisses, which also unbinds the
 * views. RadioItem carries each row's title, payload and checked flag, and the adapter reads and
 * writes that flag directly.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ToastUtils;

import java.util.List;

public class RadioDialog {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(android.R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.list_container)
    FrameLayout listContainer;

    RadioAdapter adapter;
    Context context;
    BottomSheetDialog dialog;
    Unbinder unbinder;
    OnRadioSelectedListener listener;

    /**
     * The adapter is set before the dialog is shown, and the dialog is shown as soon as it is
     * created, so constructing a RadioDialog already displays it; show() only re-shows it.
     */
    private BottomSheetDialog createDialog(View view, BaseQuickAdapter adapter) {
        recyclerView.setAdapter(adapter);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public void setListener(OnRadioSelectedListener listener) {
        this.listener = listener;
    }

    public RadioDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public RadioDialog(@NonNull Context context, int dialog_str) {
        View view = View.inflate(context, R.layout.dialog_string_layout, null);
        unbinder = ButterKnife.bind(this, view);
        this.context = context;

        adapter = new RadioAdapter();
        this.dialog = createDialog(view, adapter);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Unbind clears the bound view fields and the button's click listener, so call this once and
     * don't call setTitle or setItems afterwards; a second call throws from the binding's unbind.
     */
    public void dismiss() {
        unbinder.unbind();
        dialog.dismiss();
    }

    public void setTitle(String title) {
        textTitle.setText(title);
    }

    /**
     * Null or empty lists are ignored. The container height comes from this call's list only: one
     * 50dp row per item, capped at five, so 3 items give 150dp and 8 items give 250dp. addData
     * appends, so a second call adds to the rows already shown.
     */
    public void setItems(List<? extends RadioItem> items) {

        if (items != null && items.size() != 0) {
            ViewGroup.LayoutParams lp = listContainer.getLayoutParams();
            if (items.size() <= 5) {
                lp.height = items.size() * DensityUtil.dp2px(50);
            } else {
                lp.height = 5 * DensityUtil.dp2px(50);
            }
            listContainer.setLayoutParams(lp);
            recyclerView.setAdapter(adapter);
            adapter.addData(items);
        }
    }

    /**
     * Does nothing when no listener is set. Otherwise the dialog stays open with a toast until an
     * item is checked; on success the listener runs before dismiss, while the bindings still
     * exist.
     */
    @OnClick(R.id.button)
    public void onViewClicked() {
        if (listener != null) {
            RadioItem item = adapter.getCheckedItem();
            if (item == null) {
                ToastUtils.show(context, "请选择一条数据");
            } else {
                listener.onSelected(item);
                dismiss();
            }
        }
    }

    public interface RadioItem {
        String getTitle();

        Object getObj();

        boolean isCheck();

        void setCheck(boolean isCheck);
    }

    public interface OnRadioSelectedListener {
        void onSelected(RadioItem item);
    }

    class RadioAdapter extends BaseQuickAdapter<RadioItem, BaseViewHolder> {

        public RadioAdapter() {
            super(R.layout.item_string_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, RadioItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, RadioItem item) {

            helper.setText(R.id.text_title, item.getTitle());
            CheckBox cb = helper.getView(R.id.check_box);
            cb.setChecked(item.isCheck());
            helper.itemView.setTag(item);
            // Gives single choice: clears every item's check, checks the tapped row's item through
            // the tag set above, and redraws all rows so the previous checkbox turns off.
            helper.itemView.setOnClickListener((v) -> {
                clearChecked();
                if (v.getTag() != null && v.getTag() instanceof RadioItem) {
                    ((RadioItem) v.getTag()).setCheck(true);
                }
                notifyDataSetChanged();
            });
        }

        private void clearChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                RadioItem info = getItem(i);
                info.setCheck(false);
            }
        }

        /**
         * Returns the first checked item in list order, or null. Items passed in already checked
         * count too, and if several are checked the earliest wins.
         */
        public RadioItem getCheckedItem() {
            for (int i = 0; i < getItemCount(); i++) {
                RadioItem info = getItem(i);
                if (info.isCheck()) {
                    return info;
                }
            }
            return null;
        }
    }
}
