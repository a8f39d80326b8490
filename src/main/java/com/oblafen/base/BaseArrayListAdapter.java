package com.oblafen.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 的适配器
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {
    private final Context context;
    private ArrayList<T> list = new ArrayList<>();

    public BaseArrayListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public T getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View inflater(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public Context getContext() {
        return context;
    }
}
