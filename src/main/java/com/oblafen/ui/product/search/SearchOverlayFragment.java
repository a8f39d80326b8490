/*
 * Shows the search-key panel: a full-size vertical RecyclerView built in code and filled by a
 * SearchOverlayAdapter that is handed the SearchViewModel, with history and hot keys loaded once
 * the view exists.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLiveDataFragment;

public class SearchOverlayFragment extends BaseLiveDataFragment<SearchViewModel> {

    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = SearchViewModel.ofFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(0xffffffff);
        SearchOverlayAdapter adapter = new SearchOverlayAdapter(mViewModel, recyclerView, this, false);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the adapter already exists when the history and
        // hot key lists are posted.
        mViewModel.loadSearchKeys();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
