/*
 * Builds and shows bottom-sheet dialogs whose only content is a RecyclerView created on the spot,
 * and returns each shown dialog so callers can dismiss it. Two variants stack rows vertically with
 * 1-pixel dividers: one takes any adapter, the other fills a BottomSheetAdapter from the photo
 * options array. The grid variant lays share options out in spanCount columns, appends a cancel
 * footer and closes the dialog after any item click.
 */
package com.oblafen.ui.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class BottomSheetDialogs {

    /**
     * Shows whatever rows the caller's adapter holds; click handling is left to that adapter, and
     * the dialog stays open until the caller or user dismisses it.
     */
    public static BottomSheetDialog showListDialog(
            final Context context,
            BaseQuickAdapter adapter
    ) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration
                        .Builder(context)
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .build()
        );

        recyclerView.setAdapter(adapter);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(recyclerView);
        dialog.show();

        return dialog;
    }

    public static BottomSheetDialog showAdapterDialog(
            final Context context,
            BaseQuickAdapter.OnItemClickListener listener
    ) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration
                        .Builder(context)
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .build()
        );

        // Options come from the photo string array; the listener receives clicks, but this variant
        // never dismisses the dialog itself.
        BottomSheetAdapter adapter = new BottomSheetAdapter(PhotoOption.loadPhotoOptions(context));
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(recyclerView);
        dialog.show();

        return dialog;
    }

    public static BottomSheetDialog showGridDialog(
            final Context context,
            final int spanCount,
            BaseQuickAdapter.OnItemClickListener listener
    ) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundResource(android.R.color.transparent);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));

        // A 10dp divider in the background color between items acts as spacing rather than a
        // visible line.
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration
                        .Builder(context)
                        .colorResId(R.color.color_background)
                        .size(DensityUtil.dp2px(10f))
                        .build()
        );

        BottomSheetShareAdapter adapter = new BottomSheetShareAdapter(ShareOption.loadShareOptions(context), spanCount);
        recyclerView.setAdapter(adapter);

        // The footer is inflated without a parent and handed to the adapter, which places it after
        // the share items.
        View footer = LayoutInflater.from(context).inflate(R.layout.bottom_share_cancel_footer, null);
        adapter.addFooterView(footer);

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        // The dialog is created before both click handlers so their lambdas can capture it; a
        // footer click acts as cancel.
        footer.setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(recyclerView);

        // The caller's listener runs first and the dialog closes afterwards, so the listener still
        // sees it showing.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            listener.onItemClick(adapter, view, position);
            dialog.dismiss();
        });
        dialog.show();

        return dialog;
    }


}
