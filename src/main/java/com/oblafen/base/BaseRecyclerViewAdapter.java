package com.oblafen.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的列表适配器
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> list = new ArrayList<>();
    private Fragment fragment;
    private Context context;

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public View inflater(@LayoutRes int layout, ViewGroup parent) {
        context = parent.getContext();
        return BaseViewHolder.inflater(layout, parent);
    }

    public int getColor(@ColorRes int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    public Context getContext() {
        if (context == null && fragment != null) {
            context = fragment.getContext();
        }
        return context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }
}
