/*
 * Generic RecyclerView adapter base that holds an item list and a context for its subclasses.
 * getItemCount goes through getDataCount, so a subclass can override getDataCount to add rows
 * beyond the list, as PhotoAdapter does for its add cell.
 */
package com.oblafen.ui.order.aftersales.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseActivity;

import java.util.List;

public abstract class BaseFooterViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected List<T> items;
    Context context;

    protected BaseFooterViewAdapter(Context context) {
        this.context = context;
    }

    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // A missing list gives null, but a set list still throws for a position outside its range.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public BaseActivity getActivity() {
        // The cast only succeeds when the adapter was built with a BaseActivity as its context.
        return (BaseActivity) context;
    }
}
