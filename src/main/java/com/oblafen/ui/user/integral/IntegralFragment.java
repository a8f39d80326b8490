/*
 * Points summary screen: the current total plus a short list of recent records. `loadPoints` fills
 * both, the total through `getPoints` and the records through `getIntegralList`. Refresh and
 * load-more are off here. The "more" button opens `HisIntegralFragment` for the full paged
 * history. View fields are bound in `onCreateView` and released in `onDestroyView`.
 */
package com.oblafen.ui.user.integral;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.refresh.RefreshHelper;

public class IntegralFragment extends BaseLiveDataFragment<IntegralViewModel> {

    @BindView(R.id.tv_integral)
    TextView mTvIntegral;
    @BindView(R.id.view_top)
    LinearLayout mViewTop;
    @BindView(R.id.btn_more)
    Button mBtnMore;

    private IntegralAdapter adapter;
    Unbinder unbinder;
    RefreshHelper refreshHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(IntegralViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integral_layout, container, false);
        // The `Unbinder` kept here must be released in `onDestroyView`. After that the bound view
        // fields are null, so they must not be used once the view is destroyed.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("积分");

        refreshHelper = new RefreshHelper();
        refreshHelper.setShowDivider(false);
        refreshHelper.bindView(view);
        refreshHelper.setLoadMoreEnabled(false);
        refreshHelper.setRefreshEnabled(false);

        adapter = new IntegralAdapter();
        refreshHelper.setAdapter(adapter);
        refreshHelper.setEmptyEnabled(false);
        // The toolbar menu is cleared so no item from an earlier screen stays on this one.
        mToolbar.getMenu().clear();
        // The total starts blank until the first points value is posted.
        mTvIntegral.setText("");
        mBtnMore.setOnClickListener(v -> {
            IntentBuilder.create().startFragment(getBaseActivity(), HisIntegralFragment.class);
        });

        // This list is the 10-row first page requested by `loadPoints`, and it replaces the
        // adapter contents.
        mViewModel.getIntegralList().observe(this, detailEntities -> {
            setProgressVisible(false);
            adapter.setNewData(detailEntities);
        });
        // `integer + ""` turns the point count into text. A cached value can arrive first and be
        // overwritten when the server answers.
        mViewModel.getPoints().observe(this, integer -> {
            mTvIntegral.setText(integer + "");
        });

        setProgressVisible(true);
        mViewModel.loadPoints();
    }

}
